/*
 * Lets the user pick a patient from a local SQLite list, asks a server for that patient's
 * prescription orders, stores and lists them, and shows a tapped order's drugs in a dialog.
 * onCreate reads font and server settings, fills the spinner and wires the buttons. The send
 * button looks up ncode, builds the static url and starts JSONParse, whose onPostExecute splits
 * the comma-joined order and date strings, writes rows through dbdrug and binds MyAdapter. Tapping
 * a row builds urldetail and starts JSONParsep. The tasks and the adapter share the url fields,
 * the Order_No and Visit_Date arrays and the checkdrug flag.
 */
package com.valretro.his_sick;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class main_drug extends AppCompatActivity
{
    /**
     * Patient code sent as the NC query parameter; the send click sets it from the third column of
     * the contact row whose name matches the spinner choice, and it keeps its old value when no
     * row matches.
     */
    private String ncode;
    private Spinner spnamebimar;
    private ListView list;

    //شناسه دیتابیس
    private data_seting dbset;
    private data_drug dbdrug;

    public int json_length;
    public int json_lengthp;

    public String app_id_string;
    public String app_id_stringp;
    private static final String json_name = "result";
    private static final String json_namep = "result";
    private static final String json_node_name_1 = "Order_No";
    private static final String json_node_name_2 = "Visit_Date";
    private static final String json_node_namep_1 = "Order_No";

    public  String[] json_string_1_allp;
    public  String[] json_string_1_all;
    public  String[] json_string_2_all;
    public  String[] json_string_3_all;
    /**
     * Sent as the MOB query parameter; the shown code never reassigns it, so requests carry "0".
     */
    private String tel = "0";

    /**
     * Server host and path, taken from the second column of the last row in data_seting.db; it
     * stays null if that read fails, since the failure is swallowed.
     */
    public String ip;
    private Scanner ls;
    private Scanner as;
    /**
     * Drug text built by JSONParsep; it is reset at the start of each detail response and appended
     * to per drug.
     */
    private String druglistend="";

    LinearLayout lin;
    TextView tvtop;
    TextView tvname;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
//---
        setContentView(R.layout.main_f_drug);
        Button bt_server = (Button) findViewById(R.id.bt_drug_sendcode_main);//send button
        ImageButton ib_server = (ImageButton) findViewById(R.id.bt_back_drug);//back button

        list = (ListView) findViewById(R.id.list_drug_main);
        spnamebimar=(Spinner)findViewById(R.id.spin_name_drug);
        lin =(LinearLayout) findViewById(R.id.lin_drug) ;
        tvtop = (TextView) findViewById(R.id.txt_top_drug);

        tvname = (TextView) findViewById(R.id.txt_name_drug);
//**************************Hide Keyoard*******************
        View view1 = this.getCurrentFocus();
        if (view1 != null)
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
        }
//**************************************انتهای Hide Keyoard*******************************************
        dbset = new data_seting(this);
        dbdrug = new data_drug(this);
//******************************************************************
        try
        {
            // Font settings come from the last row of contacts in data_font.db: column 1 is the
            // size and column 2 a colour code. Only sizes "12", "15" and "18" and codes "1" to "3"
            // are recognised; other values leave the layout defaults. On an empty table getString
            // throws, and the catch shows the exception text.
            SQLiteDatabase db8 = openOrCreateDatabase("data_font.db", Context.MODE_PRIVATE , null);
            Cursor c8 = db8.rawQuery("SELECT * FROM contacts", null);
            c8.moveToLast();
            final String ids1 = c8.getString(0).toString();
            final String size = c8.getString(1).toString();
            final String color = c8.getString(2).toString();

            if (size.equals("12")){
                tvtop.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tvname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }else if (size.equals("15")){
                tvtop.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tvname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }else if (size.equals("18")){
                tvtop.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tvname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }

            if (color.equals("1")) {
                tvtop.setTextColor(this.getResources().getColor(R.color.reda));
                tvname.setTextColor(this.getResources().getColor(R.color.reda));
            }else if (color.equals("2")) {
                tvtop.setTextColor(this.getResources().getColor(R.color.red2));
                tvname.setTextColor(this.getResources().getColor(R.color.red2));
            }else if (color.equals("3")) {
                tvtop.setTextColor(this.getResources().getColor(R.color.redbl));
                tvname.setTextColor(this.getResources().getColor(R.color.redbl));
            }
            c8.close();
            db8.close();
        }
        catch(Exception e)
        {
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
        }
