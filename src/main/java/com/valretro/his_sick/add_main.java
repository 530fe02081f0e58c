/*
 * Runs the appointment-booking screen. The user picks a stored patient, then a clinic, a specialty
 * and a doctor, and each of these lists is fetched from a server whose address comes from a local
 * settings database. The user then picks a date, has it checked, enters a phone number and
 * requests a turn. Each spinner listener hides the later steps, stores its choice in a field,
 * builds the next URL into a shared field and starts an AsyncTask that fills the next spinner.
 * Fields such as ip, hospitalid, special, dr_code, ncode and DateGetNobat carry state between
 * listeners and tasks, so a URL is complete only after the steps before it have run. A received
 * turn is archived and its time is stored, and a five-minute lock check at start-up and on confirm
 * reads that time back.
 */
package com.valretro.his_sick;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.HttpGet;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that holds the whole booking flow. Its AsyncTask inner classes read and write its
 * fields directly, and their onPreExecute, onPostExecute and onCancelled steps run on the UI
 * thread, which is why they can touch views.
 */
public class add_main extends AppCompatActivity {
    private Spinner spnoe;
    private Spinner spnamet;
    private Spinner spnamep;
    private Spinner spnamebimar;
    private Spinner spdarmangah;
    private Button Bt_GetDateNobat;
    private RelativeLayout Rlt_GetNobat;
    public String[] lab;
    public String[] acept;
    /**
     * Scanner over one comma-separated ID list; each list parser reassigns it and closes it once
     * the entries for that element have been read.
     */
    Scanner ls;
    private Integer getcode;
    TextView txbime;
    TextView txonvan;
    TextView tvpcode;
    TextView tvncode;
    private TextView txshakhs;
    private TextView txdarmangah;
    private TextView txnoek;
    private TextView txntakhasos;
    private TextView txnpezeshk;
    /**
     * emob holds the phone number typed in the confirm dialog. The doctor-name lookup sets drcode
     * and dr_code together; dr_code takes the row's column 0 and is sent as DrID in every later
     * URL. edate is the Shamsi date stamped on an archived turn.
     */
    private String emob, enoe, ecode, enamet, enamep, drcode, dr_code, edate;
    /**
     * ncode is the patient code sent as NC; it comes first from the nc intent extra and then from
     * the patient spinner. hospitalid is the clinic ID set when a clinic is chosen and reused as
     * HID in every later URL. NCODEE is scratch for the patient lookup loop.
     */
    String ncode, NCODEE, hospitalid;
    /**
     * Free-date check URL; SetDateGetNobat builds it and JSONParseCheckDateGet reads it in the
     * background.
     */
    String UrlCheckGetDate;
    public String personcode;
    TextView tvname, txname, txncode, txpcode;
    TextView TxTop;
    /**
     * hosname and hosid are scratch arrays. Every list parser (hospitals, specialties, doctors)
     * rebuilds them to hold the names and IDs split out of one reply element before they are
     * stored.
     */
    public String[] hosname;
    public String[] hosid;
    /**
     * Archive of received turns. JSONParsesent inserts a row into it each time a turn comes back.
     */
    private data_bigani dbb;

    public String[] spname;
    public String[] spid;

    public String[] pezname;
    public String[] pezid;

    public String[] status;

    /**
     * dbho, dbsp and dbdr hold the clinic, specialty and doctor lists. Each parser empties its
     * table before refilling it. The screen reads the lists back through the helper or by raw
     * queries on data_hospital.db, data_specialty.db and data_doctor.db.
     */
    private data_hospital dbho;
    private data_specialty dbsp;
    private data_doctor dbdr;
    public String app_id_string;
    public String app_id_stringsp;
    public String app_id_stringpez;
    public String app_id_stringsent;
    /**
     * kelidestan is shared by JSONParsehos and JSONParseCheckDateGet, and each overwrites it with
     * its own result array. The other three arrays each belong to one task.
     */
    JSONArray kelidestan = null;
    JSONArray kelidestansp = null;
    JSONArray kelidestanpez = null;
    JSONArray kelidestansent = null;
    public int json_length;
    public int json_lengthsp;
    public int json_lengthpez;
    public int json_lengthsent;
    /**
     * Keys read from each element of the hospital reply: HID carries the comma-separated ID list
     * and HName the matching comma-separated names.
     */
    private static final String json_node_name_1 = "HID";
    private static final String json_node_name_2 = "HName";

    /**
     * Specialty reply keys, used the same way as the hospital keys: SID for the ID list and SName
     * for the names.
     */
    private static final String json_node_namesp_1 = "SID";
    private static final String json_node_namesp_2 = "SName";

    /**
     * Doctor reply keys, used the same way: DrID for the ID list and DrName for the names.
     */
    private static final String json_node_namepez_1 = "DrID";
    private static final String json_node_namepez_2 = "DrName";

    private static final String json_node_namesent_1 = "result";

    /**
     * Per-element copies of each reply's two fields after Latin-1 to UTF-8 re-encoding. The ID
     * copy feeds the splitting. The names that get stored come from a second, unconverted
     * getString of the same key.
     */
    public String[] json_string_1_all;
    public String[] json_string_2_all;

    public String[] json_string_1_allsp;
    public String[] json_string_2_allsp;

    public String[] json_string_1_allpez;
    public String[] json_string_2_allpez;

    public String[] json_string_1_allsent;

    /**
     * Every reply wraps its list in an array under this same result key, so the four constants
     * share one value.
     */
    private static final String json_name = "result";
    private static final String json_namesp = "result";
    private static final String json_namepez = "result";
    private static final String json_namesent = "result";

    /**
     * as walks the comma-separated names in step with ls, so the k-th name pairs with the k-th ID.
     */
    Scanner as, vs;
    /**
     * Parallel lists for the clinic spinner. Entry i of categorieho_id is the ID of the clinic
     * named at entry i, and index 0 holds the placeholder with ID 0. This lets a spinner position
     * index both lists.
     */
    List<String> categorieho, categorieho_id;
    private String hospita_id = "0";
    /**
     * Specialty ID sent as SID. It is taken from column 0 of the specialty row whose name matches
     * the chosen spinner text.
     */
    private String special;

    private Integer check;

    /**
     * Each URL is assigned just before its task is executed and read later in that task's
     * doInBackground. urlsent waits longer, because its task starts only after senddata answers
     * true.
     */
    String urlsp, urlpez, urlsent;
    private String ip;

    private data_sms dbsms;
    private data_seting dbset;

    //dateofsave
    private data_dateofsave dbtime;
    /**
     * The chained assignment sets check to 0 and checktme to the same 0; checkintime then copies
     * it on the next line.
     */
    private Integer checktme = check = 0;
    /**
     * The confirm button sets checkintime to 1 when it finds the five-minute lock active, and it
     * checks for 0 before offering the phone dialog. No code in this class sets it back, so later
     * presses in the same activity instance skip the dialog.
     */
    private Integer checkintime = checktme;

    private String telsms = "0";
    private String flagnhis = "1";
    /**
     * Texts of the current choices in the patient, clinic, specialty and doctor spinners. The
     * confirm and date buttons compare them with each spinner's placeholder text before going on.
     */
    private String namebimargetspi = "";
    private String nameclinicgetspi = "";
    private String nametakhasosgetspi = "";
    private String namepezeshgetspi = "";
    /**
     * DateGetNobat holds the picked date as year-MM-dd. SetDateGetNobat builds it, and the date
     * check, the CanTurn test and the turn request all send it as DateGet. It is the only one of
     * the three declared here that gets an initial value.
     */
    private String idgetnobat, iddnobat , DateGetNobat = "";

    @SuppressWarnings({"static-access", "deprecation"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_f);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        // The helpers are created before any listener or task can run, because the parsers and the
        // booking step call them.
        dbho = new data_hospital(this);
        dbsp = new data_specialty(this);
        dbdr = new data_doctor(this);
        dbb = new data_bigani(this);
        dbtime = new data_dateofsave(this);
        dbsms = new data_sms(this);
        dbset = new data_seting(this);

        try {
            // The nc extra pre-sets the patient code until a patient is chosen. Any failure while
            // reading extras is ignored and the field defaults stay.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                ncode = bundle.getString("nc");
                flagnhis = bundle.getString("flag");
            }
        } catch (Exception ex) {

        }

        try {
            // Takes the server address from column 1 of the last settings row. With an empty
            // table, getString throws and the catch swallows it, leaving ip null, which later
            // blocks every network request.
            SQLiteDatabase db = openOrCreateDatabase("data_seting.db", MODE_PRIVATE, null);
            Cursor cursor = db.rawQuery("SELECT * FROM contacts", null);
            cursor.moveToLast();
            String id = cursor.getString(0).toString();
            ip = cursor.getString(1).toString();
            cursor.close();
            db.close();

        } catch (Exception ex) {

        }

