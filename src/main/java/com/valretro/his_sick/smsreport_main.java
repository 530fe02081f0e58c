/*
 * Fetches one page of messages from a server for the phone number stored on the device, stores
 * them locally and lists them. onCreate reads the phone number and the server host from the last
 * rows of two local SQLite databases. If no usable number is found, it asks for one. Otherwise it
 * starts JSONParse with page 0, and the next button raises the page and fetches again. JSONParse
 * keeps only messages addressed to that number or marked "0", writes them into data_sms, rebuilds
 * data_smslistrep from it and binds those labels to the ListView. A tap finds the data_sms row
 * whose rebuilt label equals the tapped text and shows its details, while a long press offers to
 * delete that row; the static url must be set before each execute, because the background task
 * reads it.
 */
package com.valretro.his_sick;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class smsreport_main extends Activity{
    /**
     * Holds the display labels the list shows; it is emptied and refilled from data_sms each time
     * the list is rebuilt.
     */
    private data_smslistrep dbrep;
    /**
     * Holds the messages kept from the server; deleteContactall is called on it at startup, before
     * each next-page fetch and at the start of each parse.
     */
    private data_sms dbsms;
    /**
     * Written only by the number prompt, which replaces the old row with the new number.
     */
    private data_phonenumber dbph;
    private android.widget.ListView lstSms;
    private ArrayList<String> arr;
    private ArrayAdapter<String> adapter;
    /**
     * Latest "result" array taken from a server reply.
     */
    JSONArray kelidestan = null;
    String emob;
    public String app_id_string;
    /**
     * Row id picked by a long press, kept in a field so the confirmation listener created
     * afterwards can read it.
     */
    private Integer iddel;
    Integer checksms=0;
    public String ip;
    /*
    * data sms_seting
    * */
    Integer msgsafhe=0;
    /**
     * Page size sent as CNT in every request, alongside msgsafhe, the page index sent as PG, which
     * starts at 0 and is only ever increased.
     */
    Integer msgcunt=10;
    Button button_azkodame;

    /**
     * Stays null when the phone database can't be read, which sends onCreate into the number
     * prompt.
     */
    String mPhoneNumber;
    //-------------------- sms module
    public String[] json_string_1_all,json_string_2_all,json_string_3_all,json_string_4_all,json_string_5_all;
    /**
     * Set to the result array length on every parse.
     */
    public int json_length; //kol pasokhe

    /**
     * Each scanner splits one comma-separated field of a batched object; all five are advanced
     * together, so index k in each refers to the same message.
     */
    Scanner idScanner,textScanner,telScanner,dateScanner,timeScanner;
    /**
     * Token arrays filled from the scanners, sized count+1 for each batched object.
     */
    public String[] id,tex,tel,datee,timee;
    /**
     * Static and shared with JSONParse, which reads whatever value was last assigned; onCreate and
     * the next button rebuild it right before each execute.
     */
    private static String url;
    /**
     * Keys read from every element of the "result" array, which is itself read under json_name.
     */
    private static final String json_node_name_1 ="ID",json_node_name_2="Text",json_node_name_3="Tell1",
            json_node_name_4 ="Date",json_node_name_5="Time",json_name="result";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smsreport_f);
         android.widget.ImageButton imganbtn = (android.widget.ImageButton)findViewById(R.id.btn_back_smsreport);
        button_azkodame = (android.widget.Button)findViewById(R.id.bt_ghabltar_sms);

        lstSms = (android.widget.ListView)findViewById(R.id.list_smsrep);

        dbsms = new data_sms(this);
        dbrep = new data_smslistrep(this);
        dbph = new data_phonenumber(this);
        // This runs before any fetch is started; the next button and onPostExecute call it again
        // before a new page is stored.
        dbsms.deleteContactall();

        SharedPreferences settingsX = getSharedPreferences("Prefs", MODE_PRIVATE);
        SharedPreferences.Editor editorX = settingsX.edit();
        // FIRSTRUN defaults to true, so the hint toast only shows until false is committed on that
        // first run.
        boolean firstStartX = settingsX.getBoolean("FIRSTRUN", true);
        if (firstStartX){
            android.widget.Toast.makeText(getApplicationContext(),
                    "برای دیدن اطلاعات کامل پیام،روی آن کلیک فرمایید",
                    android.widget.Toast.LENGTH_LONG)
                    .show();

            editorX.putBoolean("FIRSTRUN", false);
            editorX.commit();
        }


        //---------------- Mode Select Tel Number App
        try
        {
            // Reads the last row of contacts and takes column 1 as the number; a missing table or
            // an empty cursor makes getString throw, the empty catch swallows it and mPhoneNumber
            // stays null.
            SQLiteDatabase mydatabase = openOrCreateDatabase("data_phonenumber.db",android.content.Context.MODE_PRIVATE,null);
            Cursor cr = mydatabase.rawQuery("SELECT * FROM contacts",null);
            cr.moveToLast();
            cr.getString(0).toString();
            mPhoneNumber = cr.getString(1).toString();
            cr.close();
            mydatabase.close();
        }
        catch(Exception e){}
        //---------------- Mode Select Tel Number App END



        try
        {
            SQLiteDatabase mydatabase = openOrCreateDatabase("data_seting.db",android.content.Context.MODE_PRIVATE,null);
            Cursor cr = mydatabase.rawQuery("SELECT * FROM contacts",null);
            cr.moveToLast();
            cr.getString(0).toString();
            ip = cr.getString(1).toString();

            cr.close();
            mydatabase.close();
        }
        catch(Exception e){}

        //-------------------------
        // ask for the phone number if none is stored
        //-------------------------
        if(mPhoneNumber == null || mPhoneNumber.length() <= 5)
        {
            // The prompt also opens when the read above failed and left mPhoneNumber null, or when
            // the stored value has five characters or fewer; this branch starts no fetch.
            LayoutInflater li = LayoutInflater.from(this);
            View promptsView = li.inflate(R.layout.prompttel, null);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            // set prompttel layout to alertdialog builder
            alertDialogBuilder.setView(promptsView);

            final EditText ettelp = (EditText) promptsView.findViewById(R.id.et_tel_prompt);
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton("ذخیره شماره تلفن",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,int id) {
                            // Only an entry of exactly 11 characters passes (more than 10 and
                            // fewer than 12); a 10-character entry gets the error toast, and the
                            // dialog still closes because positive buttons dismiss it.
                            emob=ettelp.getText().toString();
                            if (emob.length()>10 && emob.length()<12)
                            {
                                // The old number row is removed before the new one goes in, then
                                // the activity restarts so that onCreate reads the new number and
                                // fetches.
                                dbph.deleteContact();
                                dbph.insertContact("1",emob,"tel2");
                                finish();
                                startActivity(getIntent());
                            }
                            else
                            {
                                android.widget.Toast.makeText(smsreport_main.this,"شماره تلفن  صحیح وارد نشده است", android.widget.Toast.LENGTH_LONG).show();
                            }
                        }
                    })
                    .setNegativeButton("لغو",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,int id) {
                                    dialog.cancel();
                                }
                            });

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();
            // show it
            alertDialog.show();
        }
        else
        {
            // Page msgsafhe (0 at this point) and page size msgcunt (10) become PG and CNT, and
            // the stored number becomes Mob.
            url = "http://" + ip +  "?FN=AppMSG&PG=" + msgsafhe + "&CNT=" + msgcunt +"&Mob=" + mPhoneNumber;

            //------- check internet connection and request messages from server ---
            ConnectivityManager cn = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
            // A null active network means there is no connection; only in that case is the fetch
            // skipped in favour of a toast.
            if (cn.getActiveNetworkInfo() == null)
            {
                android.widget.Toast.makeText(getApplicationContext(),
                        "عدم دسترسی به اینترنت",
                        android.widget.Toast.LENGTH_LONG).show();
            }
            else
            {
                // execute returns at once and onPostExecute later runs on the main thread, which
                // can only happen after onCreate returns, so the list building below reads
                // data_sms before this fetch stores anything.
                new JSONParse().execute();
            }    //-- send url connection
        }

        //----------------- Next btn
        button_azkodame.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Moves to the next page; the first press sends PG=1 while CNT stays 10.
                msgsafhe++;
                url = "http://" + ip + "?FN=AppMSG&PG=" + msgsafhe + "&CNT=" + msgcunt +"&Mob=" + mPhoneNumber;

                // The old page is cleared before the connection check, so it is gone even when no
                // request is made.
                dbsms.deleteContactall();

                //----- check connection and data parse
                ConnectivityManager cn = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
                if (cn.getActiveNetworkInfo() == null)
                {
                    android.widget.Toast.makeText(getApplicationContext(),
                            "عدم دسترسی به اینترنت",
                            android.widget.Toast.LENGTH_LONG).show();
                }
                else
                {
                    new JSONParse().execute();
                }    //-- send url connection
            }

        });
        //----------------- Next btn  END


        //----------------------- Mode DATABASE-----------//

        // DB_SMS data inserver to DB_SMSList Report
        try
        {

            // Refills the display table from data_sms, walking the cursor from its last row back
            // to its first, so rows are inserted in reverse cursor order.
            dbrep.deleteContact();
            SQLiteDatabase mydatabase1 = openOrCreateDatabase("data_sms.db",android.content.Context.MODE_PRIVATE,null);
            Cursor cr1 = mydatabase1.rawQuery("SELECT * FROM contacts",null);
            if (cr1.moveToLast())
            {
                do
                {

                    String s_id=cr1.getString(1).toString();
                    String s_text=cr1.getString(2).toString();
                    String s_date=cr1.getString(6).toString();
                    String s_time=cr1.getString(7).toString();
                    String s_fromdb=cr1.getString(8).toString();
                    // Column 8 equal to "0" picks the general-message label and any other value
                    // the private one; here the label holds the full text from column 2 and the
                    // date from column 6.
                    if (s_fromdb.equals("0")){
                        dbrep.insertContact(s_id,s_date,"پیام عمومی : " + s_text + " " + "درتاریخ : " + s_date);
                    }
                    else {
                        dbrep.insertContact(s_id,s_date,"پیام خصوصی : " + s_text + " " + "درتاریخ : " + s_date);
                    }

                }
                while (cr1.moveToPrevious());

            }
            cr1.close();
            mydatabase1.close();
        }
        catch(Exception e){}

        // DB_SMSList Report to List
        if(dbrep.getProfilesCount()>0)
        {
            // The adapter is only set when the display table has rows; otherwise the list has no
            // adapter and shows nothing.
            arr = dbrep.getAllCotacts();
            adapter = new ArrayAdapter<String>(this,R.layout.list,R.id.txt1_list,arr);
            lstSms.setAdapter(adapter);
        }

        lstSms.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(android.widget.AdapterView<?> argg0, android.view.View view,int arg2, long arg3) {
                // The tapped text is compared with each data_sms row by rebuilding the short label
                // onPostExecute writes (first word from column 9, date from column 6, trailing
                // marker), so only entries in that short form find a match.
                android.widget.TextView txt = (android.widget.TextView)view.findViewById(R.id.txt1_list);
                //-- db check

                try
                {
                    SQLiteDatabase mydatabase1 = openOrCreateDatabase("data_sms.db",android.content.Context.MODE_PRIVATE,null);
                    Cursor cr1 = mydatabase1.rawQuery("SELECT * FROM contacts",null);
                    if (cr1.moveToLast())
                    {
                        do
                        {

                            String s_id=cr1.getString(1).toString();
                            String s_text=cr1.getString(2).toString();
                            String s_date=cr1.getString(3).toString();
                            String s_time=cr1.getString(4).toString();
                            String s_user=cr1.getString(5).toString();
                            String s_date_date=cr1.getString(6).toString();
                            String s_time_date=cr1.getString(7).toString();
                            String s_fromdb=cr1.getString(8).toString();
                            String s_fromdb_9=cr1.getString(9).toString();


                            // Every matching row opens its own dialog, so two rows with the same
                            // first word and date would each show one.
                            if (txt.getText().toString().equals("پیام عمومی : " + s_fromdb_9 + "... " + "درتاریخ : " +s_date_date + "ادامه ...")
                                    || txt.getText().toString().equals("پیام خصوصی : " + s_fromdb_9 + "... " + "درتاریخ : " + s_date_date + "ادامه ...")
                                    )

                                if (s_fromdb.equals("0")){
                                    // Details join the sent date and time (columns 3 and 4), the
                                    // sender (column 5) and the local receive date (column 6).
                                    String datalog = "پیام عمومی :" + s_text + "  درتاریخ : " + s_date + " و درساعت : " + s_time + " توسط کاربر : " + s_user +
                                            "  ارسال و درتاریخ :" + s_date_date + "  دریافت شد.";

                                    AlertDialog.Builder dialog = new AlertDialog.Builder(smsreport_main.this);
                                    dialog.setTitle("اطلاعات پیام عمومی : ");
                                    dialog.setMessage(datalog);

                                    dialog.setPositiveButton("رویت شد", new android.content.DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(android.content.DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });

                                    dialog.show();
                                }
                                else
                                {
                                    String datalog = "پیام خصوصی :" + s_text + "  درتاریخ : " + s_date + " و درساعت : " + s_time + " توسط کاربر : " + s_user +
                                            "  ارسال و درتاریخ :" + s_date_date + "  برای شماره : " + s_fromdb + " دریافت شد.";

                                    AlertDialog.Builder dialog = new AlertDialog.Builder(smsreport_main.this);
                                    dialog.setTitle("اطلاعات پیام خصوصی : ");
                                    dialog.setMessage(datalog);

                                    dialog.setPositiveButton("رویت شد", new android.content.DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(android.content.DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });

                                    dialog.show();
                                }


                        }
                        while (cr1.moveToPrevious());

                    }
                    cr1.close();
                    mydatabase1.close();
                }
                catch(Exception e){}
                //------ db End
            }
        });

        // Long Click To List
        lstSms.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(android.widget.AdapterView<?> arg0, android.view.View view, int item,
                                           long arg3) {

                // The long-pressed text is matched against the same short labels as in the tap
                // handler, this time also reading column 0 as the row id.
                android.widget.TextView txt3 = (android.widget.TextView)view.findViewById(R.id.txt1_list);
                String dellListViewString = txt3.getText().toString();
                //--- db conect inbox
                try
                {
                    SQLiteDatabase mydatabase1 = openOrCreateDatabase("data_sms.db",android.content.Context.MODE_PRIVATE,null);
                    Cursor cr1 = mydatabase1.rawQuery("SELECT * FROM contacts",null);
                    if (cr1.moveToLast())
                    {
                        do
                        {
                            String s_id=cr1.getString(0).toString();
                            String s_text=cr1.getString(1).toString();
                            String s_text2=cr1.getString(2).toString();
                            String s_text3=cr1.getString(3).toString();
                            String s_text4=cr1.getString(4).toString();
                            String s_text5=cr1.getString(5).toString();
                            String s_textdate=cr1.getString(6).toString();
                            String s_textdate6=cr1.getString(7).toString();
                            String s_textdateid7=cr1.getString(8).toString();


                            String  str1 = "پیام عمومی : " + cr1.getString(9) + "... " + "درتاریخ : " + s_textdate + "ادامه ...";
                            String  str2 = "پیام خصوصی : " + cr1.getString(9) + "... " + "درتاریخ : " + s_textdate + "ادامه ...";
                            if (dellListViewString.equals(str1) || dellListViewString.equals(str2))
                            {
                                // Column 0 is parsed as the id to delete; a non-numeric value
                                // throws NumberFormatException, which the catch below turns into a
                                // toast.
                                iddel = Integer.parseInt(s_id);
                                AlertDialog.Builder dialog = new AlertDialog.Builder(smsreport_main.this);

                                dialog.setTitle("حذف رکورد");
                                dialog.setMessage("آیا می خواهید اطلاعات پیام : '" + s_text2 +"' را حذف نمایید؟ ");

                                dialog.setPositiveButton("بله", new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(android.content.DialogInterface dialog, int which) {

                                        // Deletes by the id saved in iddel, then restarts the
                                        // activity; the new instance starts again from page 0
                                        // because msgsafhe is a fresh field.
                                        dbsms.deleteContact(iddel);
                                        android.widget.Toast.makeText(smsreport_main.this,"رکورد مورد نظر حذف شد",android.widget.Toast.LENGTH_SHORT).show();
                                        finish();
                                        startActivity(getIntent());

                                    }
                                });
                                dialog.setNegativeButton("خیر", new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(android.content.DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                                dialog.show();

                            }
                        }
                        while (cr1.moveToPrevious());

                    }
                    cr1.close();
                    mydatabase1.close();
                }

                catch(Exception e){
                    // Any failure while reading the table, such as a column the cursor lacks, is
                    // shown as a toast with the exception text.
                    android.widget.Toast.makeText(smsreport_main.this.getApplicationContext(),e.toString(), android.widget.Toast.LENGTH_SHORT).show();
                }
                //--- db conect inbox End
                return true;
            }
        });


        // Closes this screen.
        imganbtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {

                finish();

            }});

    }


    /**
     * ArrayAdapter over a String array that adds no behaviour of its own.
     */
    private class MyAdapter extends ArrayAdapter<String>{

        public MyAdapter(android.content.Context context, int resource,
                         int textViewResourceId, String[] objects) {
            super(context, resource, textViewResourceId, objects);
        }
    }
    //----------- Json converter Start----------

    public class JSONParse extends AsyncTask<String, String, JSONObject> {
        /**
         * Created in onPreExecute on the main thread, then dismissed either in onPostExecute or on
         * the failure paths of doInBackground.
         */
        public ProgressDialog pDialog;

        /**
         * Shows a progress dialog that can't be cancelled, so the screen is blocked until the
         * fetch ends one way or the other.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(smsreport_main.this);
            pDialog.setMessage("درحال دریافت اطلاعات...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * Runs off the main thread and fetches url through JSONParser; an empty object or any
         * exception cancels the task and returns null, and once cancel(true) is called, AsyncTask
         * calls onCancelled instead of onPostExecute, so the parser never gets that null.
         */
        @Override
        public JSONObject doInBackground(String... args) {
            try
            {
                JSONParser jParser = new JSONParser();
                JSONObject json = jParser.getJSONFromUrl(url);
                if (json.length()<1)
                {
                    pDialog.dismiss();
                    cancel(true);
                    return null;
                }
                return json;
            }
            catch (Exception ex)
            {
                pDialog.dismiss();
                cancel(true);
                return null;
            }

        }

        /**
         * Runs on the main thread with the fetched object, stores the messages kept from it and
         * rebuilds the list.
         */
        @Override
        public void onPostExecute(JSONObject json) {
            pDialog.dismiss();
            try {
                // The reply must hold a "result" array; a missing key throws JSONException, which
                // is caught at the end and shown as a toast.
                kelidestan = json.getJSONArray(json_name);
                json_length = kelidestan.length();

                //----- Mode Text data add array
                json_string_1_all = new String[kelidestan.length()];
                json_string_2_all = new String[kelidestan.length()];
                json_string_3_all = new String[kelidestan.length()];
                json_string_4_all = new String[kelidestan.length()];
                json_string_5_all = new String[kelidestan.length()];
                dbsms.deleteContactall();
                for (int i = 0; i < kelidestan.length(); i++) {
                    JSONObject c = kelidestan.getJSONObject(i);

                    //---------- decode UNICODE to UTF-8

                    json_string_1_all[i] = c.getString(json_node_name_1);
                    // Each char is turned back into one byte and the bytes are read as UTF-8; for
                    // example the two chars 0xD8 and 0xA7 become the single char whose UTF-8 form
                    // is D8 A7.
                    byte[] keyNationutf8x = json_string_1_all[i].getBytes("ISO-8859-1");
                    json_string_1_all[i] = new String(keyNationutf8x, "UTF-8");

                    json_string_2_all[i] = c.getString(json_node_name_2);
                    byte[] keyNationutf8m = json_string_2_all[i].getBytes("ISO-8859-1");
                    json_string_2_all[i] = new String(keyNationutf8m, "UTF-8");

                    json_string_3_all[i] = c.getString(json_node_name_3);
                    byte[] keyNationutf8m2 = json_string_3_all[i].getBytes("ISO-8859-1");
                    json_string_3_all[i] = new String(keyNationutf8m2, "UTF-8");

                    json_string_4_all[i] = c.getString(json_node_name_4);
                    byte[] keyNationutf8m22 = json_string_4_all[i].getBytes("ISO-8859-1");
                    json_string_4_all[i] = new String(keyNationutf8m22, "UTF-8");

                    json_string_5_all[i] = c.getString(json_node_name_5);
                    byte[] keyNationutf8m222 = json_string_5_all[i].getBytes("ISO-8859-1");
                    json_string_5_all[i] = new String(keyNationutf8m222, "UTF-8");


                    String json_string_id,json_string_xid,json_string_xid2,json_string_text,json_string_tel1,json_string_date,
                            json_string_xdate,json_string_xxdate,json_string_time;

                    // ID and Tell1 come from the re-decoded copies, while Text, Date and Time are
                    // read again from the raw object.
                    json_string_id= json_string_1_all[i].toString();
                    json_string_xid = json_string_id;

                    json_string_text = c.getString(json_node_name_2);

                    json_string_tel1 = json_string_3_all[i].toString();
                    json_string_xid2 = json_string_tel1;

                    // Quotes and then slashes are removed from the date, so "12/34" is stored as
                    // "1234".
                    json_string_date = c.getString(json_node_name_4);
                    //----------- " "Replace
                    json_string_xdate = json_string_date.replace("\"","");
                    //----------- / Replace
                    json_string_xxdate = json_string_xdate.replace("/","");

                    json_string_time = c.getString(json_node_name_5);


                    // Only objects whose ID string is longer than 10 characters are split as
                    // comma-separated batches; shorter ones store nothing.
                    if (json_string_id.length()>10)
                    {
                        // Brackets and quotes are stripped from each field, so ["101","102","103"]
                        // becomes 101,102,103 before splitting.
                        json_string_xid= json_string_xid.replace("[","");
                        json_string_xid = json_string_xid.replace("]","");
                        json_string_xid = json_string_xid.replace("[^\\d.]", "");
                        json_string_xid = json_string_xid.replace("\"","");

                        json_string_text = json_string_text.replace("[","");
                        json_string_text = json_string_text.replace("]","");
                        json_string_text = json_string_text.replace("[^\\d.]", "");
                        json_string_text = json_string_text.replace("\"","");

                        json_string_xid2= json_string_xid2.replace("[","");
                        json_string_xid2 = json_string_xid2.replace("]","");
                        json_string_xid2 = json_string_xid2.replace("[^\\d.]", "");
                        json_string_xid2 = json_string_xid2.replace("\"","");

                        json_string_xxdate = json_string_xxdate.replace("[","");
                        json_string_xxdate = json_string_xxdate.replace("]","");
                        json_string_xxdate = json_string_xxdate.replace("[^\\d.]", "");
                        json_string_xxdate = json_string_xxdate.replace("\"","");

                        json_string_time = json_string_time.replace("[","");
                        json_string_time = json_string_time.replace("]","");
                        json_string_time = json_string_time.replace("[^\\d.]", "");
                        json_string_time = json_string_time.replace("\"","");

                        // Worked example: 101,102,103 has 2 commas, so count is 2 and three tokens
                        // are read from every scanner; each field must hold at least count+1
                        // tokens, or next() throws NoSuchElementException.
                        int count = 0;
                        // the id list sets the count: ids hold no comma, a message text may
                        for (int z=0;z<= json_string_xid.length()-1;z++){
                            if (json_string_xid.charAt(z)==',') {count++;};
                        }
                        // The delimiter splits on commas and trims whitespace around them, so "a ,
                        // b" yields "a" and "b".
                        textScanner = new Scanner(json_string_text).useDelimiter("\\s*,\\s*");
                        idScanner = new Scanner(json_string_xid).useDelimiter("\\s*,\\s*");
                        telScanner = new Scanner(json_string_xid2).useDelimiter("\\s*,\\s*");
                        dateScanner = new Scanner(json_string_xxdate).useDelimiter("\\s*,\\s*");
                        timeScanner = new Scanner(json_string_time).useDelimiter("\\s*,\\s*");

                        id =new String[count+1];
                        tex =new String[count+1];
                        tel =new String[count+1];
                        datee =new String[count+1];
                        timee =new String[count+1];
                        for (int k=0;k<=count;k++){
                            checksms=1;
                            id[k]=idScanner.next();
                            tex[k]=textScanner.next();
                            tel[k]=telScanner.next();
                            datee[k]=dateScanner.next();
                            timee[k]=timeScanner.next();

                            //----- Mode Insert to Database-------
                            String resDate ="";

                            //--- current time as hour:minute
                            Calendar calendar = Calendar.getInstance();
                            // Receive time as hour:minute without zero padding, so five past nine
                            // is stored as 9:5.
                            String resHour =String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)), resMinute = String.valueOf(calendar.get(calendar.MINUTE));
                            String resTime = resHour + ":" + resMinute  ;

                            //--- show shamsi date now
                            resDate = miladitoshamsi.getCurrentShamsidate().toString();
                            // The first space-separated word of the text is stored last and later
                            // used as the list preview; "hello there" gives "hello".
                            String s1arr_5=tex[k].toString();
                            String s_arr_5 = s1arr_5.split(" ")[0]  ;


                            //--- DB_SMSList Report(DB_SMS)
                            if (mPhoneNumber.equals(tel[k])||tel[k].toString().equals("0"))
                            {
                                // Only messages whose Tell1 equals the stored number, or is "0"
                                // for everyone, are stored, with a fixed sender label; the click
                                // handlers read these values back as columns 1 to 9 in this order.
                                dbsms.insertContact(id[k],tex[k],datee[k],timee[k],"مدیریت",resDate, resTime,tel[k],s_arr_5);
                            }
                        }
                        idScanner.close();

                    }
                    //----- Mode Text data add array END

                }



                // When this page stored no rows, the list is hidden and a toast is shown in its
                // place.
                if(dbsms.getProfilesCount()>0)
                {
                    try
                    {
                        //--- Mode DB saver data to DB_SMSList_Report
                        dbrep.deleteContact();
                        // Same rebuild as in onCreate, but the labels carry the first word from
                        // column 9 and a trailing marker, the exact form that the tap and
                        // long-press handlers compare against.
                        SQLiteDatabase mydatabase1 = openOrCreateDatabase("data_sms.db",android.content.Context.MODE_PRIVATE,null);
                        Cursor cr1 = mydatabase1.rawQuery("SELECT * FROM contacts",null);
                        if (cr1.moveToLast())
                        {
                            do
                            {
                                String s_id=cr1.getString(1).toString();
                                String s_text=cr1.getString(2).toString();
                                String s_date=cr1.getString(6).toString();
                                String s_time=cr1.getString(7).toString();
                                String s_fromdb=cr1.getString(8).toString();
                                String s_fromdb_9=cr1.getString(9).toString();
                                    if (s_fromdb.equals("0")){
                                        dbrep.insertContact(s_id,s_date,"پیام عمومی : " + s_fromdb_9 + "... " + "درتاریخ : " + s_date + "ادامه ...");
                                    }
                                    else
                                    {
                                    dbrep.insertContact(s_id,s_date,"پیام خصوصی : " + s_fromdb_9 + "... " + "درتاریخ : " + s_date + "ادامه ...");
                                    }

                            }
                            while (cr1.moveToPrevious());

                        }
                        cr1.close();
                        mydatabase1.close();
                    }
                    catch(Exception e){}

                    //--- DB_SMSList Report(DB_SMS) TO LIST VIEW
                    arr = dbrep.getAllCotacts();
                    // The new adapter replaces whatever the list showed, and the list is made
                    // visible again in case an empty page had hidden it.
                    adapter = new ArrayAdapter<String>(smsreport_main.this,R.layout.list,R.id.txt1_list,arr);
                    lstSms.setAdapter(adapter);
                    lstSms.setVisibility(android.view.View.VISIBLE);
                }
                else
                {
                    android.widget.Toast.makeText(getApplicationContext(),
                            "اطلاعاتی در حافظه ذخیره نمی باشد",
                            android.widget.Toast.LENGTH_LONG).show();
                    lstSms.setVisibility(android.view.View.GONE);
                }
            }

            //---------------------------- for Encode decode

            catch (JSONException e) {
                e.printStackTrace();
                // Shows the exception text to the user; the progress dialog has already been
                // dismissed at the top.
                android.widget.Toast.makeText(getApplicationContext(),e.toString(), android.widget.Toast.LENGTH_LONG).show();

            }

            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                android.widget.Toast.makeText(getApplicationContext(),e.toString(), android.widget.Toast.LENGTH_LONG).show();
            }

            //---------------------------- for Encode decode End


        }
    }

}