//        *****************************************************************
        try
        {
            // Same last-row pattern as the font settings, but any failure here is ignored, so ip
            // may stay unset.
            SQLiteDatabase db9 = openOrCreateDatabase("data_seting.db", Context.MODE_PRIVATE , null);
            Cursor c9 = db9.rawQuery("SELECT * FROM contacts", null);
            c9.moveToLast();
            final String ids2 = c9.getString(0).toString();
            final String ip3 = c9.getString(1).toString();
            ip=ip3;
            c9.close();
            db9.close();
        }
        catch(Exception e)
        {
        }

        // This local list hides the ListView field of the same name, which is why the item click
        // listener below goes through this.list.
        List<String> list = new ArrayList<String>();

        try
        {
            // The prompt goes first so it sits at spinner index 0; the send click compares the
            // selected text against this same string to reject a request with no patient chosen.
            list.add("بیمار مورد نظر را انتخاب فرمایید");
            SQLiteDatabase db1 = openOrCreateDatabase("data_sick_online1.db", Context.MODE_PRIVATE , null);
            Cursor c1 = db1.rawQuery("SELECT * FROM contact", null);
            if (c1.moveToFirst())
            {do {String cod1 = c1.getString(0).toString();
                String nam1 = c1.getString(1).toString();
                String mob1 = c1.getString(2).toString();
                // Only contacts whose third column has at least five characters are offered, so
                // "12345" is listed and "123" is not; the skipped rows can still match by name in
                // the send click.
                if (mob1.length()>=5) {list.add(nam1);}
            } while (c1.moveToNext());}
            c1.close();
            db1.close();}
        catch(Exception e){
            Toast.makeText(getApplicationContext(), "اطلاعات افراد ذخیره نمیباشند", Toast.LENGTH_LONG).show();}
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnamebimar.setAdapter(adapter);
//***********************************************
        bt_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The database is read again here to map the chosen name to its third column; if
                // several rows share the name, the last one scanned sets ncode.
                String nami = spnamebimar.getSelectedItem().toString();
                if (nami.equals("بیمار مورد نظر را انتخاب فرمایید")){
                    Toast.makeText(getApplicationContext(), "بیمار مورد نظر را انتخاب فرمایید", Toast.LENGTH_LONG).show();
                }else {

                    try {
                        SQLiteDatabase db1 = openOrCreateDatabase("data_sick_online1.db", Context.MODE_PRIVATE, null);
                        Cursor c1 = db1.rawQuery("SELECT * FROM contact", null);
                        if (c1.moveToFirst()) {
                            do {
                                String cod1 = c1.getString(0).toString();
                                String nam1 = c1.getString(1).toString();
                                String mob1 = c1.getString(2).toString();
                                if (nami.equals(nam1)) {
                                    ncode = mob1;
                                }
                            } while (c1.moveToNext());
                        }
                        c1.close();
                        db1.close();
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "اطلاعات افراد ذخیره نمیباشند", Toast.LENGTH_LONG).show();
                    }


                boolean check = true;
                // Only the presence of an active network is checked; with none, a toast is shown
                // and no request starts.
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                if (netInfo == null)
                {
                    Toast.makeText(getApplicationContext(), "اینترنت سیستم شما قطع میباشد ،لطفا دوباره تلاش نمایید", Toast.LENGTH_LONG).show();
                    check=false;
                }
                else
                {
                    if (check==true){Toast.makeText(getApplicationContext(), "مشکل در دست یابی به نسخ دارویی بیمار فوق", Toast.LENGTH_LONG).show();
                        url = "http://" + ip + "?FN=DrugList&NC=" + ncode + "&MOB=" + tel ;
                        new JSONParse().execute();
                    }

                }
            }}
        });
//**************************************************************
        ib_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {finish();}
        });
