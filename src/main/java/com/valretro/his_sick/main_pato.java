/*
 * Lets the user pick a locally stored patient, fetch that patient's lab records from a server
 * whose host comes from a local settings database, cache them in data_lab and list them, then tap
 * a record to download its result image and open it in a viewer. The button click resolves the
 * patient's code and builds url before starting JSONParse, whose onPostExecute fills the parallel
 * lab/acept/status arrays that MyAdapter reads by position. An item click sets the static labid
 * and labls and builds urlpdf before starting JSONParsep, which chains DownloadFileFromURL. The
 * download reads labid for its file name, so labid must not change between the click and the end
 * of the download.
 */
package com.valretro.his_sick;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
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

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class main_pato extends AppCompatActivity {


    /**
     * One slot per element of the lab-list response array, holding the re-decoded LabCode,
     * AcceptDate and LabStatus text in the same order.
     */
    public String[] json_string_1_all;
    public String[] json_string_2_all;
    public String[] json_string_3_all;

    public int json_length;

    /**
     * Key of the top-level array in the lab-list response.
     */
    private static final String json_name ="result";

    private static final String json_node_name_1 = "LabCode";
    private static final String json_node_name_2 = "AcceptDate";
    private static final String json_node_name_3 = "LabStatus";

     /**
      * Sent as the Mob query parameter; nothing in this class assigns it after initialisation.
      */
     String tel="0";

    public String app_id_string;



    /**
     * NCODEE holds the code of the row currently being scanned; ncode keeps the code of the
     * matching row, or its previous value if no row matches.
     */
    String NCODEE;
    String ncode;

    Spinner spnamebimar;

    /**
     * Static, so the item-click handler, the URL builder and the download task all see the same
     * values; ipk is sent as the IPK parameter and starts at "0".
     */
    private static String labid;
    private static String labls;
    private static String ipk = "0";

    /**
     * Lab-list request URL; written by the button click immediately before JSONParse starts and
     * read in its doInBackground.
     */
    private static String url;



    private data_seting dbset;
    private data_lab dblab;

    TextView tvtop;
    TextView tvname;
    TextView tx1,tx2,tx3;

    private ListView list;
    private ArrayAdapter<String> adapter;
    private ArrayList<String> arr;
    private MyAdapter myadaptor;
    /**
     * Horizontal download dialog built in onCreateDialog and updated by DownloadFileFromURL;
     * separate from the pDialog fields inside the two JSON tasks.
     */
    private ProgressDialog pDialog;
    LinearLayout lin;

    public String ip;



    /**
     * Parallel arrays of equal length filled in JSONParse.onPostExecute; they are reallocated for
     * each qualifying response element, so only the last such element's entries remain for the
     * list.
     */
    public String[] acept;
    public String[] status;
    public String[] lab;


    /**
     * Tokenisers for the three comma-joined fields; each splits on a comma together with any
     * surrounding whitespace.
     */
    Scanner ls;
    Scanner as;
    Scanner vs;

    /**
     * Becomes 1 as soon as any record is parsed and decides between showing the list and the
     * no-records toast.
     */
    Integer checklab=0;

    JSONArray kelidestan = null;


    /**
     * Fetches the patient's lab list on a background thread behind a non-cancelable spinner, then
     * parses it on the UI thread into data_lab and the list arrays.
     */
    public class JSONParse extends AsyncTask<String, String, JSONObject> {
        public ProgressDialog pDialog;
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(main_pato.this);
            pDialog.setMessage("درحال دریافت اطلاعات...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        public JSONObject doInBackground(String... args) {
            try {
                JSONParser jParser = new JSONParser();
                // Reads the static url, so the caller must set it before execute().
                JSONObject json = jParser.getJSONFromUrl(url);



                // An empty object cancels the task; after cancel(true) AsyncTask calls onCancelled
                // instead of onPostExecute, and this class does not override onCancelled, so
                // nothing further is shown.
                if (json.length()<1){
                    pDialog.dismiss();


                    cancel(true);
                    return null;
                }

                return json;
            } catch (Exception ex) {
                pDialog.dismiss();

                cancel(true);
            }
            return null;
        }
        @Override
        public void onPostExecute(JSONObject json) {
            pDialog.dismiss();

            try {


                // A response without the result key throws JSONException, which is caught below
                // and shown as a toast.
                kelidestan = json.getJSONArray(json_name);
                json_length =kelidestan.length();

                json_string_1_all = new String[kelidestan.length()];
                json_string_2_all = new String[kelidestan.length()];
                json_string_3_all = new String[kelidestan.length()];
                // The cache is emptied and a header row is inserted before any parsed rows, so a
                // fresh list always starts with that header in data_lab.
                dblab.deleteContact();
                dblab.insertContact("کد پیگیری","تاریخ","وضعیت");
                // Reset so a patient with no records shows the toast even after an earlier patient
                // had records.
                checklab=0;
                for (int i = 0; i < kelidestan.length(); i++) {

                    JSONObject c = kelidestan.getJSONObject(i);

                    // the server text arrives mis-decoded; re-read its bytes as UTF-8
                    json_string_1_all[i] = new String(c.getString(json_node_name_1).getBytes("ISO-8859-1"),"UTF-8");
                    json_string_2_all[i] = new String(c.getString(json_node_name_2).getBytes("ISO-8859-1"),"UTF-8");
                    json_string_3_all[i] = new String(c.getString(json_node_name_3).getBytes("ISO-8859-1"),"UTF-8");

                    String labc = json_string_1_all[i].toString();
                    String accept = json_string_2_all[i].toString();
                    String statusText = json_string_3_all[i].toString();

                    // Only elements whose LabCode text is at least 10 characters are expanded;
                    // shorter ones contribute nothing to the arrays or the cache.
                    if(labc.length()>=10){

                        String labc2 = labc;
                        String accept2 = accept;
                        String status2 = statusText;
                        // Brackets and double quotes are removed so an array-like value such as
                        // ["A1","B2"] becomes A1,B2 for the comma scanner.
                        labc2 = labc2.replace("[","");
                        labc2 = labc2.replace("]","");
                        labc2 = labc2.replace("[^\\d.]","");
                        labc2 = labc2.replace("\"","");



                        accept2 = accept2.replace("[","");
                        accept2 = accept2.replace("]","");
                        accept2 = accept2.replace("[^\\d.]","");
                        accept2 = accept2.replace("\"","");

                        status2 = status2.replace("[","");
                        status2 = status2.replace("]","");
                        status2 = status2.replace("[^\\d.]","");
                        status2 = status2.replace("\"","");


                        // The item count comes from AcceptDate alone: commas + 1, so "d1,d2,d3"
                        // has 2 commas and gives 3 entries.
                        int count = 0;
                        for( int ii = 0; ii <= accept2.length() - 1; ii++ ) {
                            if( accept2.charAt( ii ) == ',' )
                                count++;
                        }
                        // labc2 and status2 must hold at least as many items as accept2; otherwise
                        // next() throws NoSuchElementException, which neither catch below handles.
                        ls = new Scanner(labc2).useDelimiter("\\s*,\\s*");
                        as = new Scanner(accept2).useDelimiter("\\s*,\\s*");
                        vs = new Scanner(status2).useDelimiter("\\s*,\\s*");

                        // Arrays sized count+1 to match the loop bounds 0..count.
                        lab = new String[count+1];
                        acept = new String[count+1];
                        status = new String[count+1];
                        for (int y =0; y<=count; y++){
                            checklab=1;
                            lab[y]=ls.next();
                            acept[y]=as.next();

                            String va = vs.next().toString();
                            // A status of "0" becomes the outpatient label and any other value the
                            // inpatient label; the item click maps the inpatient label back to
                            // labls "1".
                            if(va.equals("0")){
                                status[y]="سرپایی";
                            }else{
                                status[y]="بستری";
                            }

                            // Every parsed record is cached, including those from elements whose
                            // arrays are later replaced by a following element.
                            dblab.insertContact(lab[y].toString(),acept[y].toString(),status[y].toString());

                        }

                        ls.close();
                    }


                }

                // The adapter is given lab for its item count; getView reads acept and status at
                // the same positions, so the three arrays must stay the same length.
                if(checklab==1){
                    lin.setVisibility(View.VISIBLE);
                    adapter = new MyAdapter(main_pato.this, R.layout.list_layout, R.id.textview1,lab);
                    list.setAdapter(adapter);
                }else{
                    Toast.makeText(getApplicationContext(),"هیچ آزمایشی برای شما ثبت نشده است",Toast.LENGTH_LONG).show();
                }



            } catch (JSONException e) {
                // Parse failures and decoding failures both surface as a toast with the exception
                // text; the list is left as it was.
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();

            }catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
            }

        }
    }




    /**
     * Builds each row by inflating list_item_lab and filling three text views from lab, acept and
     * status at the row position; convertView is ignored, so every call inflates a new row.
     */
    private class MyAdapter extends ArrayAdapter<String> {
        public MyAdapter(Context context, int resource, int textViewResourceId,
                         String[] stringArray) {
            super(context, resource, textViewResourceId, stringArray);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = inflater.inflate(R.layout.list_item_lab, parent, false);
            String labs = lab[position];
            TextView txlab = (TextView) row.findViewById(R.id.textview1);
            txlab.setText(labs);
            String accepts = acept[position];
            TextView txaccept = (TextView) row.findViewById(R.id.textView2);
            txaccept.setText(accepts);
            String statuss = status[position];
            TextView txstatus = (TextView) row.findViewById(R.id.textView3);
            txstatus.setText(statuss);



            return row;
        }
    }







    /**
     * Key of the top-level array in the result-URL response.
     */
    private static final String json_namep ="result";
    private static final String json_node_namep_1 = "LabURL";
    public String[] json_string_1_allp;
    public int json_lengthp;
    public String app_id_stringp;
    /**
     * urlpdf is the request for a result's location; urlpdfd holds the cleaned download URL taken
     * from that response.
     */
    private static String urlpdf;
    private static String urlpdfd;

    JSONArray pdf = null;
    /**
     * Fetches the download URL for one lab result using the same fetch-and-cancel pattern as
     * JSONParse, then starts the file download.
     */
    public class JSONParsep extends AsyncTask<String, String, JSONObject> {
        public ProgressDialog pDialog;
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(main_pato.this);
            pDialog.setMessage("درحال دریافت اطلاعات...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        public JSONObject doInBackground(String... args) {
            try {
                JSONParser jParser = new JSONParser();
                // Reads the static urlpdf, which the item click sets just before execute().
                JSONObject json = jParser.getJSONFromUrl(urlpdf);



                if (json.length()<1){
                    pDialog.dismiss();


                    cancel(true);
                    return null;
                }

                return json;
            } catch (Exception ex) {
                pDialog.dismiss();

                cancel(true);
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            AlertDialog.Builder builderaa = new AlertDialog.Builder(main_pato.this);
            builderaa.setTitle("نرم افزار نمونه");
            builderaa.setMessage("به دلیل اختلال در شبکه اینترنت تا دقایقی دیگر دسترسی به برنامه امکانپذیر نیست");
            builderaa.setPositiveButton("رویت شد", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builderaa.show();
        }

        @Override
        public void onPostExecute(JSONObject json) {
            pDialog.dismiss();

            try {


                // A missing result key throws JSONException and no download starts.
                pdf = json.getJSONArray(json_namep);

                json_lengthp =pdf.length();

                json_string_1_allp = new String[pdf.length()];
                // Reset so an empty array leaves an empty string, which fails to parse as a URL in
                // the download task and is only logged.
                urlpdfd = "";

                // Each element overwrites urlpdfd, so only the last element's LabURL is
                // downloaded.
                for (int i = 0; i < pdf.length(); i++) {

                    JSONObject c = pdf.getJSONObject(i);

                    json_string_1_allp[i] = new String(c.getString(json_node_namep_1).getBytes("ISO-8859-1"),"UTF-8");


                    urlpdfd = json_string_1_allp[i].toString();
                    // Removes brackets, single and double quotes and backslashes, turning escaped
                    // slashes such as \/ into plain / so the value parses as a URL.
                    urlpdfd=urlpdfd.replace("[","");
                    urlpdfd = urlpdfd.replace("]","");
                    urlpdfd = urlpdfd.replace("'","");
                    urlpdfd = urlpdfd.replace("\"","");
                    urlpdfd = urlpdfd.replace("\\","");


                }

                // Chained here so the download starts only after a URL was obtained.
                new main_pato.DownloadFileFromURL().execute(urlpdfd);



            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();

            }catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
            }

        }
    }





    /**
     * Wires the screen: loads display settings, the server host and the patient list from local
     * databases, then installs the button and list handlers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A builder with no detections enabled installs an empty VM policy, clearing any VM-level
        // StrictMode checks previously set for the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        setContentView(R.layout.main_f_pato);


        final Button bt1 = (Button) findViewById(R.id.bt_pato_sendcode_main);
        final ImageButton btback = (ImageButton) findViewById(R.id.bt_back_pato);


        list = (ListView) findViewById(R.id.list_pato_main);

        spnamebimar = (Spinner) findViewById(R.id.spin_name_patoloji);


        lin = (LinearLayout) findViewById(R.id.lin_pato);


        tvtop = (TextView) findViewById(R.id.Tx_Top_pato);
        tvname = (TextView) findViewById(R.id.txt_name_pato);


        tx1 = (TextView) findViewById(R.id.tx1_lab);
        tx2 = (TextView) findViewById(R.id.tx2_lab);
        tx3 = (TextView) findViewById(R.id.tx3_lab);

        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }



        // When PermissionUtil reports that runtime permissions apply and the gallery permissions
        // are missing, an explanatory dialog is shown whose button requests them with request code
        // 102.
        try {
            PermissionUtil permissionUtil = new PermissionUtil();
            if (!permissionUtil.checkMarshMellowPermission()) {

            } else if (!permissionUtil.verifyPermissions(main_pato.this, permissionUtil.getGalleryPermissions())) {
                AlertDialog.Builder builderaa = new AlertDialog.Builder(main_pato.this);
                builderaa.setTitle("سطح دسترسی");
                builderaa.setMessage("کاربر گرامی جهت خواندن نتیجه آزمایش برنامه به دسترسی نیاز دارد لطفا دسترسی را تائید نمائید");
                builderaa.setPositiveButton("تائید", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(main_pato.this, permissionUtil.getGalleryPermissions(), 102);
                    }
                });
                builderaa.show();

            } else {

            }
        } catch (Exception err) {
            // Any exception from the permission check makes the send button visible.
            bt1.setVisibility(View.VISIBLE);

        }


        dbset = new data_seting(main_pato.this);
        dblab = new data_lab(main_pato.this);

        try {
            // Display settings come from the last row of data_font.db: column 1 is a text size of
            // "12", "15" or "18" sp and column 2 a colour choice "1" to "3"; any other value keeps
            // the layout default.
            SQLiteDatabase db1 = openOrCreateDatabase("data_font.db", Context.MODE_PRIVATE, null);
            Cursor allrows = db1.rawQuery("SELECT * FROM contacts", null);
            allrows.moveToLast();

            String fontrow = allrows.getString(0).toString();
            final String fonts = allrows.getString(1).toString();
            final String colors = allrows.getString(2).toString();



            if (fonts.equals("12"))
            {





                tvtop.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tvname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);


            }

            else if (fonts.equals("15"))
            {
                tvtop.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tvname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);


            }

            else if (fonts.equals("18"))
            {
                tvtop.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tvname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);


            }

            if (colors.equals("1"))
            {

                tvtop.setTextColor(getResources().getColor(R.color.reda));
                tvname.setTextColor(getResources().getColor(R.color.reda));






            } else if (colors.equals("2"))
            {

                tvtop.setTextColor(getResources().getColor(R.color.red2));
                tvname.setTextColor(getResources().getColor(R.color.red2));

            } else if (colors.equals("3"))
            {


                tvtop.setTextColor(getResources().getColor(R.color.redbl));
                tvname.setTextColor(getResources().getColor(R.color.redbl));






            }
            allrows.close();
            db1.close();
        }
        catch (Exception err)
        {


            // An empty table or missing database throws on getString and is reported as a toast,
            // leaving default size and colour.
            Toast.makeText(getApplicationContext(), err.toString(), Toast.LENGTH_LONG).show();

        }

        try {
            Context context = getApplicationContext();

            // If the font asset cannot be loaded the exception is swallowed and all views keep
            // their default typeface.
            Typeface mFont = Typeface.createFromAsset(context.getAssets(), "Fonts/IRSANS.ttf");


            tvtop.setTypeface(mFont);
            tvname.setTypeface(mFont);
            bt1.setTypeface(mFont);

            tx1.setTypeface(mFont);
            tx2.setTypeface(mFont);
            tx3.setTypeface(mFont);


        }
        catch (Exception err)
        {

        }

        try {
            // The server host is column 1 of the last row of data_seting.db; if reading fails, ip
            // stays null and the request URLs contain the text "null" as host.
            SQLiteDatabase db22 = openOrCreateDatabase("data_seting.db", Context.MODE_PRIVATE, null);
            Cursor allrows22 = db22.rawQuery("SELECT * FROM contacts", null);
            allrows22.moveToLast();

            String code = allrows22.getString(0).toString();
            ip = allrows22.getString(1).toString();
            // ipk ends up as the IPK parameter of the result request.
            if(ip.equals("10.30.72.212")){
                ipk="0";
            }else if(ip.equals("10.30.72.212")){

                ipk="1";
            }

            allrows22.close();
            db22.close();
        }
        catch (Exception err)
        {




        }



        // This local list shadows the ListView field, which is why the item listener below is
        // attached through this.list.
        List<String> list = new ArrayList<String>();
        try {
            // The placeholder entry; the click handler compares against exactly this text, so both
            // must match.
            list.add("بیمار مورد نظر را انتخاب فرمایید");


            SQLiteDatabase dbs = openOrCreateDatabase("data_sick_online1.db", Context.MODE_PRIVATE, null);
            Cursor contacts = dbs.rawQuery("SELECT * FROM contact",null);
            if (contacts.moveToFirst()){
                do {
                    String id = contacts.getString(0).toString();
                    String name = contacts.getString(1).toString();
                    String ncode = contacts.getString(2).toString();
                    // Patients whose stored code (column 2) is shorter than 5 characters are left
                    // out of the spinner.
                    if (ncode.length()>=5){
                        list.add(name);
                    }

                }while(contacts.moveToNext());
            }
            contacts.close();
            dbs.close();
        }

        catch (Exception err)
        {


            Toast.makeText(getApplicationContext(), "اطلاعات افراد ذخیره نمیباشند", Toast.LENGTH_LONG).show();

        }



        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);

        // Drop down layout style - list view with radio button
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spnamebimar.setAdapter(dataAdapter);

        // Maps the chosen name back to its code and starts the lab-list request.
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selected = spnamebimar.getSelectedItem().toString();
                if(selected.equals("بیمار مورد نظر را انتخاب فرمایید")){
                    Toast.makeText(getApplicationContext(), "بیمار مورد نظر را انتخاب فرمایید", Toast.LENGTH_LONG).show();
                }else{
                    try {
                        // The whole table is rescanned; with duplicate names the last matching
                        // row's code wins, and with no match ncode keeps its previous value.
                        SQLiteDatabase dbs = openOrCreateDatabase("data_sick_online1.db", Context.MODE_PRIVATE, null);
                        Cursor contacts = dbs.rawQuery("SELECT * FROM contact",null);
                        if (contacts.moveToFirst()){
                            do {
                                String id = contacts.getString(0).toString();
                                String name = contacts.getString(1).toString();
                                 NCODEE = contacts.getString(2).toString();
                                if(selected.equals(name)){
                                    ncode=NCODEE;
                                }

                            }while(contacts.moveToNext());
                        }
                        contacts.close();
                        dbs.close();
                    }

                    catch (Exception err)
                    {


                        Toast.makeText(getApplicationContext(), "اطلاعات افراد ذخیره نمیباشند", Toast.LENGTH_LONG).show();

                    }

                    ConnectivityManager connectivityManager1 = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    // Without an active network only a toast is shown and no request is made.
                    if (connectivityManager1.getActiveNetworkInfo()==null){
                        Toast.makeText(getApplicationContext(),"اینترنت سیستم شما قطع میباشد ،لطفا دوباره تلاش نمایید",Toast.LENGTH_LONG).show();
                    }else{
                        // url is static and read by JSONParse, so it is assigned before execute().
                        url = "http://"+ip+"?FN=PatList&NC=" + ncode + "&SK=6&Mob="+tel;

                        new JSONParse().execute();
                    }
                }


            }

        });


        btback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                main_pato.this.finish();


            }
        });

        // Resolves the tapped record's code and ward status, builds urlpdf and starts the
        // result-URL request.
        this.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position,
                                    long arg3) {

                TextView vv1 = (TextView) v.findViewById(R.id.textview1);
                String valuev1labid = vv1.getText().toString();
                // A label prefix and all spaces are removed so the text compares with data_lab's
                // first column.
                labid = valuev1labid.replace("کد : ","");
                labid = labid.replace(" ","");

                try {

                    SQLiteDatabase dbs = openOrCreateDatabase("data_lab.db", Context.MODE_PRIVATE, null);
                    // Rows are walked from last to first and every match reassigns labls, so the
                    // earliest matching row decides; with no match labls keeps its previous value,
                    // or null on first use.
                    Cursor contacts = dbs.rawQuery("SELECT * FROM contacts", null);
                    if (contacts.moveToLast()) {
                        do {

                            String labcode = contacts.getString(0).toString();
                            String labdate = contacts.getString(1).toString();
                            String labstatus = contacts.getString(2).toString();
                            if(labid.equals(labcode)){
                                if(labstatus.equals("بستری")){
                                    labls ="1";
                                }else{
                                    labls = "0";
                                }
                            }


                        } while (contacts.moveToPrevious());
                    }

                    contacts.close();
                    dbs.close();
                } catch (Exception err) {

                    Toast.makeText(getApplicationContext(), err.toString(), Toast.LENGTH_SHORT).show();
                }



               // labid and labls are static, and the download task later reads labid again to name
               // the file.
               urlpdf = "http://"+ip+"?FN=PatResult&LC=" +labid+"&LS="+labls+"&IPK="+ipk;




                new JSONParsep().execute();




            }
        });



    }



    /**
     * Id passed to showDialog and dismissDialog for the managed download dialog.
     */
    final public static int progress_bar_type = 0;

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case progress_bar_type: // we set this to 0
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("درحال دریافت فایل ....");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(false);
                pDialog.show();
                return pDialog;
            default:
                return null;
        }
    }


    /**
     * Downloads the result image into the external storage root as labid + ".jpg", updating the
     * activity's horizontal progress dialog as bytes arrive.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(progress_bar_type);
        }


        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();

                // getContentLength returns -1 when the server does not report a length.
                int lenghtOfFile = conection.getContentLength();

                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                File baseDir = Environment.getExternalStorageDirectory();
                // The target is labid + ".jpg"; a labid containing path segments such as ../
                // resolves outside baseDir, and the canonical-path check then throws IOException,
                // which is caught and logged.
                File outFile = new File(baseDir, labid + ".jpg");
                if (!outFile.getCanonicalPath().startsWith(baseDir.getCanonicalPath() + File.separator)) {
                    input.close();
                    throw new java.io.IOException("Invalid file name: " + labid);
                }
                OutputStream output = new FileOutputStream(outFile);

                byte data[] = new byte[1024];

                long total = 0;

                // Percentage is bytes so far times 100 divided by the total: 10,240 of 51,200
                // bytes gives 20.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    publishProgress(""+(int)((total*100)/lenghtOfFile));

                    output.write(data, 0, count);
                }

                output.flush();

                output.close();
                input.close();

            } catch (Exception e) {
                // All download failures end here; only a log entry is written, and onPostExecute
                // still runs and checks whether the file exists.
                Log.e("Error: ", e.getMessage());
            }

            // Always null; onPostExecute rebuilds the path from labid instead of using this value.
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {

            // Called on the UI thread with the percentage string published in doInBackground.
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }
        @Override
        protected void onPostExecute(String file_url) {
            dismissDialog(progress_bar_type);
                // Rebuilt from the same directory and labid as the output file, so it points at
                // what was just written.
                String path= Environment.getExternalStorageDirectory().toString()+"/"+labid+".jpg";

            Toast.makeText(getApplicationContext(), "فایل شما در این مسیر ذخیره شد :"+path, Toast.LENGTH_LONG).show();
            try {
                File fileCheck = new File(path);
                if (fileCheck.exists()){
                    Toast.makeText(getApplicationContext(),"فایل شما در این مسیر ذخیره شد :"+path, Toast.LENGTH_LONG).show();
                    // The authority must match a FileProvider the app declares; if it does not, or
                    // the file lies outside its configured paths, getUriForFile throws and the
                    // catch below shows an error toast.
                    Uri contentUri = FileProvider.getUriForFile(main_pato.this, "com.valretro.his_sick.provider", fileCheck);

                    Intent j =new Intent(Intent.ACTION_VIEW);
                    j.setDataAndType(contentUri,"image/*");
                    // Lets the receiving viewer read the content URI without holding storage
                    // permission itself.
                    j.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // If no installed app can view images, the ActivityNotFoundException is caught
                    // below and reported as a toast.
                    startActivity(j);

                }else{

                    Toast.makeText(getApplicationContext(), "وجود مشکل در ذخیره فایل", Toast.LENGTH_LONG).show();
                }
            }catch (Exception j){

                Toast.makeText(getApplicationContext(), "وجود مشکل در اجرای فایل", Toast.LENGTH_LONG).show();

            }

        }
    }






}