        // Blocks the screen for 5 minutes after a turn was received
        try {
            // Reads the last stored turn time. If the table is empty, getString throws and the
            // catch leaves the screen open.
            SQLiteDatabase db = openOrCreateDatabase("data_dateofsave.db", MODE_PRIVATE, null);
            Cursor cursor = db.rawQuery("SELECT * FROM contacts", null);
            cursor.moveToLast();

            Calendar c = Calendar.getInstance();
            Integer HourNow = Integer.parseInt(String.valueOf(c.get(Calendar.HOUR_OF_DAY)));
            Integer MinuteNow = Integer.parseInt(String.valueOf(c.get(Calendar.MINUTE)));
            String DateNow = miladitoshamsi.getCurrentShamsidate().toString();

            // Column 0 is the minute and column 1 the hour of the last stored turn, and column 2
            // is its Shamsi date; all three are stored as text.
            Integer MinuteSaved = Integer.parseInt(cursor.getString(0).toString());
            Integer HourSaved = Integer.parseInt(cursor.getString(1).toString());
            String DateSaved = cursor.getString(2).toString();

            cursor.close();
            db.close();
            // Times are compared as minutes since midnight, and only on the same Shamsi date.
            // Example: saved 10:58, now 11:01 gives 661 against 658 + 5 = 663, so the lock holds.
            // The title then shows hour 10 + 63 / 60 = 11 and minute 63 % 60 = 3, printed without
            // padding as 11:3.
            if (DateSaved.equals(DateNow) & HourNow * 60 + MinuteNow < HourSaved * 60 + MinuteSaved + 5) {

                AlertDialog.Builder builder1 = new AlertDialog.Builder(add_main.this);
                builder1.setTitle("عدم ورود تا ساعت : " + (HourSaved + (MinuteSaved + 5) / 60) + ":" + String.valueOf((MinuteSaved + 5) % 60));
                builder1.setMessage("به دلیل دریافت نوبت در چند لحظه قبل،دسترسی شما به مدت 5دقیقه به نرم افزار غیرمجاز میباشد");
                builder1.setPositiveButton("خروج", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
                // The dialog only offers an exit, and onCreate keeps running behind it, so the
                // views and requests below are still set up.
                builder1.show();
            }

        } catch (Exception ex) {
        }

        //---------------------
        check = 0;
        // The two image buttons lead back to MainActivity and reload this screen; Bt_add_add is
        // the final booking button.
        ImageButton faveadd = (ImageButton) findViewById(R.id.fave_add);
        ImageButton btn_ref_add = (ImageButton) findViewById(R.id.btn_ref_add);
        Button Bt_add_add = (Button) findViewById(R.id.bt_add_add);
        Rlt_GetNobat = (RelativeLayout) findViewById(R.id.rlt_add_add);
        Bt_GetDateNobat = (Button) findViewById(R.id.bt_getdate_add);

        // spnoe lists clinics, spnamet specialties and spnamep doctors; spnamebimar lists the
        // stored patients.
        spnoe = (Spinner) findViewById(R.id.spin_noek_add);
        spnamet = (Spinner) findViewById(R.id.spin_ntakhasos_add);
        spnamep = (Spinner) findViewById(R.id.spin_npezeshk_add);

        spnamebimar = (Spinner) findViewById(R.id.spin_shakhs_add);

        //darmangh
        spdarmangah = (Spinner) findViewById(R.id.spin_darmangah_add);


        TxTop = (TextView) findViewById(R.id.Tx_Top_add);
        txshakhs = (TextView) findViewById(R.id.txt_shakhs_add);
        txdarmangah = (TextView) findViewById(R.id.txt_darmangah_add);

        txnoek = (TextView) findViewById(R.id.txt_noek_add);
        txntakhasos = (TextView) findViewById(R.id.txt_ntakhasos_add);
        txnpezeshk = (TextView) findViewById(R.id.txt_npezeshk_add);
        txname = (TextView) findViewById(R.id.txt_name_add);
        txncode = (TextView) findViewById(R.id.txt_ncode_add);
        txpcode = (TextView) findViewById(R.id.txt_pcode_add);
        txbime = (TextView) findViewById(R.id.txt_bime_add);
        tvname = (TextView) findViewById(R.id.tv_name_add);
        tvncode = (TextView) findViewById(R.id.tv_ncode_add);
        tvpcode = (TextView) findViewById(R.id.tv_pcode_add);
        txonvan = (TextView) findViewById(R.id.tv_onvan_add);

        // Every step after the patient choice starts hidden. Each listener or task reveals its
        // step when data arrive and hides the steps after it.
        txdarmangah.setVisibility(View.GONE);
        txnoek.setVisibility(View.GONE);
        txntakhasos.setVisibility(View.GONE);
        txnpezeshk.setVisibility(View.GONE);
        spdarmangah.setVisibility(View.GONE);
        spnoe.setVisibility(View.GONE);
        spnamet.setVisibility(View.GONE);
        spnamep.setVisibility(View.GONE);
        Rlt_GetNobat.setVisibility(View.GONE);
        Bt_GetDateNobat.setVisibility(View.GONE);

        try {
            // Font settings come from the last row: size in column 1 and colour code in column 2.
            // Values other than 12, 15 or 18 and 1, 2 or 3 leave the layout defaults. An empty
            // table throws, and the exception text is shown as a toast.
            SQLiteDatabase db = openOrCreateDatabase("data_font.db", MODE_PRIVATE, null);
            Cursor cursor = db.rawQuery("SELECT * FROM contacts", null);
            cursor.moveToLast();
            String fid = cursor.getString(0).toString();
            String size = cursor.getString(1).toString();
            String color = cursor.getString(2).toString();
            if (size.equals("12")) {
                txname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                txncode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                txpcode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                txbime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                txonvan.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tvname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tvpcode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tvncode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                txshakhs.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                txdarmangah.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                txnoek.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                txntakhasos.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                txnpezeshk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            } else if (size.equals("15")) {
                txname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                txncode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                txpcode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                txbime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                txonvan.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tvname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tvpcode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tvncode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                txshakhs.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                txdarmangah.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                txnoek.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                txntakhasos.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                txnpezeshk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            } else if (size.equals("18")) {
                txname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                txncode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                txpcode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                txbime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                txonvan.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tvname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tvpcode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tvncode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                txshakhs.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                txdarmangah.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                txnoek.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                txntakhasos.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                txnpezeshk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }

            if (color.equals("1")) {
                txname.setTextColor(getResources().getColor(R.color.reda));
                txncode.setTextColor(getResources().getColor(R.color.reda));
                txpcode.setTextColor(getResources().getColor(R.color.reda));
                txbime.setTextColor(getResources().getColor(R.color.reda));
                txonvan.setTextColor(getResources().getColor(R.color.reda));
                txonvan.setTextColor(getResources().getColor(R.color.reda));
                tvname.setTextColor(getResources().getColor(R.color.reda));
                tvpcode.setTextColor(getResources().getColor(R.color.reda));
                tvncode.setTextColor(getResources().getColor(R.color.reda));
                txshakhs.setTextColor(getResources().getColor(R.color.reda));
                txdarmangah.setTextColor(getResources().getColor(R.color.reda));
                txnoek.setTextColor(getResources().getColor(R.color.reda));
                txntakhasos.setTextColor(getResources().getColor(R.color.reda));
                txnpezeshk.setTextColor(getResources().getColor(R.color.reda));
            } else if (color.equals("2")) {
                txname.setTextColor(getResources().getColor(R.color.red2));
                txncode.setTextColor(getResources().getColor(R.color.red2));
                txpcode.setTextColor(getResources().getColor(R.color.red2));
                txbime.setTextColor(getResources().getColor(R.color.red2));
                txonvan.setTextColor(getResources().getColor(R.color.red2));
                txonvan.setTextColor(getResources().getColor(R.color.red2));
                tvname.setTextColor(getResources().getColor(R.color.red2));
                tvpcode.setTextColor(getResources().getColor(R.color.red2));
                tvncode.setTextColor(getResources().getColor(R.color.red2));
                txshakhs.setTextColor(getResources().getColor(R.color.red2));
                txdarmangah.setTextColor(getResources().getColor(R.color.red2));
                txnoek.setTextColor(getResources().getColor(R.color.red2));
                txntakhasos.setTextColor(getResources().getColor(R.color.red2));
                txnpezeshk.setTextColor(getResources().getColor(R.color.red2));
            } else if (color.equals("3")) {
                txname.setTextColor(getResources().getColor(R.color.redbl));
                txncode.setTextColor(getResources().getColor(R.color.redbl));
                txpcode.setTextColor(getResources().getColor(R.color.redbl));
                txbime.setTextColor(getResources().getColor(R.color.redbl));
                txonvan.setTextColor(getResources().getColor(R.color.redbl));
                txonvan.setTextColor(getResources().getColor(R.color.redbl));
                tvname.setTextColor(getResources().getColor(R.color.redbl));
                tvpcode.setTextColor(getResources().getColor(R.color.redbl));
                tvncode.setTextColor(getResources().getColor(R.color.redbl));
                txshakhs.setTextColor(getResources().getColor(R.color.redbl));
                txdarmangah.setTextColor(getResources().getColor(R.color.redbl));
                txnoek.setTextColor(getResources().getColor(R.color.redbl));
                txntakhasos.setTextColor(getResources().getColor(R.color.redbl));
                txnpezeshk.setTextColor(getResources().getColor(R.color.redbl));
            }
            cursor.close();
            db.close();
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
        }


        try {
            // A missing asset throws and is ignored, so every view keeps its default typeface.
            Typeface custom_font = Typeface.createFromAsset(getApplicationContext().getAssets(), "Fonts/IRSANS.ttf");
            TxTop.setTypeface(custom_font);
            txname.setTypeface(custom_font);
            txncode.setTypeface(custom_font);
            txpcode.setTypeface(custom_font);
            txbime.setTypeface(custom_font);
            txonvan.setTypeface(custom_font);
            txonvan.setTypeface(custom_font);
            tvname.setTypeface(custom_font);
            tvpcode.setTypeface(custom_font);
            tvncode.setTypeface(custom_font);
            txshakhs.setTypeface(custom_font);
            txdarmangah.setTypeface(custom_font);
            txnoek.setTypeface(custom_font);
            txntakhasos.setTypeface(custom_font);
            txnpezeshk.setTypeface(custom_font);
            Bt_add_add.setTypeface(custom_font);
        } catch (Exception ex) {
        }

        try {
            // Shows the details of stored patient rows whose column 3 is at least four characters
            // long. When several rows qualify, the last one read is the one left on screen.
            SQLiteDatabase database = openOrCreateDatabase("data_sick_online1.db", MODE_PRIVATE, null);
            Cursor cursor = database.rawQuery("SELECT * FROM contact", null);
            if (cursor.moveToFirst()) {

                do {
                    String id = cursor.getString(0).toString();
                    String name = cursor.getString(1).toString();
                    String code = cursor.getString(2).toString();
                    String pcode = cursor.getString(3).toString();
                    String bime = cursor.getString(4).toString();
                    String edate = cursor.getString(5).toString();

                    if (pcode.length() >= 4) {
                        txncode.setText(code);
                        txpcode.setText(pcode);
                        txname.setText(name);
                        txbime.setText("بیمه کاربر فعال : " + bime);

                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            database.close();
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_SHORT).show();
        }

        // Patient choices. Index 0 is the placeholder that every later check compares against;
        // after it comes the name of each stored row whose code in column 2 has at least five
        // characters.
        List<String> categories = new ArrayList<String>();
        try {
            categories.add("بیمار مورد نظر را انتخاب فرمایید");
            SQLiteDatabase database = openOrCreateDatabase("data_sick_online1.db", MODE_PRIVATE, null);
            Cursor cursor = database.rawQuery("SELECT * FROM contact", null);
            if (cursor.moveToFirst()) {
                do {
                    String id = cursor.getString(0).toString();
                    String namebib = cursor.getString(1).toString();
                    String ncode = cursor.getString(2).toString();

                    if (ncode.length() >= 5) {
                        categories.add(namebib);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            database.close();
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "اطلاعات افراد نا مشخص می باشد", Toast.LENGTH_LONG).show();
        }

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spnamebimar.setAdapter(dataAdapter);

//---------------------------------------------
        List<String> categoriesDR = new ArrayList<String>();
        categoriesDR.add("درمانگاه  مورد نظر را انتخاب فرمایید");
        categoriesDR.add("مرکز درمانی نمونه");


        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapterDR = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categoriesDR);

        // Drop down layout style - list view with radio button
        dataAdapterDR.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spdarmangah.setAdapter(dataAdapterDR);


        // Patient choice resolves the patient code and then builds the clinic list from the stored
        // hospital table. Attaching the adapter also reports position 0; that is the placeholder,
        // so only the code lookup runs.
        spnamebimar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long rowId) {
                namebimargetspi = parent.getItemAtPosition(position).toString();
                try {
                    SQLiteDatabase database = openOrCreateDatabase("data_sick_online1.db", MODE_PRIVATE, null);
                    Cursor cursor = database.rawQuery("SELECT * FROM contact", null);
                    if (cursor.moveToFirst()) {
                        do {
                            String id = cursor.getString(0).toString();
                            String name = cursor.getString(1).toString();
                            // The whole table is scanned, and the last row whose name equals the
                            // chosen text sets ncode, so duplicate names resolve to the later row.
                            // If nothing matches, ncode keeps its previous value, such as the nc
                            // extra.
                            NCODEE = cursor.getString(2).toString();
                            if (namebimargetspi.equals(name)) {
                                ncode = NCODEE;
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                    database.close();
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), "اطلاعات افراد ذخیره نمیباشند", Toast.LENGTH_LONG).show();
                }


                //----------------spinner Noek kelinikh
                if (namebimargetspi.equals("بیمار مورد نظر را انتخاب فرمایید")) {
                } else {
                    // The lists are read fresh on each real patient choice, so they reflect
                    // whatever the hospital table holds at that moment, not only what JSONParsehos
                    // has just fetched.
                    categorieho = new ArrayList<String>();
                    categorieho_id = new ArrayList<String>();
                    try {
                        // The placeholder and its ID 0 go first, keeping positions aligned between
                        // the two parallel lists.
                        categorieho.add("کلینیک مورد نظر را انتخاب فرمایید");
                        categorieho_id.add("0");
                        SQLiteDatabase database = openOrCreateDatabase("data_hospital.db", MODE_PRIVATE, null);
                        Cursor cursor = database.rawQuery("SELECT * FROM contact", null);
                        if (cursor.moveToFirst()) {
                            do {
                                String id = cursor.getString(0).toString();
                                String name = cursor.getString(1).toString();
                                String ddd = cursor.getString(3).toString();
                                categorieho.add(name);
                                categorieho_id.add(id);
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                        database.close();
                    } catch (Exception ex) {
                        Toast.makeText(getApplicationContext(), "اطلاعات کلینیک ذخیره نمیباشند", Toast.LENGTH_LONG).show();
                    }

                    // The clinic spinner and its label appear only when dbho reports at least one
                    // row; otherwise a notice dialog stands in for them.
                    if (dbho.getProfilesCount() > 0) {
                        // Creating adapter for spinner
                        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(add_main.this, android.R.layout.simple_spinner_item, categorieho);

                        // Drop down layout style - list view with radio button
                        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        // attaching data adapter to spinner
                        spnoe.setAdapter(dataAdapter1);

                        txnoek.setVisibility(View.VISIBLE);
                        spnoe.setVisibility(View.VISIBLE);

                    } else {
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(add_main.this);
                        builder1.setTitle("عدم فعالیت");
                        builder1.setMessage("هیچ کلینیکی در این ساعت فعال نمیباشد");
                        builder1.setPositiveButton("تایید", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        builder1.show();
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


        // Clinic choice first hides specialty, doctor, date and booking widgets, so a new clinic
        // never leaves steps from an earlier one on screen. It then requests that clinic's
        // specialties.
        spnoe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                String item1 = parent.getItemAtPosition(position).toString();
                // position indexes categorieho and categorieho_id directly. This holds because the
                // spinner's adapter was built from categorieho in the same order.
                String id1 = categorieho.get(position).toString();
                String did1 = categorieho_id.get(position).toString();
                nameclinicgetspi = item1;

                txntakhasos.setVisibility(View.GONE);
                spnamet.setVisibility(View.GONE);
                txnpezeshk.setVisibility(View.GONE);
                spnamep.setVisibility(View.GONE);
                Rlt_GetNobat.setVisibility(View.GONE);
                Bt_GetDateNobat.setVisibility(View.GONE);

                // Choosing the placeholder only leaves the later steps hidden.
                if (item1.equals("کلینیک مورد نظر را انتخاب فرمایید")) {
                } else {
                    try {
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                        // getActiveNetworkInfo returning null means no active network, so only a
                        // toast is shown and no request starts.
                        if (activeNetwork == null) {
                            Toast.makeText(getApplicationContext(), "عدم دسترسی به اینترنت", Toast.LENGTH_SHORT).show();
                        } else {
                            // hospitalid is kept for the doctor, date-check and booking URLs,
                            // which all reuse it as HID.
                            hospitalid = did1;
                            urlsp = "http://" + ip + "?FN=SList&HID=" + did1;
                            JSONParsespi jParsespi = new JSONParsespi();
                            jParsespi.execute();
                        }
                    } catch (Exception ex) {
                        Toast.makeText(getApplicationContext(), "اطلاعات افراد ذخیره نمیباشند", Toast.LENGTH_LONG).show();
                    }
                }

            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        //spinner sp
        spnamet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                String item = parent.getItemAtPosition(position).toString();
                nametakhasosgetspi = item;
                // Specialty choice walks data_specialty.db from last row to first. Every row whose
                // column 1 equals the chosen name sets special from column 0 and starts its own
                // doctor-list request. Exceptions here are dropped without any message.
                if (item.equals("تخصص مورد نظر را انتخاب فرمایید")) {
                } else {
                    try {
                        SQLiteDatabase database = openOrCreateDatabase("data_specialty.db", MODE_PRIVATE, null);
                        Cursor cursor = database.rawQuery("SELECT * FROM contact", null);
                        if (cursor.moveToLast()) {
                            do {
                                String item1 = cursor.getString(0).toString();
                                String namespe = cursor.getString(1).toString();
                                String id1 = cursor.getString(3).toString();
                                if (item.equals(namespe)) {
                                    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                                    if (activeNetwork == null) {
                                        Toast.makeText(getApplicationContext(), "عدم دسترسی به اینترنت", Toast.LENGTH_SHORT).show();
                                    } else {
                                        special = item1;
                                        // Example: clinic 12 and specialty 3 give
                                        // ?FN=DrList&HID=12&SID=3.
                                        urlpez = "http://" + ip + "?FN=DrList&HID=" + hospitalid + "&SID=" + special;
                                        JSONParsedoc jParsedo = new JSONParsedoc();
                                        jParsedo.execute();
                                    }
                                }

                            } while (cursor.moveToPrevious());
                        }
                        cursor.close();
                        database.close();
                    } catch (Exception ex) {
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // permitAll lifts the StrictMode thread checks for the UI thread, so disk or network work
        // there is not flagged; the list requests themselves still run in AsyncTasks.
        StrictMode.ThreadPolicy policu = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policu);
        // The hospital list is fetched only when a server address is set and a network is active.
        // Otherwise only a toast appears, and the clinic step later shows whatever the hospital
        // table already held.
        if(ip == null || ip.equals("0")){
            Toast.makeText(getApplicationContext(), "شبکه اینترنت شما انتخاب نشده است", Toast.LENGTH_SHORT).show();
        }else {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork == null) {
                Toast.makeText(getApplicationContext(), "عدم دسترسی به اینترنت", Toast.LENGTH_SHORT).show();
            } else {
                JSONParsehos jParsehos = new JSONParsehos();
                jParsehos.execute();
            }
        }

        // finish only marks the activity to close, so startActivity still runs and MainActivity
        // replaces this screen.
        faveadd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
                Intent serviceintent1 = new Intent(getApplicationContext(), MainActivity.class);
                {
                    startActivity(serviceintent1);
                }
            }
        });

        // Refresh asks first. On yes, finish plus startActivity(getIntent()) reruns onCreate with
        // the same extras, which fetches the hospital list again.
        btn_ref_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ip == null || ip.equals("0")){
                    Toast.makeText(getApplicationContext(), "شبکه اینترنت شما انتخاب نشده است", Toast.LENGTH_SHORT).show();
                }else {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(add_main.this);
                    builder1.setTitle("بانک اطلاعاتی");
                    builder1.setMessage("برنامه نیازمند دریافت اطلاعات پایه می باشد،آیا میخواهید اطلاعات را دریافت نمایید");
                    builder1.setPositiveButton("بله", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            finish();
                            startActivity(getIntent());
                        }
                    });
                    builder1.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder1.show();
                }
            }
        });

        // Confirm button checks the four choices in order against their placeholders and stops at
        // the first one still unset. It then repeats the five-minute lock check before asking for
        // a phone number.
        Bt_add_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The doctor name is read fresh from the spinner, because no listener stores it.
                namepezeshgetspi = spnamep.getSelectedItem().toString();


                if (namebimargetspi.equals("بیمار مورد نظر را انتخاب فرمایید")) {
                    Toast.makeText(getApplicationContext(), "بیمار مورد نظر را انتخاب کنید", Toast.LENGTH_SHORT).show();
                } else {
                    if (nameclinicgetspi.equals("کلینیک مورد نظر را انتخاب فرمایید")) {
                        Toast.makeText(getApplicationContext(), "کلینیک مورد نظر را انتخاب فرمایید", Toast.LENGTH_SHORT).show();

                    } else {
                        if (nametakhasosgetspi.equals("تخصص مورد نظر را انتخاب فرمایید")) {
                            Toast.makeText(getApplicationContext(), "تخصص مورد نظر را انتخاب فرمایید", Toast.LENGTH_SHORT).show();

                        } else {
                            if (namepezeshgetspi.equals("نام پزشک را انتخاب فرمایید")) {
                                Toast.makeText(getApplicationContext(), "نام پزشک را انتخاب فرمایید", Toast.LENGTH_SHORT).show();

                            } else {
                                try {
                                    SQLiteDatabase db = openOrCreateDatabase("data_dateofsave.db", MODE_PRIVATE, null);
                                    Cursor cursor = db.rawQuery("SELECT * FROM contacts", null);
                                    cursor.moveToLast();

                                    Calendar c = Calendar.getInstance();
                                    Integer HourNow = Integer.parseInt(String.valueOf(c.get(Calendar.HOUR_OF_DAY)));
                                    Integer MinuteNow = Integer.parseInt(String.valueOf(c.get(Calendar.MINUTE)));
                                    String DateNow = miladitoshamsi.getCurrentShamsidate().toString();

                                    Integer MinuteSaved = Integer.parseInt(cursor.getString(0).toString());
                                    Integer HourSaved = Integer.parseInt(cursor.getString(1).toString());
                                    String DateSaved = cursor.getString(2).toString();

                                    cursor.close();
                                    db.close();
                                    // Same same-date, five-minute window as in onCreate, but here
                                    // a match also sets checkintime, which skips the phone dialog
                                    // below.
                                    if (DateSaved.equals(DateNow) & HourNow * 60 + MinuteNow < HourSaved * 60 + MinuteSaved + 5) {

                                        checkintime = 1;
                                        AlertDialog.Builder builder1 = new AlertDialog.Builder(add_main.this);
                                        builder1.setTitle("عدم ورود تا ساعت : " + (HourSaved + (MinuteSaved + 5) / 60) + ":" + String.valueOf((MinuteSaved + 5) % 60));
                                        builder1.setMessage("به دلیل دریافت نوبت در چند لحظه قبل،دسترسی شما به مدت 5دقیقه به نرم افزار غیرمجاز میباشد");
                                        builder1.setPositiveButton("خروج", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                finish();
                                            }
                                        });
                                        builder1.show();
                                    }

                                } catch (Exception ex) {
                                }

                                // Runs only when this press and every earlier press found the lock
                                // clear.
                                if (checkintime == 0) {
                                    LayoutInflater layoutInflater = LayoutInflater.from(add_main.this);
                                    View promptView = layoutInflater.inflate(R.layout.prompttel, null);
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(add_main.this);
                                    alertDialogBuilder.setView(promptView);

                                    final EditText ettelp = (EditText) promptView.findViewById(R.id.et_tel_prompt);
                                    // setup a dialog window
                                    alertDialogBuilder.setCancelable(false)
                                            .setPositiveButton("دریافت نوبت", new DialogInterface.OnClickListener() {
                                                public void onClick(final DialogInterface dialog, int id) {

                                                    emob = ettelp.getText().toString();
                                                    // The length test admits exactly 11 characters; 10
                                                    // or 12 fail and only the warning toast is shown.
                                                    if (emob.length() > 10 && emob.length() < 12) {
                                                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                                        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                                                        if (activeNetwork == null) {
                                                            Toast.makeText(add_main.this, "عدم دسترسی به اینترنت", Toast.LENGTH_LONG).show();
                                                        } else {
                                                            // The doctor lookup scans data_doctor.db from last
                                                            // row to first, matching column 3 against the chosen
                                                            // name. With duplicate names, the first row in table
                                                            // order is visited last, so it supplies dr_code.
                                                            enamep = spnamep.getSelectedItem().toString();
                                                            try {
                                                                SQLiteDatabase database = openOrCreateDatabase("data_doctor.db", MODE_PRIVATE, null);
                                                                Cursor cursor = database.rawQuery("SELECT * FROM contact", null);
                                                                if (cursor.moveToLast()) {
                                                                    do {
                                                                        String item1 = cursor.getString(0).toString();
                                                                        String namedoc = cursor.getString(3).toString();
                                                                        if (enamep.equals(namedoc)) {
                                                                            dr_code = item1;
                                                                            drcode = namedoc;
                                                                        }
                                                                    } while (cursor.moveToPrevious());
                                                                }
                                                                cursor.close();
                                                                database.close();

                                                            } catch (Exception ex) {
                                                                Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_SHORT).show();
                                                            }
                                                            // urlsent is stored now but fetched only by
                                                            // JSONParsesent, after senddata's separate CanTurn
                                                            // check says true. DateGetNobat is whatever the date
                                                            // picker last confirmed.
                                                            urlsent = "http://" + ip + "?FN=GetTurn_WithDate&HID=" + hospitalid + "&SID=" + special + "&DrID=" + dr_code + "&NC=" + ncode + "&Mob=" + emob + "&DateGet=" + DateGetNobat;
                                                            senddata sendjsonshh = new senddata();
                                                            sendjsonshh.execute();
                                                        }
                                                    } else {
                                                        Toast.makeText(add_main.this, "شماره تلفن  صحیح وارد نشده است", Toast.LENGTH_LONG).show();
                                                    }

                                                }
                                            })
                                            .setNegativeButton("لغو نوبت",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.cancel();
                                                        }
                                                    });
                                    // create an alert dialog
                                    AlertDialog alertD = alertDialogBuilder.create();
                                    // setCancelable(false) on the builder means only the two
                                    // buttons close this prompt.
                                    alertD.show();
                                }
                            }
                        }
                    }
                }

            }
        });

        // Date button runs the same placeholder checks and doctor lookup as the confirm button.
        // Instead of asking for a phone number, it opens the date picker, whose confirm starts the
        // free-date check.
        Bt_GetDateNobat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                namepezeshgetspi = spnamep.getSelectedItem().toString();


                if (namebimargetspi.equals("بیمار مورد نظر را انتخاب فرمایید")) {
                    Toast.makeText(getApplicationContext(), "بیمار مورد نظر را انتخاب کنید", Toast.LENGTH_SHORT).show();
                } else {
                    if (nameclinicgetspi.equals("کلینیک مورد نظر را انتخاب فرمایید")) {
                        Toast.makeText(getApplicationContext(), "کلینیک مورد نظر را انتخاب فرمایید", Toast.LENGTH_SHORT).show();

                    } else {
                        if (nametakhasosgetspi.equals("تخصص مورد نظر را انتخاب فرمایید")) {
                            Toast.makeText(getApplicationContext(), "تخصص مورد نظر را انتخاب فرمایید", Toast.LENGTH_SHORT).show();

                        } else {
                            if (namepezeshgetspi.equals("نام پزشک را انتخاب فرمایید")) {
                                Toast.makeText(getApplicationContext(), "نام پزشک را انتخاب فرمایید", Toast.LENGTH_SHORT).show();

                            } else {

                                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                                if (activeNetwork == null) {
                                    Toast.makeText(add_main.this, "عدم دسترسی به اینترنت", Toast.LENGTH_LONG).show();
                                } else {
                                    enamep = spnamep.getSelectedItem().toString();
                                    try {
                                        SQLiteDatabase database = openOrCreateDatabase("data_doctor.db", MODE_PRIVATE, null);
                                        Cursor cursor = database.rawQuery("SELECT * FROM contact", null);
                                        if (cursor.moveToLast()) {
                                            do {
                                                String item1 = cursor.getString(0).toString();
                                                String namedoc = cursor.getString(3).toString();
                                                if (enamep.equals(namedoc)) {
                                                    dr_code = item1;
                                                    drcode = namedoc;
                                                }
                                            } while (cursor.moveToPrevious());
                                        }
                                        cursor.close();
                                        database.close();

                                    } catch (Exception ex) {
                                        Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_SHORT).show();
                                    }

                                    // dr_code must be resolved before this call, because the
                                    // picker's confirm builds the check URL from it.
                                    SetDateGetNobat();
                                }
                            }
                        }
                    }
                }

            }
        });

    }

    /**
     * Shows a Shamsi date picker that starts at today. Confirming formats the choice into
     * DateGetNobat, builds UrlCheckGetDate from the current clinic, specialty and doctor IDs,
     * starts JSONParseCheckDateGet and closes the dialog.
     */
    public void SetDateGetNobat() {
        final Dialog d = new Dialog(this);
        d.setTitle("انتخاب تاریخ نوبت");
        d.setContentView(R.layout.persian_date_picker);

        final NumberPicker day = (NumberPicker) d.findViewById(R.id.dayNumberPicker);
        final NumberPicker mon = (NumberPicker) d.findViewById(R.id.monthNumberPicker);
        final NumberPicker yer = (NumberPicker) d.findViewById(R.id.yearNumberPicker);

        final TextView txTime = (TextView) d.findViewById(R.id.txt_date_datepicker);
        final Button btSabt = (Button) d.findViewById(R.id.bt_sabt_datepicker);

        // The label shows today's Shamsi date as returned by miladitoshamsi, next to the pickers.
        txTime.setText("امروز : " + miladitoshamsi.getCurrentShamsidate());
        try {
            // A missing font asset is ignored, and the label and button keep the default typeface.
            Typeface font1 = Typeface.createFromAsset(getAssets(), "Font/IRSANS.ttf");
            txTime.setTypeface(font1);
            btSabt.setTypeface(font1);
        } catch (Exception e) {
        }

        // Month and year start at today's values. The year range is fixed in code, so only those
        // years can be picked.
        mon.setMinValue(1);
        mon.setMaxValue(12);
        mon.setValue(Integer.parseInt(miladitoshamsi.getCurrentShamsimon()));

        yer.setMinValue(1401);
        yer.setMaxValue(1405);
        yer.setValue(Integer.parseInt(miladitoshamsi.getCurrentShamsiyer()));

        // The first six Shamsi months have 31 days, the rest 30
        if (Integer.parseInt(miladitoshamsi.getCurrentShamsimon()) <= 6) {
            day.setMinValue(1);
            day.setMaxValue(31);
        } else {
            day.setMinValue(1);
            day.setMaxValue(30);
        }

        // Set after the day range, so today's day falls inside it.
        day.setValue(Integer.parseInt(miladitoshamsi.getCurrentShamsiday()));

        // Only the day range follows the month. When the maximum drops from 31 to 30, NumberPicker
        // pulls a chosen day of 31 down to 30.
        mon.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (mon.getValue() <= 6) {
                    day.setMinValue(1);
                    day.setMaxValue(31);
                } else {
                    day.setMinValue(1);
                    day.setMaxValue(30);
                }

            }
        });

        btSabt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String StrDay, StrMon;
                // Month and day are zero-padded to two digits, each with a leading hyphen. So year
                // Y, month 3, day 7 becomes Y-03-07, and month 11, day 25 becomes Y-11-25.
                if (day.getValue() < 10) {
                    StrDay = "-0" + String.valueOf(day.getValue());
                } else {
                    StrDay = "-" + String.valueOf(day.getValue());

                }

                if (mon.getValue() < 10) {
                    StrMon = "-0" + String.valueOf(mon.getValue());
                } else {
                    StrMon = "-" + String.valueOf(mon.getValue());
                }


                String yerTp = String.valueOf(yer.getValue());
                String StrYer = yerTp.toString();

                String result = StrYer + StrMon + StrDay;
                DateGetNobat = result;

                // The check URL uses hospitalid, special and dr_code as the spinners and the
                // doctor lookup left them.
                UrlCheckGetDate = "http://" + ip + "?FN=Is_FreeTimeApp_WithDate&HID=" + hospitalid + "&SID=" + special + "&DrID=" + dr_code + "&DateGet=" + DateGetNobat;
                JSONParseCheckDateGet jParseCheckDateGet = new JSONParseCheckDateGet();
                jParseCheckDateGet.execute();

                // The dialog closes at once; the answer arrives later in
                // JSONParseCheckDateGet.onPostExecute.
                d.dismiss();
            }
        });
        d.show();
    }


    /**
     * Asks the server whether the picked date has free turns, then shows or hides Rlt_GetNobat
     * accordingly.
     */
    public class JSONParseCheckDateGet extends AsyncTask<String, String, JSONObject> {
        public ProgressDialog pDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable progress dialog covers the screen until the reply is handled.
            pDialog = new ProgressDialog(add_main.this);
            pDialog.setMessage("درحال بررسی وقت نوبت دهی...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        public JSONObject doInBackground(String... args) {
            JSONParser jParser = new JSONParser();
            // Getting JSON from URL
            JSONObject json;
            try {
                json = jParser.getJSONFromUrl(UrlCheckGetDate);
                int xdl = json.length();
                // An empty object or any exception cancels the task, so AsyncTask calls
                // onCancelled instead of onPostExecute and the network-trouble dialog appears.
                if (xdl < 1) {
                    pDialog.dismiss();
                    cancel(true);
                    return null;
                } else
                    return json;
            } catch (Exception e) {
                pDialog.dismiss();
                cancel(true);
                return null;
            }
        }

        @Override
        protected void onCancelled() {
            // Runs on the UI thread after cancel(true) and is the only feedback when the fetch
            // fails or returns nothing.
            AlertDialog.Builder builder1 = new AlertDialog.Builder(add_main.this);
            builder1.setTitle("نرم افزار نمونه");
            builder1.setMessage("به دلیل اختلال در شبکه اینترنت تا دقایقی دیگر دسترسی به برنامه امکانپذیر نیست");
            builder1.setPositiveButton("رویت شد", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            builder1.show();
        }

        @Override
        public void onPostExecute(JSONObject json) {
            // Dismissed again here to close the dialog on the path where the task was not
            // cancelled.
            pDialog.dismiss();

            try {
                // Getting JSON Array
                kelidestan = json.getJSONArray("result");
                json_length = kelidestan.length();
                json_string_1_all = new String[kelidestan.length()];
                // Only the first array element is examined. With spaces removed, an empty value
                // hides the booking area and reports no free turn for DateGetNobat; anything else
                // shows it. An empty array makes getString(0) throw JSONException, which is shown
                // as a toast.
                String yurl = kelidestan.getString(0).toString();
                for (int i = 0; i < kelidestan.length(); i++) {
                    yurl = yurl.replace(" ", "");
                    if (yurl.equals("")) {
                        Rlt_GetNobat.setVisibility(View.GONE);
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(add_main.this);
                        builder1.setTitle("نوبت دهی");
                        builder1.setMessage("کاربر گرامی برای تاریخ : " + DateGetNobat + " هیچ نوبت خالی وجود ندارد");
                        builder1.setPositiveButton("تایید", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        builder1.show();
                    } else {
                        Rlt_GetNobat.setVisibility(View.VISIBLE);

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    private class MyAdapterCheckDateGet extends ArrayAdapter<String> {

        /**
         * Passes straight to ArrayAdapter's four-argument constructor, which binds each string to
         * text view textViewResourceId2 inside layout textViewResourceId.
         */
        public MyAdapterCheckDateGet(Context context, int textViewResourceId, int textViewResourceId2, String[] app_id_string2) {
            super(context, textViewResourceId, textViewResourceId2, app_id_string2);

        }
    }


    //////////////////////////////////////////////////
    //Send Data
    //////////////////////////////////////////////////
    private class senddata extends AsyncTask<String, String, String> {

        /**
         * pDialog, page_output and is belong to one run of senddata. page_output starts empty and
         * stays that way when reading the reply fails.
         */
        private ProgressDialog pDialog;
        private String page_output = "";
        private InputStream is = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(add_main.this);
            pDialog.setTitle("نوبت دهی");
            pDialog.setMessage("در حال بررسی نوبت خالی...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // senddata builds its own CanTurn_OnNet URL from the current IDs and DateGetNobat
            // instead of reading urlsent. onPostExecute parses the reply as a boolean.
            String url = "http://" + ip + "?FN=CanTurn_OnNet&HID=" + hospitalid + "&SID=" + special + "&DrID=" + dr_code + "&DateGet=" + DateGetNobat;

            try {
                // A plain GET through DefaultHttpClient. The three catches only print the stack
                // trace, leaving is null when the request fails.
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpGet gett = new HttpGet(url);
                HttpResponse response = httpClient.execute(gett);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();
            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();
            } catch (ClientProtocolException e) {

                e.printStackTrace();


            } catch (IOException e) {

                e.printStackTrace();

            }
            try {

                // Reads the body line by line as ISO-8859-1 with an 8-character buffer, ending
                // each line with \n. When is is null, building the reader throws, the catch logs
                // it and page_output keeps its initial value.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                // Read Server Response
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // Append server response in string
                    sb.append(line + "\n");
                }

                is.close();

                page_output = sb.toString();

            } catch (Exception e) {
                Log.e("Buffer Error", "Error converting result " + e.toString());
            }
            return page_output;
        }

        @Override
        protected void onPostExecute(String resu) {
            super.onPostExecute(resu);
            // Dismissed before parsing, so the dialog closes even when parsing throws.
            pDialog.dismiss();
            String rest;
            try {
                // Strips the JSON wrapping by plain text removal. Example: {"result":["true"]}
                // loses spaces and newlines, and removing result gives {"":["true"]}. Removing {
                // gives "":["true"]}, removing :[ gives """true"]}, removing ]} gives """true",
                // and removing the quotes leaves true.
                rest = resu;
                rest = rest.replace(" ", "");
                rest = rest.replace("\n", "");
                rest = rest.replace("result", "");
                rest = rest.replace("{", "");
                rest = rest.replace(":[", "");
                rest = rest.replace("]}", "");
                rest = rest.replace("\"", "");
                //set result
                String ResultNobat = rest;
                try {
                    // Boolean.parseBoolean yields true only for true in any letter case; any other
                    // text falls through to the later branches.
                    Boolean boolResultCanGet = Boolean.parseBoolean(ResultNobat.trim());
                    if (boolResultCanGet == true) {

                        // Only a true answer starts the turn request, which fetches urlsent as
                        // built in the phone dialog.
                        JSONParsesent jParsesent = new JSONParsesent();
                        jParsesent.execute();

                    } else if (ResultNobat.equals("")) {
                        // no answer came: the request failed, so nothing is known of the turns
                        Toast.makeText(add_main.this, "عدم دسترسی به اینترنت", Toast.LENGTH_LONG).show();
                    } else {

                        // Any non-empty answer other than true ends here, with a dialog saying
                        // that no free turn remains.
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(add_main.this);
                        builder1.setTitle("نرم افزار نوبت دهی پزشکان");
                        builder1.setMessage("کاربر گرامی نوبت اینترنتی و نوبت تلفنی به پایان رسیده و هیچ نوبت خالی وجود ندارد");
                        builder1.setPositiveButton("رویت شد", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();

                            }
                        });
                        builder1.show();

                    }
                } catch (Exception e) {

                    e.printStackTrace();

                }
            } catch (Exception e) {

                e.printStackTrace();

            }


        }


    }

    /**
     * Fetches urlsent to receive a turn. On success it archives the turn, stores the time for the
     * five-minute lock and returns to MainActivity.
     */
    public class JSONParsesent extends AsyncTask<String, String, JSONObject> {
        public ProgressDialog pDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(add_main.this);
            pDialog.setMessage("درحال دریافت اطلاعات...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        public JSONObject doInBackground(String... args) {
            JSONParser jParser = new JSONParser();
            // Getting JSON from URL
            JSONObject json;
            try {
                json = jParser.getJSONFromUrl(urlsent);
                // Same handling as JSONParseCheckDateGet: an empty object or an exception calls
                // cancel(true), which routes to onCancelled.
                int xdl = json.length();
                if (xdl < 1) {
                    pDialog.dismiss();
                    cancel(true);
                    return null;
                } else
                    return json;
            } catch (Exception e) {
                pDialog.dismiss();
                cancel(true);
                return null;
            }
        }

        @Override
        protected void onCancelled() {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(add_main.this);
            builder1.setTitle("نرم افزار نمونه");
            builder1.setMessage("به دلیل اختلال در شبکه اینترنت تا دقایقی دیگر دسترسی به برنامه امکانپذیر نیست");
            builder1.setPositiveButton("رویت شد", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            builder1.show();
        }

        @Override
        public void onPostExecute(JSONObject json) {
            pDialog.dismiss();

            try {
                // Getting JSON Array
                kelidestansent = json.getJSONArray("result");
                json_lengthsent = kelidestansent.length();
                json_string_1_allsent = new String[kelidestansent.length()];
                // The turn text is the first array element. An empty array makes getString(0)
                // throw JSONException, which leads to the no-free-turn dialog.
                String Tablesr = kelidestansent.getString(0).toString();
                for (int i = 0; i < kelidestansent.length(); i++) {
                    if (Tablesr.equals("")) {
                        Toast.makeText(getApplicationContext(), "نوبت خالی وجود ندارد", Toast.LENGTH_SHORT).show();

                    } else {


                        dbtime.deleteContact();
                        Calendar c = Calendar.getInstance();
                        // Hour and minute are joined unpadded, so 9:05 is stored as 9:5.
                        String TimeNow = String.valueOf(c.get(Calendar.HOUR_OF_DAY)) + ":" + String.valueOf(c.get(Calendar.MINUTE));
                        edate = miladitoshamsi.getCurrentShamsidate().toString();


                        String satr1 = "all";
                        try {
                            // Splitting on double quotes takes the fourth piece as satr1. Example:
                            // a"b"c"d splits into a, b, c and d, so satr1 is d. With fewer than
                            // four pieces the index throws and satr1 falls back to all.
                            String[] items = Tablesr.split("\"");
                            String status = items[1];
                            satr1 = items[3];
                        } catch (Exception nfe) {
                            satr1 = "all";
                        }


                        // The archive row combines the turn text (passed twice), the clinic,
                        // specialty and doctor IDs, the patient code, the phone, the Shamsi date,
                        // the time, a fixed status text and satr1.
                        dbb.insertContact(Tablesr, hospitalid, special, dr_code, ncode, emob, Tablesr, edate, TimeNow, "دریافت شده", satr1);

                        Calendar c2 = Calendar.getInstance();
                        String DatH = String.valueOf(c2.get(Calendar.HOUR_OF_DAY));
                        String DatM = String.valueOf(c2.get(Calendar.MINUTE));
                        // Minute first, then hour, then date, matching columns 0, 1 and 2 that
                        // both lock checks parse from the last row of data_dateofsave.db.
                        dbtime.insertContact(DatM, DatH, edate);

                        AlertDialog.Builder builder1 = new AlertDialog.Builder(add_main.this);
                        builder1.setTitle("اطلاعات نوبت دریافت شده");
                        builder1.setMessage(Tablesr + "\n\nساعت حضور در کلینیک ساعت 8 صبح می باشد");
                        builder1.setPositiveButton("رویت شد", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                Toast.makeText(getApplicationContext(), "اطلاعات کامل نوبت در بایگانی ذخیره شده میباشد", Toast.LENGTH_LONG).show();
                                // Closing the dialog ends this screen and opens MainActivity, so
                                // the next visit goes through the lock check in onCreate.
                                finish();
                                Intent serviceintent1 = new Intent(getApplicationContext(), MainActivity.class);
                                {
                                    startActivity(serviceintent1);
                                }
                            }
                        });
                        builder1.show();
                    }
                }


            } catch (final JSONException e) {
                e.printStackTrace();
                // A malformed reply or an empty array ends here with a no-free-turn dialog;
                // nothing is archived and no lock time is written.
                AlertDialog.Builder builder1 = new AlertDialog.Builder(add_main.this);
                builder1.setTitle("اطلاعات نوبت");
                builder1.setMessage("در امروز هیچ نوبت خالی وجود نداشت");
                builder1.setPositiveButton("رویت شد", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        Toast.makeText(getApplicationContext(), "از شکیبایی شما سپاسگذاریم", Toast.LENGTH_LONG).show();
                    }
                });
                builder1.show();
            }
        }


    }

    /**
     * Same pass-through constructor as MyAdapterCheckDateGet.
     */
    private class MyAdaptersent extends ArrayAdapter<String> {

        public MyAdaptersent(Context context, int textViewResourceId, int textViewResourceId2, String[] app_id_string2) {
            super(context, textViewResourceId, textViewResourceId2, app_id_string2);

        }
    }


    /**
     * Fetches the doctor list for the chosen clinic and specialty from urlpez, rebuilds the doctor
     * table and fills the doctor spinner.
     */
    public class JSONParsedoc extends AsyncTask<String, String, JSONObject> {
        public ProgressDialog pDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(add_main.this);
            pDialog.setMessage("درحال دریافت اطلاعات...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        public JSONObject doInBackground(String... args) {
            JSONParser jParser = new JSONParser();
            // Getting JSON from URL
            JSONObject json;
            try {
                json = jParser.getJSONFromUrl(urlpez);
                // An empty object or an exception cancels the task, as in the other fetch tasks.
                int xdl = json.length();
                if (xdl < 1) {
                    pDialog.dismiss();
                    cancel(true);
                    return null;
                } else
                    return json;
            } catch (Exception e) {
                pDialog.dismiss();
                cancel(true);
                return null;
            }
        }

        @Override
        protected void onCancelled() {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(add_main.this);
            builder1.setTitle("نرم افزار نمونه");
            builder1.setMessage("به دلیل اختلال در شبکه اینترنت تا دقایقی دیگر دسترسی به برنامه امکانپذیر نیست");
            builder1.setPositiveButton("رویت شد", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            builder1.show();
        }

        @Override
        public void onPostExecute(JSONObject json) {
            pDialog.dismiss();

            try {
                // Getting JSON Array
                kelidestanpez = json.getJSONArray(json_namepez);
                json_lengthpez = kelidestanpez.length();
                json_string_1_allpez = new String[kelidestanpez.length()];
                json_string_2_allpez = new String[kelidestanpez.length()];
                //first
                dbdr.deleteContactall();
                dbdr.insertContact("0", "0", "0", "نام پزشک را انتخاب فرمایید", "0");
                for (int i = 0; i < kelidestanpez.length(); i++) {
                    String syurl = "";
                    JSONObject jsonsp = kelidestanpez.getJSONObject(i);
                    // Each element carries all IDs in one DrID string and all names in one DrName
                    // string, both comma-separated. The re-encoding reads text that was decoded as
                    // Latin-1 back as UTF-8 bytes.
                    json_string_1_allpez[i] = new String(jsonsp.getString(json_node_namepez_1).getBytes("ISO-8859-1"), "UTF-8");
                    json_string_2_allpez[i] = new String(jsonsp.getString(json_node_namepez_2).getBytes("ISO-8859-1"), "UTF-8");
                    syurl = json_string_1_allpez[i].toString();
                    String sname = jsonsp.getString(json_node_namepez_2);
                    // Only an ID string longer than three characters is split, and its brackets
                    // and quotes are removed first. Example: DrID ["4","9"] becomes 4,9, and with
                    // one comma in the names the counter is 1, so two rows are stored.
                    if (syurl.length() > 3) {
                        syurl = syurl.replace("[", "");
                        syurl = syurl.replace("]", "");
                        syurl = syurl.replace("[^\\d.]", "");
                        syurl = syurl.replace("\"", "");

                        sname = sname.replace("[", "");
                        sname = sname.replace("]", "");
                        sname = sname.replace("[^\\d.]", "");
                        sname = sname.replace("\"", "");

                        // The number of entries comes from the commas in the names. The ID list
                        // must therefore have at least as many entries, or ls.next() throws.
                        int counter = 0;
                        for (int j = 0; j <= sname.length() - 1; j++) {
                            char c = sname.charAt(j);
                            if (c == ',') {
                                counter++;
                            }
                        }

                        // Both scanners split on a comma with any surrounding whitespace, so 4 , 9
                        // gives 4 and 9.
                        ls = new Scanner(syurl).useDelimiter("\\s*,\\s*");
                        as = new Scanner(sname).useDelimiter("\\s*,\\s*");


                        hosid = new String[counter + 1];
                        hosname = new String[counter + 1];

                        for (int k = 0; k <= counter; k++) {
                            hosid[k] = ls.next();
                            hosname[k] = as.next();
                            // The ID goes in the first argument and the name in the fourth. The
                            // doctor lookups match names in column 3 and take the ID from column
                            // 0.
                            dbdr.insertContact(hosid[k].toString(), "0", "0", hosname[k].toString(), "0");

                        }

                        ls.close();
                    }
                }

                // More than one row means a real doctor beyond the placeholder; then the doctor
                // label, the spinner and the date button appear.
                if (dbdr.getProfilesCount() > 1) {

                    txnpezeshk.setVisibility(View.VISIBLE);
                    spnamep.setVisibility(View.VISIBLE);
                    Bt_GetDateNobat.setVisibility(View.VISIBLE);

                    ArrayList<String> list = new ArrayList<String>();
                    // The spinner shows the list exactly as getAllCotact returns it, placeholder
                    // included, and the confirm button compares against that placeholder.
                    list = dbdr.getAllCotact();
                    // Creating adapter for spinner
                    ArrayAdapter<String> dataAdapterspz = new ArrayAdapter<String>(add_main.this, android.R.layout.simple_spinner_item, list);

                    // Drop down layout style - list view with radio button
                    dataAdapterspz.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    // attaching data adapter to spinner
                    spnamep.setAdapter(dataAdapterspz);
                } else {
                    // With only the placeholder stored, a notice appears, and the doctor spinner
                    // and date button keep their earlier visibility.
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(add_main.this);
                    builder1.setTitle("عدم فعالیت");
                    builder1.setMessage("هیچ پزشکی دارای نوبت خالی نمی باشد");
                    builder1.setPositiveButton("تایید", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder1.show();
                }

            } catch (final JSONException e) {
                e.printStackTrace();
                // JSONException, for example a reply without the result array, shows a
                // no-free-turn dialog for this doctor instead of the spinner.
                AlertDialog.Builder builder1 = new AlertDialog.Builder(add_main.this);
                builder1.setTitle("اطلاعات نوبت");
                builder1.setMessage("در امروز هیچ نوبت خالی برای این پزشک وجود ندارد");
                builder1.setPositiveButton("رویت شد", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        Toast.makeText(getApplicationContext(), "از شکیبایی شما سپاسگذاریم", Toast.LENGTH_LONG).show();
                    }
                });
                builder1.show();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
            }
        }


    }

    /**
     * Same pass-through constructor as MyAdapterCheckDateGet.
     */
    private class MyAdapterdr extends ArrayAdapter<String> {

        public MyAdapterdr(Context context, int textViewResourceId, int textViewResourceId2, String[] app_id_string2) {
            super(context, textViewResourceId, textViewResourceId2, app_id_string2);

        }
    }


    /**
     * Fetches the specialties for the chosen clinic from urlsp, rebuilds the specialty table and
     * fills the specialty spinner.
     */
    public class JSONParsespi extends AsyncTask<String, String, JSONObject> {
        public ProgressDialog pDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(add_main.this);
            pDialog.setMessage("درحال دریافت اطلاعات...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        public JSONObject doInBackground(String... args) {
            JSONParser jParser = new JSONParser();
            // Getting JSON from URL
            JSONObject json;
            try {
                json = jParser.getJSONFromUrl(urlsp);
                // An empty object or an exception cancels the task, as in the other fetch tasks.
                int xdl = json.length();
                if (xdl < 1) {
                    pDialog.dismiss();
                    cancel(true);
                    return null;
                } else
                    return json;
            } catch (Exception e) {
                pDialog.dismiss();
                cancel(true);
                return null;
            }
        }

        @Override
        protected void onCancelled() {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(add_main.this);
            builder1.setTitle("نرم افزار نمونه");
            builder1.setMessage("به دلیل اختلال در شبکه اینترنت تا دقایقی دیگر دسترسی به برنامه امکانپذیر نیست");
            builder1.setPositiveButton("رویت شد", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            builder1.show();
        }

        @Override
        public void onPostExecute(JSONObject json) {
            pDialog.dismiss();

            try {
                // Getting JSON Array
                kelidestansp = json.getJSONArray(json_namesp);
                json_lengthsp = kelidestansp.length();
                json_string_1_allsp = new String[kelidestansp.length()];
                json_string_2_allsp = new String[kelidestansp.length()];
                //first
                dbsp.deleteContactall();
                // The placeholder row is inserted first and included in the count below, so a
                // count above 1 means at least one real specialty.
                dbsp.insertContact("0", "0", "تخصص مورد نظر را انتخاب فرمایید", "0");
                for (int i = 0; i < kelidestansp.length(); i++) {
                    String syurl = "";
                    JSONObject jsonsp = kelidestansp.getJSONObject(i);
                    // SID and SName are split the same way as the doctor reply: comma-separated
                    // IDs and names in one string each.
                    json_string_1_allsp[i] = new String(jsonsp.getString(json_node_namesp_1).getBytes("ISO-8859-1"), "UTF-8");
                    json_string_2_allsp[i] = new String(jsonsp.getString(json_node_namesp_2).getBytes("ISO-8859-1"), "UTF-8");
                    syurl = json_string_1_allsp[i].toString();
                    String sname = jsonsp.getString(json_node_namesp_2);
                    // Only an ID string longer than three characters is split; the names list sets
                    // how many entries are read from both scanners.
                    if (syurl.length() > 3) {
                        syurl = syurl.replace("[", "");
                        syurl = syurl.replace("]", "");
                        syurl = syurl.replace("[^\\d.]", "");
                        syurl = syurl.replace("\"", "");

                        sname = sname.replace("[", "");
                        sname = sname.replace("]", "");
                        sname = sname.replace("[^\\d.]", "");
                        sname = sname.replace("\"", "");

                        int counter = 0;
                        for (int j = 0; j <= sname.length() - 1; j++) {
                            char c = sname.charAt(j);
                            if (c == ',') {
                                counter++;
                            }
                        }

                        ls = new Scanner(syurl).useDelimiter("\\s*,\\s*");
                        as = new Scanner(sname).useDelimiter("\\s*,\\s*");


                        hosid = new String[counter + 1];
                        hosname = new String[counter + 1];

                        for (int k = 0; k <= counter; k++) {
                            hosid[k] = ls.next();
                            hosname[k] = as.next();
                            // The specialty ID is passed in both of the first two arguments.
                            dbsp.insertContact(hosid[k], hosid[k], hosname[k], "0");

                        }

                        ls.close();

                    }
                }
                // With at least one real specialty, the label and spinner appear and the spinner's
                // own listener takes over.
                if (dbsp.getProfilesCount() > 1) {

                    txntakhasos.setVisibility(View.VISIBLE);
                    spnamet.setVisibility(View.VISIBLE);

                    // Spinner Drop down elements
                    ArrayList<String> list = new ArrayList<String>();
                    list = dbsp.getAllCotact();

                    // Creating adapter for spinner
                    ArrayAdapter<String> dataAdapterspz = new ArrayAdapter<String>(add_main.this, android.R.layout.simple_spinner_item, list);

                    // Drop down layout style - list view with radio button
                    dataAdapterspz.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // attaching data adapter to spinner
                    spnamet.setAdapter(dataAdapterspz);


                } else {


                    // With no real specialty, every later step is hidden again before the notice,
                    // so no doctor or date choice from an earlier clinic stays usable.
                    txntakhasos.setVisibility(View.GONE);
                    spnamet.setVisibility(View.GONE);
                    txnpezeshk.setVisibility(View.GONE);
                    spnamep.setVisibility(View.GONE);
                    Rlt_GetNobat.setVisibility(View.GONE);
                    Bt_GetDateNobat.setVisibility(View.GONE);

                    AlertDialog.Builder builder1 = new AlertDialog.Builder(add_main.this);
                    builder1.setTitle("عدم فعالیت");
                    builder1.setMessage("هیچ تخصصی در این ساعت فعال نمیباشد");
                    builder1.setPositiveButton("تایید", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder1.show();

                }

            } catch (final JSONException e) {
                e.printStackTrace();
                AlertDialog.Builder builder1 = new AlertDialog.Builder(add_main.this);
                builder1.setTitle("اطلاعات نوبت");
                builder1.setMessage("برای امروز هیچ تخصصی تعریف نشده است");
                builder1.setPositiveButton("رویت شد", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        Toast.makeText(getApplicationContext(), "از شکیبایی شما سپاسگذاریم", Toast.LENGTH_LONG).show();
                    }
                });
                builder1.show();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same pass-through constructor as MyAdapterCheckDateGet.
     */
    private class MyAdaptersp extends ArrayAdapter<String> {

        public MyAdaptersp(Context context, int textViewResourceId, int textViewResourceId2, String[] app_id_string2) {
            super(context, textViewResourceId, textViewResourceId2, app_id_string2);

        }
    }


    /**
     * Fetches the hospital list at start-up and only refills dbho. The clinic spinner is built
     * from that table when a patient is chosen, so a patient picked before this finishes sees the
     * older table contents.
     */
    public class JSONParsehos extends AsyncTask<String, String, JSONObject> {
        public ProgressDialog pDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(add_main.this);
            pDialog.setMessage("درحال دریافت اطلاعات...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        public JSONObject doInBackground(String... args) {
            JSONParser jParser = new JSONParser();
            // Getting JSON from URL
            JSONObject json;
            // The URL is built here from ip and not from a field prepared before execute, because
            // this task runs once from onCreate.
            String Urlho = "http://" + ip + "?FN=HList";
            try {
                // Unlike the other list tasks, an empty object is not treated as failure; only an
                // exception cancels the task.
                json = jParser.getJSONFromUrl(Urlho);
                return json;
            } catch (Exception e) {
                pDialog.dismiss();
                cancel(true);
                return null;
            }

        }

        @Override
        protected void onCancelled() {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(add_main.this);
            builder1.setTitle("نرم افزار نمونه");
            builder1.setMessage("به دلیل اختلال در شبکه اینترنت تا دقایقی دیگر دسترسی به برنامه امکانپذیر نیست");
            builder1.setPositiveButton("رویت شد", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            builder1.show();
        }

        @Override
        public void onPostExecute(JSONObject json) {
            pDialog.dismiss();

            try {
                // Getting JSON Array
                kelidestan = json.getJSONArray(json_name);
                json_length = kelidestan.length();
                json_string_1_all = new String[kelidestan.length()];
                json_string_2_all = new String[kelidestan.length()];
                // The table is emptied with no placeholder row; the patient listener adds the
                // clinic placeholder to the spinner list instead.
                dbho.deleteContactall();
                for (int i = 0; i < kelidestan.length(); i++) {
                    String syurl = "";
                    JSONObject jsonsp = kelidestan.getJSONObject(i);
                    json_string_1_all[i] = new String(jsonsp.getString(json_node_name_1).getBytes("ISO-8859-1"), "UTF-8");
                    json_string_2_all[i] = new String(jsonsp.getString(json_node_name_2).getBytes("ISO-8859-1"), "UTF-8");
                    syurl = json_string_1_all[i].toString();
                    String sname = jsonsp.getString(json_node_name_2);
                    // Same splitting as the doctor reply: only an ID string longer than three
                    // characters is split, and the names set the entry count.
                    if (syurl.length() > 3) {
                        syurl = syurl.replace("[", "");
                        syurl = syurl.replace("]", "");
                        syurl = syurl.replace("[^\\d.]", "");
                        syurl = syurl.replace("\"", "");

                        sname = sname.replace("[", "");
                        sname = sname.replace("]", "");
                        sname = sname.replace("[^\\d.]", "");
                        sname = sname.replace("\"", "");


                        int counter = 0;
                        for (int j = 0; j <= sname.length() - 1; j++) {
                            char c = sname.charAt(j);
                            if (c == ',') {
                                counter++;
                            }
                        }

                        ls = new Scanner(syurl).useDelimiter("\\s*,\\s*");
                        as = new Scanner(sname).useDelimiter("\\s*,\\s*");


                        hosid = new String[counter + 1];
                        hosname = new String[counter + 1];


                        for (int k = 0; k <= counter; k++) {
                            hosid[k] = ls.next();
                            hosname[k] = as.next();

                            // Each hospital row stores the ID and then the name; the patient
                            // listener's clinic query reads ID from column 0 and name from column
                            // 1.
                            dbho.insertContact(hosid[k].toString(), hosname[k].toString(), 0, 0, "0");

                        }

                        ls.close();

                    }
                }
            } catch (final JSONException e) {
                // JSONException shows a dialog and also a toast saying that no clinic is defined,
                // and dbho keeps whatever rows were inserted before the failure.
                e.printStackTrace();
                AlertDialog.Builder builder1 = new AlertDialog.Builder(add_main.this);
                builder1.setTitle("اطلاعات نوبت");
                builder1.setMessage("برای امروز هیچ کلینیکی تعریف نشده است");
                builder1.setPositiveButton("رویت شد", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        Toast.makeText(getApplicationContext(), "از شکیبایی شما سپاسگذاریم", Toast.LENGTH_LONG).show();
                    }
                });
                builder1.show();
                Toast.makeText(getApplicationContext(), "برای امروز هیچ کلینیکی تعریف نشده است", Toast.LENGTH_LONG).show();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
            }
        }


    }

    private class MyAdapter extends ArrayAdapter<String> {

        /**
         * Same pass-through constructor as MyAdapterCheckDateGet.
         */
        public MyAdapter(Context context, int textViewResourceId, int textViewResourceId2, String[] app_id_string2) {
            super(context, textViewResourceId, textViewResourceId2, app_id_string2);

        }
    }


}
