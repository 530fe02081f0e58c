/*
 * Lets the user pick a saved patient, fetches that patient's lab orders from a server as JSON,
 * lists them, and on a tap fetches the result image, saves it to external storage and opens it in
 * an image viewer. onCreate reads three local SQLite files: text style, the server host and the
 * patient list. The send button runs JSONParse, whose onPostExecute fills the lab, acept and
 * status arrays, copies them into data_lab and binds MyAdapter. A list tap reads the inpatient
 * flag back from data_lab.db, builds urlpdf and runs JSONParsep, which starts DownloadTask, then
 * SaveImage and getImage. The static fields url, urlpdf, labid, labls, ip and ipk carry values
 * between these steps, so each task reads what the step before it stored.
 */
package com.valretro.his_sick;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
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
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class main_lab extends AppCompatActivity {

    /**
     * Keys read from the lab-list response: the top-level array and the three per-entry fields,
     * each holding a comma-joined list.
     */
    private static final String json_name = "result";
    private static final String json_node_name_1 = "LabCode";
    private static final String json_node_name_2 = "AcceptDate";
    private static final String json_node_name_3 = "LabStatus";
    /**
     * Keys read from the result response, whose array entries carry the image address under
     * LabURL.
     */
    private static final String json_namep = "result";
    private static final String json_node_namep_1 = "LabURL";
    /**
     * Static request state: url is built on send and read by JSONParse, urlpdf is built on a list
     * tap and read by JSONParsep, and labid names the saved image file.
     */
    private static String url;
    private static String ipk = "0";
    private static String urlpdf;
    private static String urlpdfd;
    private static String labid;
    /**
     * "1" when the tapped code is stored with the inpatient status label, "0" otherwise; sent as
     * the LS query parameter.
     */
    private static String labls;
    /**
     * Parallel arrays for the displayed rows; MyAdapter indexes all three with the same position,
     * so they must stay the same length.
     */
    public String[] lab;
    public String[] acept;
    public String[] status;
    public int json_length;
    private ProgressDialog pDialog;
    public String app_id_string;
    public String app_id_stringp;
    public String[] json_string_1_all;
    public String[] json_string_2_all;
    public String[] json_string_3_all;
    public String[] json_string_1_allp;
    public int json_lengthp;
    private ListView list;
    private ArrayList<String> arr;
    private ArrayAdapter<String> adapter;
    private MyAdapter myadaptor;
    public String ip;
    /**
     * Dialog id passed to showDialog and dismissDialog; onCreateDialog builds the horizontal
     * progress dialog for it.
     */
    public static final int progress_bar_type = 0;
    /**
     * Tokenizers over the comma-joined date, code and status strings, split in step one item at a
     * time.
     */
    Scanner as;
    Scanner ls;
    Scanner vs;
    Spinner spnamebimar;
    LinearLayout lin;

    TextView tvtop;
    TextView tvname;
    /**
     * Sent unchanged as the Mob query parameter of the lab-list request.
     */
    String tel = "0";
    /**
     * NCODEE is overwritten for every patient row scanned; ncode keeps only the code of the row
     * whose name matches the spinner choice.
     */
    String NCODEE;
    String ncode;
    TextView tx1;
    TextView tx2;
    TextView tx3;
    /**
     * Last parsed response arrays: kelidestan from the lab list, pdf from the result request.
     */
    JSONArray kelidestan = null;
    JSONArray pdf = null;
    /**
     * Set to 1 once at least one lab item has been parsed; decides between showing the list and
     * the "no tests" toast.
     */
    Integer checklab = 0;
    private data_seting dbset;
    private data_lab dblab;
    private static final int PERMISSION_CALLBACK_CONSTANT = 100;
    /**
     * Checked on API 22 and above; the send button is only made visible here when all three are
     * granted.
     */
    String[] permissionsRequired = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
            , Manifest.permission.INTERNET};

    /**
     * Sets up the views, applies the stored text style, loads the server host and patients, and
     * wires the send, back and list-item handlers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Installs a VM policy with no detections enabled, so no VM-level StrictMode checks run
        // for this process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        setContentView(R.layout.main_f_lab);
        Button bt=(Button)findViewById(R.id.bt_lab_sendcode_main);
        ImageButton ibback=(ImageButton)findViewById(R.id.bt_back_lab);
        list = (ListView) findViewById(R.id.list_lab_main);
        spnamebimar=(Spinner)findViewById(R.id.spin_name_lab);
        lin=(LinearLayout)findViewById(R.id.lin_lab);
        tvtop=(TextView)findViewById(R.id.Tx_Top_lab);
        tvname=(TextView)findViewById(R.id.txt_name_lab);
        tx1=(TextView)findViewById(R.id.tx1_lab);
        tx2=(TextView)findViewById(R.id.tx2_lab);
        tx3=(TextView)findViewById(R.id.tx3_lab);

        // Hides the soft keyboard if a view already has focus when the screen opens.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        try {
            // On API 22 (LOLLIPOP_MR1) and above the button is shown only if storage and internet
            // permissions are all granted; otherwise a dialog offers to request them. The button's
            // visibility is decided only here, so after granting, the screen has to be opened
            // again, as the dialog text asks.
            int currentAPIVersion = Build.VERSION.SDK_INT;
            if (currentAPIVersion >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (ActivityCompat.checkSelfPermission(this, permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(this, permissionsRequired[1]) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(this, permissionsRequired[2]) == PackageManager.PERMISSION_GRANTED) {
                    bt.setVisibility(View.VISIBLE);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("تنظیم دسترسی");
                    builder.setMessage("کاربر گرامی جهت نمایش جواب آزمایشات ، نرم افزار نیاز دسترسی به حافظه خارجی دارد\n\n" +
                            "لطفا بعد از تایید دسترسی یکبار برنامه را دوباره اجرا نمائید");
                    builder.setPositiveButton("افزودن", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            try {
                                // Each missing permission triggers a request for the whole array,
                                // so with several missing the system may receive more than one
                                // request; failures are swallowed.
                                if (ActivityCompat.checkSelfPermission(main_lab.this, permissionsRequired[0])
                                        != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(main_lab.this, permissionsRequired,
                                            PERMISSION_CALLBACK_CONSTANT);

                                }
                                if (ActivityCompat.checkSelfPermission(main_lab.this, permissionsRequired[1])
                                        != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(main_lab.this, permissionsRequired,
                                            PERMISSION_CALLBACK_CONSTANT);

                                }
                                if (ActivityCompat.checkSelfPermission(main_lab.this, permissionsRequired[2])
                                        != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(main_lab.this, permissionsRequired,
                                            PERMISSION_CALLBACK_CONSTANT);

                                }
                            } catch (Exception ex) {

                            }
                        }
                    });
                    builder.setNegativeButton("لغو", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
            } else {
                bt.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            // If the permission check throws, the button is shown anyway.
            bt.setVisibility(View.VISIBLE);
        }


        // dblab is the helper used later to clear and refill the lab table that list taps read
        // from data_lab.db.
        dbset = new data_seting(this);
        dblab = new data_lab(this);
        try {
            // Reads the last row of data_font.db: column 1 is the text size (12, 15 or 18 sp) and
            // column 2 a colour code (1, 2 or 3). Any other value leaves the layout default. A
            // missing table or empty cursor throws on getString and only shows a toast.
            SQLiteDatabase db2 = openOrCreateDatabase("data_font.db", MODE_PRIVATE, null);
            Cursor cx = db2.rawQuery("SELECT * FROM contacts", null);
            cx.moveToLast();
            String a3 = cx.getString(0).toString();
            String b3 = cx.getString(1).toString();
            String c3 = cx.getString(2).toString();
            if (b3.equals("12")) {
                tvtop.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tvname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            } else if (b3.equals("15")) {
                tvtop.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tvname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

            } else if (b3.equals("18")) {
                tvtop.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tvname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

            }
            if (c3.equals("1")) {
                tvtop.setTextColor(getResources().getColor(R.color.reda));
                tvname.setTextColor(getResources().getColor(R.color.reda));

            } else if (c3.equals("2")) {

                tvtop.setTextColor(getResources().getColor(R.color.red2));
                tvname.setTextColor(getResources().getColor(R.color.red2));

            } else if (c3.equals("3")) {
                tvtop.setTextColor(getResources().getColor(R.color.redbl));
                tvname.setTextColor(getResources().getColor(R.color.redbl));

            }
            cx.close();
            db2.close();
        } catch (Exception e) {
            Toast.makeText(this.getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
        }

        try {
            // Applies the bundled font; if the asset cannot be loaded the views keep their default
            // typeface and nothing is reported.
            Typeface typeface = Typeface.createFromAsset(this.getApplicationContext().getAssets(), "Fonts/IRSANS.ttf");
            tvtop.setTypeface(typeface);
            tx1.setTypeface(typeface);
            tx2.setTypeface(typeface);
            tx3.setTypeface(typeface);
            tvname.setTypeface(typeface);
            bt.setTypeface(typeface);
        } catch (Exception ex) {

        }
        try {
            // The last row of data_seting.db holds the server host in column 1. It prefixes every
            // request URL, and the comparison below decides ipk, which is sent as IPK. Any failure
            // leaves ip null and is silently ignored.
            SQLiteDatabase db3 = openOrCreateDatabase("data_seting.db", MODE_PRIVATE, null);
            Cursor c22 = db3.rawQuery("SELECT * FROM contacts", null);
            c22.moveToLast();
            String err = c22.getString(0).toString();
            ip = c22.getString(1).toString();
                if (ip.equals("10.30.72.212")) {
                    ipk = "0";
                } else if (ip.equals("10.30.72.212")) {
                    ipk = "1";
                }

            c22.close();
            db3.close();
        } catch (Exception ex) {

        }

        // The spinner's first entry is a prompt. Patient names from column 1 are added only when
        // their code in column 2 has at least five characters, so rows with shorter codes cannot
        // be chosen. Duplicate names appear twice.
        List<String> categories = new ArrayList<String>();
        try {
            categories.add("بیمار مورد نظر را انتخاب فرمایید");
            SQLiteDatabase db = openOrCreateDatabase("data_sick_online1.db", MODE_PRIVATE, null);
            Cursor cs = db.rawQuery("SELECT * FROM contact", null);
            if (cs.moveToFirst()) {
                do {
                    String a = cs.getString(0).toString();
                    String b = cs.getString(1).toString();
                    String c = cs.getString(2).toString();
                    if (c.length() >= 5) {
                        String d = b;
                        categories.add(d);
                    }
                } while (cs.moveToNext());

            }
            cs.close();
            db.close();
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "اطلاعات افراد ذخیره نمیباشند", Toast.LENGTH_LONG).show();
        }
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spnamebimar.setAdapter(dataAdapter);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing the prompt entry only shows a toast. Otherwise the whole patient table
                // is scanned again and ncode takes the code of the last row whose name equals the
                // choice. With no match, ncode keeps its earlier value, which is null on the first
                // send.
                String s = spnamebimar.getSelectedItem().toString();
                if (s.equals("بیمار مورد نظر را انتخاب فرمایید")) {
                    Toast.makeText(main_lab.this.getApplicationContext(), "بیمار مورد نظر را انتخاب فرمایید", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        SQLiteDatabase db = openOrCreateDatabase("data_sick_online1.db", MODE_PRIVATE, null);
                        Cursor cs = db.rawQuery("SELECT * FROM contact", null);
                        if (cs.moveToFirst()) {
                            do {
                                String a = cs.getString(0).toString();
                                String b = cs.getString(1).toString();
                                NCODEE = cs.getString(2).toString();
                                if (s.equals(b)) {
                                    ncode = NCODEE;
                                }
                            } while (cs.moveToNext());
                        }
                        cs.close();
                        db.close();
                    } catch (Exception ex) {
                        Toast.makeText(main_lab.this.getApplicationContext(), "اطلاعات افراد ذخیره نمیباشند", Toast.LENGTH_LONG).show();
                    }

                    // Only checks that some active network exists, not that it is actually
                    // connected.
                    ConnectivityManager cm =
                            (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    boolean isConnected = activeNetwork != null;
                    if (isConnected == false) {
                        Toast.makeText(getApplicationContext(), "اینترنت سیستم شما قطع میباشد ،لطفا دوباره تلاش نمایید", Toast.LENGTH_LONG).show();
                    } else {

                        url = "http://" + ip + "?FN=LabList&NC=" + ncode + "&SK=1&Mob=" + tel;
                        new JSONParse().execute();
                    }
                }
            }
        });
        ibback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Recovers the lab code from the row text by removing the label prefix, if
                // present, and every space, so it can be compared with column 0 of the lab table.
                String selectedItem = ((TextView) view.findViewById(R.id.textview1))
                        .getText().toString().replace("کد : ", "").replace(" ", "");
                String s = selectedItem;
                try {
                    // Walks the stored lab rows from last to first and sets labls from the status
                    // text of each row whose code matches. With no match, labls keeps its previous
                    // value, which is null before the first match.
                    SQLiteDatabase db = openOrCreateDatabase("data_lab.db", MODE_PRIVATE, null);
                    Cursor cs = db.rawQuery("SELECT * FROM contacts", null);
                    if (cs.moveToLast()) {
                        do {
                            String a = cs.getString(0).toString();
                            String b = cs.getString(1).toString();
                            String c = cs.getString(2).toString();
                            if (s.equals(a)) {
                                if (c.equals("بستری")) {
                                    labls = "1";
                                } else {
                                    labls = "0";

                                }

                            }
                        } while (cs.moveToPrevious());
                    }
                    cs.close();
                    db.close();
                } catch (Exception e) {
                    Toast.makeText(main_lab.this.getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                }

                // labid must be set before the download starts, because labImageFile builds the
                // saved image's file name from it.
                labid = s;
                urlpdf = "http://" + ip + "?FN=LabResult&LC=" + s + "&LS=" + labls + "&IPK=" + ipk;
                new JSONParsep().execute();

            }
        });
    }

    /**
     * Builds the dialog for showDialog(progress_bar_type) and stores it in the activity's pDialog
     * field, which DownloadFileFromURL's onProgressUpdate sets to a 0–100 percentage. JSONParse
     * and JSONParsep have separate pDialog fields of their own.
     */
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
     * Fetches a bitmap from path on the calling thread; permitAll lifts StrictMode's
     * network-on-main-thread check for that thread. The bitmap is only shown in a toast, not
     * stored. A non-200 response does nothing, and errors are toasted and logged.
     */
    public void DownloadImageFromPath(String path) {
        InputStream in = null;
        Bitmap bmp = null;
        int responseCode = -1;
        try {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            URL url = new URL(path);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setDoInput(true);
            con.connect();
            responseCode = con.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                //download
                in = con.getInputStream();
                bmp = BitmapFactory.decodeStream(in);
                in.close();

                Toast.makeText(this, bmp.toString(), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            Toast.makeText(this, "Exception:" + ex.toString(), Toast.LENGTH_SHORT).show();
            Log.e("Exception", ex.toString());
        }
    }

    /**
     * Returns <external storage>/<labid>.jpg. It throws IOException if the canonical path leaves
     * the storage root; for example labid "../x" resolves outside and is rejected. The separator
     * is added to the base first so that a sibling directory whose name starts with the base name
     * cannot pass the prefix check.
     */
    private File labImageFile() throws IOException {
        File base = Environment.getExternalStorageDirectory();
        File file = new File(base, labid + ".jpg");
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        if (!file.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Invalid lab code: " + labid);
        }
        return file;
    }

    /**
     * Encodes the bitmap as a JPEG at quality 100 in memory, then writes it to labImageFile. It
     * returns without writing if the path is rejected or the file cannot be opened. Other write or
     * close errors are only printed, so a partly written file can remain.
     */
    private void SaveImage(Bitmap finalBitmap) {

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        File myDir;
        try {
            myDir = labImageFile();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        try {
            // The result is ignored; FileOutputStream below creates or truncates the file either
            // way.
            myDir.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(myDir);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        try {
            fos.write(bytes.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the saved image through a content URI with read permission granted to the viewer.
     * getUriForFile throws if the file is not under a root configured for this authority, and that
     * exception is not caught here. Nothing opens if the file is missing, and a missing viewer app
     * is ignored.
     */
    public void getImage() {

        File file;
        try {
            file = labImageFile();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Toast.makeText(this, file.getPath(), Toast.LENGTH_LONG).show();
        Uri path = FileProvider.getUriForFile(this, "com.valretro.his_sick.provider", file);
        if (file.exists()) {
            Intent objIntent = new Intent();
            objIntent.setAction(android.content.Intent.ACTION_VIEW);
            objIntent.setDataAndType(path, "image/*");
            objIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(objIntent);
            } catch (ActivityNotFoundException ae) {
            }

        }
    }

    /**
     * Downloads and decodes one image off the UI thread, then on the UI thread saves it before
     * opening it. That order matters, because getImage only acts if the file already exists.
     */
    private class DownloadTask extends AsyncTask<URL, Void, Bitmap> {
        protected void onPreExecute() {

        }


        /**
         * Returns null on an IOException. BitmapFactory.decodeStream also returns null for data it
         * cannot decode, and both cases lead to the "Error" toast.
         */
        protected Bitmap doInBackground(URL... urls) {
            URL url = urls[0];
            HttpURLConnection connection = null;
            try {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                InputStream inputStream = connection.getInputStream();
                BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                return BitmapFactory.decodeStream(bufferedInputStream);


            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        protected void onPostExecute(Bitmap result) {
            // save the downloaded image and show it
            if (result != null) {
                SaveImage(result);
                getImage();

            } else {
                Toast.makeText(main_lab.this, "Error", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Inflates a fresh row on every call, without reusing convertView, and fills its three text
     * views from the outer lab, acept and status arrays at the same position. Those arrays must
     * therefore be at least as long as the array given to the constructor.
     */
    private class MyAdapter extends ArrayAdapter<String> {

        public MyAdapter(Context context, int resource, int textViewResourceId, String[] objects) {
            super(context, resource, textViewResourceId, objects);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View row = inflater.inflate(R.layout.list_item_lab, parent, false);

            String singleItemlab = lab[position];
            TextView txt = (TextView) row.findViewById(R.id.textview1);
            txt.setText(singleItemlab);

            String singleItemac = acept[position];
            TextView txt2 = (TextView) row.findViewById(R.id.textView2);
            txt2.setText(singleItemac);

            String singleItemst = status[position];
            TextView txt3 = (TextView) row.findViewById(R.id.textView3);
            txt3.setText(singleItemst);

            try {
                Typeface typeface = Typeface.createFromAsset(main_lab.this.getApplicationContext().getAssets(), "Fonts/IRSANS.ttf");
                txt.setTypeface(typeface);
                txt2.setTypeface(typeface);
                txt3.setTypeface(typeface);
            } catch (Exception ex) {

            }
            return row;
        }
    }

    /**
     * Fetches the lab list for the static url and turns it into the visible rows and the data_lab
     * table.
     */
    public class JSONParse extends AsyncTask<String, String, JSONObject> {
        public ProgressDialog pDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(main_lab.this);
            pDialog.setMessage("درحال دریافت اطلاعات...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        public JSONObject doInBackground(String... args) {
            try {
                JSONParser jParser = new JSONParser();
                JSONObject json = jParser.getJSONFromUrl(url);
                if (json.length() < 1) {
                    pDialog.dismiss();
                    cancel(true);
                    return null;
                }
                return json;
            } catch (Exception ex) {
                pDialog.dismiss();
                cancel(true);
                return null;
            }
        }

        @Override
        protected void onCancelled() {
            AlertDialog.Builder builder = new AlertDialog.Builder(main_lab.this);
            builder.setTitle("نرم افزار نمونه");
            builder.setMessage("به دلیل اختلال در شبکه اینترنت تا دقایقی دیگر دسترسی به برنامه امکانپذیر نیست");
            builder.setPositiveButton("رویت شد", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.show();
        }

        @Override
        public void onPostExecute(JSONObject json) {
            // Rebuilds the lab table from scratch: it is cleared, a header row is inserted, and
            // then one row is added per parsed item.
            pDialog.dismiss();
            try {
                kelidestan = json.getJSONArray(json_name);
                json_length = kelidestan.length();
                json_string_1_all = new String[kelidestan.length()];
                json_string_2_all = new String[kelidestan.length()];
                json_string_3_all = new String[kelidestan.length()];
                dblab.deleteContact();
                dblab.insertContact("کد پیگیری", "تاریخ", "وضعیت");
                checklab = 0;
                for (int i = 0; i < kelidestan.length(); i++) {
                    JSONObject z = kelidestan.getJSONObject(i);
                    // Turns the string back into its ISO-8859-1 bytes and decodes them as UTF-8,
                    // which restores UTF-8 text that arrived read as Latin-1 characters.
                    json_string_1_all[i] = new String(z.getString(json_node_name_1).getBytes("ISO-8859-1"), "UTF-8");
                    json_string_2_all[i] = new String(z.getString(json_node_name_2).getBytes("ISO-8859-1"), "UTF-8");
                    json_string_3_all[i] = new String(z.getString(json_node_name_3).getBytes("ISO-8859-1"), "UTF-8");
                    String ls1 = json_string_1_all[i].toString();
                    String as1 = json_string_2_all[i].toString();
                    String vs1 = json_string_3_all[i].toString();
                    // Entries whose code string has ten characters or fewer are skipped. Otherwise
                    // brackets and quotes are stripped, so "[\"123456\",\"123457\"]" becomes
                    // "123456,123457".
                    if (ls1.length() > 10) {
                        ls1 = ls1.replace("[", "");
                        ls1 = ls1.replace("]", "");
                        ls1 = ls1.replace("[^\\d.]", "");
                        ls1 = ls1.replace("\"", "");
                        as1 = as1.replace("[", "");
                        as1 = as1.replace("]", "");
                        as1 = as1.replace("[^\\d.]", "");
                        as1 = as1.replace("\"", "");
                        vs1 = vs1.replace("[", "");
                        vs1 = vs1.replace("]", "");
                        vs1 = vs1.replace("[^\\d.]", "");
                        vs1 = vs1.replace("\"", "");
                        int onvan = 0;
                        // The array size comes from the commas in the date string:
                        // "1400/01/02,1400/02/03" has one comma, giving two slots. The code and
                        // status lists are read with the same count.
                        for (int x = 0; x <= as1.length() - 1; x++) {
                            if (as1.charAt(x) == ',') {
                                onvan = onvan + 1;

                            }
                        }
                        ls = new Scanner(ls1).useDelimiter("\\s*,\\s*");
                        as = new Scanner(as1).useDelimiter("\\s*,\\s*");
                        vs = new Scanner(vs1).useDelimiter("\\s*,\\s*");
                        lab = new String[onvan + 1];
                        acept = new String[onvan + 1];
                        status = new String[onvan + 1];
                        // Status "0" becomes the outpatient label and anything else the inpatient
                        // label; the list tap later reads that label back to choose LS.
                        for (int aa = 0; aa <= onvan; aa++) {
                            checklab = 1;
                            lab[aa] = ls.next();
                            acept[aa] = as.next();
                            String f1 = vs.next().toString();
                            if (f1.equals("0")) {
                                status[aa] = "سرپایی";
                            } else {
                                status[aa] = "بستری";
                            }
                            dblab.insertContact(lab[aa].toString(), acept[aa].toString(), status[aa].toString());
                        }
                        ls.close();
                    }
                }
                // lab, acept and status are reassigned for each qualifying entry, so only the last
                // one is shown, although every entry's items were inserted into the table.
                if (checklab == 1) {
                    lin.setVisibility(View.VISIBLE);
                    adapter = new MyAdapter(main_lab.this, R.layout.list_layout, R.id.textview1, lab);
                    list.setAdapter(adapter);
                } else {
                    Toast.makeText(getApplicationContext(), "هیچ آزمایشی برای شما ثبت نشده است", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fetches the result-image address for urlpdf and hands it to DownloadTask; an empty response
     * or any failure cancels it as in JSONParse.
     */
    public class JSONParsep extends AsyncTask<String, String, JSONObject> {
        public ProgressDialog pDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(main_lab.this);
            pDialog.setMessage("درحال دریافت اطلاعات...\nتا زمان نمایش تصویر لطفا منتظر بمانید");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        public JSONObject doInBackground(String... args) {
            try {
                JSONParser jParser = new JSONParser();
                JSONObject jsonp = jParser.getJSONFromUrl(urlpdf);
                if (jsonp.length() < 1) {
                    pDialog.dismiss();
                    cancel(true);
                    return null;
                }
                return jsonp;
            } catch (Exception ex) {
                pDialog.dismiss();
                cancel(true);
                return null;
            }
        }

        @Override
        protected void onCancelled() {
            AlertDialog.Builder builder = new AlertDialog.Builder(main_lab.this);
            builder.setTitle("نرم افزار نمونه");
            builder.setMessage("به دلیل اختلال در شبکه اینترنت تا دقایقی دیگر دسترسی به برنامه امکانپذیر نیست");
            builder.setPositiveButton("رویت شد", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.show();
        }

        @Override
        public void onPostExecute(JSONObject jsonp) {
            pDialog.dismiss();
            try {
                pdf = jsonp.getJSONArray(json_namep);
                json_lengthp = pdf.length();
                json_string_1_allp = new String[pdf.length()];
                urlpdfd = "";
                // Each LabURL is cleaned of brackets, quotes and backslashes, and the text ":45"
                // is removed. Only the last entry's address is kept. With an empty array urlpdfd
                // stays "", and new URL fails with the MalformedURLException handled below.
                for (int i = 0; i < pdf.length(); i++) {
                    JSONObject z = pdf.getJSONObject(i);
                    json_string_1_allp[i] = new String(z.getString(json_node_namep_1).getBytes("ISO-8859-1"), "UTF-8");
                    urlpdfd = json_string_1_allp[i].toString();
                    urlpdfd = urlpdfd.replace("[", "");
                    urlpdfd = urlpdfd.replace("]", "");
                    urlpdfd = urlpdfd.replace("'", "");
                    urlpdfd = urlpdfd.replace("\"", "");
                    urlpdfd = urlpdfd.replace("\\", "");
                    urlpdfd = urlpdfd.replace(":45", "");
                }
                URL url = new URL(urlpdfd);
                DownloadTask downloadTask = new DownloadTask();
                downloadTask.execute(url);

            } catch (JSONException ex) {
                pDialog.dismiss();
                ex.printStackTrace();
                Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
            } catch (UnsupportedEncodingException ea) {
                pDialog.dismiss();
                ea.printStackTrace();
                Toast.makeText(getApplicationContext(), ea.toString(), Toast.LENGTH_LONG).show();
            } catch (MalformedURLException u) {
                pDialog.dismiss();
                u.printStackTrace();
                Toast.makeText(getApplicationContext(), u.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Streams a file from f_url[0] to labImageFile and reports progress through the dialog made by
     * onCreateDialog. It then opens the file if it exists.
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
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                // The connection is opened once to read the content length, and url.openStream
                // opens a second one for the data.
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();

                // input stream to read file - with 40k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 40960);

                // Output stream to write file
                OutputStream output = new FileOutputStream(labImageFile());

                // Copies in 5 KB chunks. total is a long so that total * 100 does not overflow an
                // int; for 51200 of 204800 bytes the published value is 25.
                byte data[] = new byte[5120];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;

                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                // Any failure is only logged. onPostExecute still runs and reports a problem if
                // the file does not exist.
                Log.e("Error: ", e.getMessage());
            }

            return null;
        }


        /**
         * Runs on the UI thread and updates the activity's pDialog, which must already exist from
         * showDialog in onPreExecute.
         */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }


        @Override
        protected void onPostExecute(String file_url) {
// dismiss the dialog after the file was downloaded
            dismissDialog(progress_bar_type);

            // Display File path after downloading
            String s = "";
            // Starts as the plain path string; it is replaced by the checked path from
            // labImageFile, which also decides whether the file is opened.
            s = Environment.getExternalStorageDirectory().toString() + "/" + labid + ".jpg";
            try {

                File f = labImageFile();
                s = f.getPath();
                if (f.exists()) {
                    Toast.makeText(getApplicationContext(), "فایل شما در این مسیر ذخیره شد :" + s, Toast.LENGTH_LONG).show();
                    Uri photoURI = FileProvider.getUriForFile(main_lab.this,
                            "com.valretro.his_sick.provider",
                            f);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(photoURI, "image/*");
                    // Grants the viewer read and write access to the content URI. A missing viewer
                    // or a failed URI lookup ends in the catch below, which shows a toast.
                    intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);

                } else {
                    Toast.makeText(getApplicationContext(), "وجود مشکل در ذخیره فایل", Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), "وجود مشکل در اجرای فایل" + ex.toString(), Toast.LENGTH_LONG).show();
            }
        }

    }
}