//***********************************
        this.list.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id)
            {
                // The order number is taken from the tapped row's textview1, with the label prefix
                // and all spaces removed, and then placed in urldetail before JSONParsep starts.
                String Id = ((TextView) view.findViewById(R.id.textview1))
                        .getText().toString();
                Id = Id.replace("کد : ","");
                Id = Id.replace(" ","");

                urldetail="http://" + ip + "?FN=DrugDetail&OrderNo="+ Id  ;


                JSONParsep obj_new = new JSONParsep();
                obj_new.execute();
            }
        });
//*************************************************************
    }

    /**
     * Shared with the background tasks; each must hold the right address before the matching task
     * is executed.
     */
    private static String url ;
    private static String urldetail ;
    private ArrayAdapter<String> adapter;
    public String[] Order_No ;
    public String[] Visit_Date ;

    /**
     * kelidestan holds the order list's result array, and pdf holds the detail result array.
     * checkdrug becomes 1 once at least one order or drug entry has been split.
     */
    JSONArray kelidestan = null;
    Integer checkdrug=0;
    JSONArray pdf = null;

    //*****************************************************************************************************
//*****************************************************************************************************
public class JSONParse extends AsyncTask<String, String, JSONObject>
{
    /**
     * Shown modal (not cancelable) while the request runs, and dismissed on both the success path
     * and the failure path.
     */
    public ProgressDialog pDialog;

    @Override
    public void onPreExecute()
    {
        super.onPreExecute();

        pDialog = new ProgressDialog(main_drug.this);
        pDialog.setMessage("درحال دریافت اطلاعات...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    @Override
    public JSONObject doInBackground(String... args)
    {
        try
        {
            JSONParser jParser = new JSONParser();
            JSONObject json = jParser.getJSONFromUrl(url);
            // A JSON object with no keys, or any exception, cancels the task. If the call returns
            // null, json.length() throws a NullPointerException, which is caught and handled the
            // same way. After cancel(true), AsyncTask calls onCancelled instead of onPostExecute.
            if (json.length() < 1)
            {
                pDialog.dismiss();
                cancel(true);
                return null;
            }
            else
            {
                return json;
            }
        }
        catch (Exception e)
        {
            pDialog.dismiss();
            cancel(true);
            return null;
        }
    }

    @Override
    protected void onCancelled()
    {
        // A failed request only gets this alert; its single button just closes it, and the user
        // must press send again to retry.
        AlertDialog.Builder dialog = new AlertDialog.Builder(main_drug.this);
        dialog.setTitle("نرم افزار پارسان");
        dialog.setMessage("به دلیل اختلال در شبکه اینترنت تا دقایقی دیگر دسترسی به برنامه امکانپذیر نیست");
        dialog.setPositiveButton("رویت شد", new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) { dialog.cancel(); }});
        dialog.show();
    }

        @Override
        public void onPostExecute(JSONObject json)
        {
            pDialog.dismiss();
            try
            {
                // The response must hold a top-level "result" array. Each element's Order_No and
                // Visit_Date can each be a bracketed, quoted, comma-separated list of values.
                kelidestan = json.getJSONArray(json_name);
                json_length = kelidestan.length();
                json_string_1_all = new String[kelidestan.length()];
                json_string_2_all = new String[kelidestan.length()];
                json_string_3_all = new String[kelidestan.length()];

                // Stored rows are cleared first and a header row is inserted, so the table only
                // ever holds the header plus the rows of the latest response.
                dbdrug.deleteContact();

                dbdrug.insertContact("کد پیگیری","تاریخ","وضعیت");
                checkdrug=0;

                for (int q = 0; q < kelidestan.length(); q++)
                {
                    JSONObject obj = kelidestan.getJSONObject(q);
                    // The text is turned back into ISO-8859-1 bytes and decoded again as UTF-8.
                    // This reinterprets text that was read as Latin-1 as the UTF-8 characters it
                    // encodes.
                    json_string_1_all[q] = new String (obj.getString(json_node_name_1).getBytes("ISO-8859-1"),"UTF-8");
                    json_string_2_all[q] = new String (obj.getString(json_node_name_2).getBytes("ISO-8859-1"),"UTF-8");


                    String orderno = json_string_1_all[q].toString();
                    String datevisit = json_string_2_all[q].toString();

//ارسال به دیتابیس --------------------------------0000000000000000-----0000000000000000
                    if (orderno.length()>10)
                    {

                        // Brackets and double quotes are stripped, so ["1001","1002"] becomes
                        // 1001,1002, ready for the comma scanner.
                        orderno = orderno.replace("[","");
                        orderno = orderno.replace("]","");
                        orderno = orderno.replace("[^\\d.]","");
                        orderno = orderno.replace("\"","");



                        datevisit = datevisit.replace("[","");
                        datevisit = datevisit.replace("]","");
                        datevisit = datevisit.replace("[^\\d.]","");
                        datevisit = datevisit.replace("\"","");




                        // The number of pairs is the comma count in the dates plus one. For
                        // example, "d1,d2,d3" has 2 commas, which gives 3 pairs. The order string
                        // must hold at least as many items, because both lists are paired by
                        // position.
                        Integer countroot=0;
                        for (int l=0;l<=datevisit.length()-1;l=l+1)
                        {
                            if (datevisit.charAt(l)==',')
                            { countroot=countroot+1; }
                        }


                        // The delimiter also removes any whitespace around each comma, so "1001 ,
                        // 1002" yields "1001" and "1002".
                        ls = new Scanner(orderno).useDelimiter("\\s*,\\s*");
                        as = new Scanner(datevisit).useDelimiter("\\s*,\\s*");

                        // The arrays are allocated again for every result element, so when there
                        // are several elements the adapter sees only the last one's pairs, while
                        // the database receives all of them.
                        Order_No=new String[countroot+1];
                        Visit_Date=new String[countroot+1];


                        for(int i = 0; i <= countroot; i++)
                        {
                            checkdrug=1;
                            Order_No[i] = ls.next();
                            Visit_Date[i] = as.next();
                            dbdrug.insertContact(Order_No[i].toString(), Visit_Date[i].toString(), "");
                        }
                        ls.close();







                    }

//ارسال به دیتابیس --------------------------------0000000000000000-----0000000000000000











                }






//**************************************************
                if (checkdrug==1){
                lin.setVisibility(View.VISIBLE);
                adapter = new MyAdapter(main_drug.this, R.layout.list_layout, R.id.textview1, Order_No);
                list.setAdapter(adapter);}

                else {Toast.makeText(getApplicationContext(), "هیچ نسخه ای برای شما ثبت نشده است", Toast.LENGTH_LONG).show();}

//**************************************************
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(),e.toString(), Toast.LENGTH_LONG).show();
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(),e.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }
//***************************************************************
public class JSONParsep extends AsyncTask<String, String, JSONObject>
{
    public ProgressDialog pDialog;
    @Override
    public void onPreExecute() {
        super.onPreExecute();
        pDialog = new ProgressDialog(main_drug.this);
        pDialog.setMessage("درحال دریافت اطلاعات...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    @Override
    public JSONObject doInBackground(String... args) {
        try {
            JSONParser jParser = new JSONParser();
            JSONObject json = jParser.getJSONFromUrl(urldetail);
            if (json.length() < 1) {
                pDialog.dismiss();
                cancel(true);
                return null;
            } else {
                return json;
            }
        } catch (Exception e) {
            pDialog.dismiss();
            cancel(true);
            return null;
        }
    }

    @Override
    protected void onCancelled() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(main_drug.this);
        dialog.setTitle("نرم افزار پارسان");
        dialog.setMessage("به دلیل اختلال در شبکه اینترنت تا دقایقی دیگر دسترسی به برنامه امکانپذیر نیست");
        dialog.setPositiveButton("رویت شد", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    @Override
    public void onPostExecute(JSONObject json) {
        pDialog.dismiss();
        druglistend = "";
        try {
            // Each result element carries Order_No, Drug_Code, Drug_Name and Drug_Sum; the last
            // three are comma-joined lists that line up by position.
            pdf = json.getJSONArray(json_namep);
            json_lengthp = pdf.length();
            json_string_1_allp = new String[pdf.length()];

            for (int q = 0; q < pdf.length(); q++) {
                String orderno="";
                String drugid="";
                String drugname="";
                String drugsum="";
                JSONObject obj = pdf.getJSONObject(q);

                json_string_1_allp[q] = new String(obj.getString(json_node_namep_1).getBytes("ISO-8859-1"), "UTF-8");

                orderno = json_string_1_allp[q].toString();
                drugid=obj.getString("Order_No");
                drugname=obj.getString("Drug_Name");
                drugsum = obj.getString("Drug_Sum");

                // This overwrites the Order_No value read just above, so drugid always ends up
                // holding the Drug_Code list.
                drugid = obj.getString("Drug_Code");


                // The same longer-than-10 rule on the order number applies here. When it fails,
                // nothing is appended, but the dialog below still shows the text collected so far.
                if (orderno.length() > 10) {
                    drugid = drugid.replace("[", "");
                    drugid = drugid.replace("]", "");
                    drugid = drugid.replace("[^\\d.]", "");
                    drugid = drugid.replace("\"", "");
                    drugid = drugid.replace("/", "");


                    drugname = drugname.replace("[", "");
                    drugname = drugname.replace("]", "");
                    drugname = drugname.replace("[^\\d.]", "");
                    drugname = drugname.replace("\"", "");
                    drugname = drugname.replace("/", "");

                    drugsum = drugsum.replace("[", "");
                    drugsum = drugsum.replace("]", "");
                    drugsum = drugsum.replace("[^\\d.]", "");
                    drugsum = drugsum.replace("\"", "");
                    drugsum = drugsum.replace("/", "");



                    // The entry count comes from the commas in the drug names. The code and count
                    // lists must hold at least as many items, because all three scanners advance
                    // together.
                    Integer countroot = 0;
                    for (int l = 0; l <= drugname.length() - 1; l = l + 1) {
                        if (drugname.charAt(l) == ',') {
                            countroot = countroot + 1;
                        }
                    }


                    Scanner ids = new Scanner(drugid).useDelimiter("\\s*,\\s*");
                    Scanner as = new Scanner(drugname).useDelimiter("\\s*,\\s*");
                    Scanner asi = new Scanner(drugsum).useDelimiter("\\s*,\\s*");


                    String[] drugidend = new String[countroot + 1];
                    String[] drugnameend = new String[countroot + 1];
                    String[] drugsumend = new String[countroot + 1];


                    for (int i = 0; i <= countroot; i++) {
                        checkdrug = 1;
                        drugidend[i] = ids.next();
                        drugnameend[i] = as.next();
                        drugsumend[i] = asi.next();
                        // Each drug adds a blank-line-separated paragraph with its name and count,
                        // in server order.
                        druglistend=druglistend+ "\n\n نام دارو : " + drugnameend[i]+ " - تعداد : " + drugsumend[i] ;
                    }
                    ls.close();
                }

                // The dialog is built inside the loop, so each result element opens its own
                // dialog, containing all the text collected up to that element.
                AlertDialog.Builder dialog = new AlertDialog.Builder(main_drug.this);
                dialog.setTitle("لیست نسخ");
                dialog.setMessage("کاربر گرامی داروهای زیر برای این نسخه ثبت شده است : \n"+druglistend);
                dialog.setPositiveButton("رویت شد", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                dialog.show();



            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
        }
    }
}

//***************************************************************
private class MyAdapter extends ArrayAdapter<String>
{
    public MyAdapter(Context context, int resource,
                     int textViewResourceId, String[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.list_item_lab, parent, false);

        String number = Order_No[position];
        TextView numberTextView = (TextView) row.findViewById(R.id.textview1);
        numberTextView.setText(number);

        String date = Visit_Date[position];
        TextView dateTextView = (TextView) row.findViewById(R.id.textView2);
        dateTextView.setText(date);

        // Every row shows the same fixed status text; the response carries no status field that is
        // read here.
        String status = "سرپایی";
        TextView statusTextView = (TextView) row.findViewById(R.id.textView3);
        statusTextView.setText(status);





        return row;
    }
}

    
}
