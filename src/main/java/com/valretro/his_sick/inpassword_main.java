/*
 * Runs the login screen: on first launch it seeds the local settings, font and password databases.
 * It reads the server address and the password rule back from the last rows of those databases,
 * then starts senddata to ask the server whether a personnel code is required. senddata sets
 * flagnhis and always starts JSONParsever, which compares the server's version number with the
 * installed versionCode and can start DownloadFileFromURL; that task keeps the APK only when
 * isSignedAsInstalledPackage accepts it. The login button checks the national code, the password
 * and connectivity. It then either has JSONParse validate against the server, filling dbsick and
 * opening MainActivity, or writes a local placeholder record and opens MainActivity directly.
 */
package com.valretro.his_sick;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.loopj.android.http.HttpGet;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity's fields are shared state for the inner AsyncTasks, which read and write them on
 * the UI thread in onPreExecute and onPostExecute.
 */
public class inpassword_main extends AppCompatActivity {
    /**
     * Holds only the download progress dialog built in onCreateDialog; the inner tasks declare
     * their own pDialog fields, which shadow this one.
     */
    private ProgressDialog pDialog;
    /**
     * Dialog id passed to showDialog and dismissDialog and matched in onCreateDialog.
     */
    public static final int progress_bar_type = 0;
    /**
     * Version number parsed in JSONParsever; it is compared with versionCode and also names the
     * downloaded file, so version 12 is saved as IVRApp12.apk.
     */
    Integer idver;
	private data_phonenumber dbphone;
    private data_password dbpass;
    private data_seting dbset;
    private data_sick_online dbsick;
    private data_font dbfont;
    private data_flagnoeehis dbflaghis;
    /**
     * Copy of the personnel field, taken just before server validation.
     */
    public  String personcode;
    /**
     * epass is the typed password, ip is column 1 of the last settings row, pass and faaal are
     * columns 1 and 2 of the last password row, and flagnhis "1" means the server checks a
     * personnel code.
     */
    public String epass,ip,faaal,pass,flagnhis;
    /**
     * Input fields for the national code, password and personnel code; the click handler reads
     * them, and JSONParse reads the first and last after a successful check.
     */
    EditText etnc;
    EditText etpass;
    EditText etperson;
    Context cnx;
    /**
     * Split the comma-separated code, name and insurance lists of one JSON element in JSONParse.
     */
    Scanner ncodeScanner;
    Scanner nameScanner;
	Scanner insuranceScanner;
	
	
	/**
	 * Per-element arrays rebuilt for each JSON element; each is sized from the comma count of the
	 * name list.
	 */
	public String[] ncodee;
	public String[] namee;
	public String[] insur;

    public String app_id_string;
    public String app_id_stringver;
	/**
	 * UTF-8 re-decoded copies of each element's fields, filled in the parse loops of JSONParse and
	 * JSONParsever.
	 */
	public String[] json_string_1_all;
    public String[] json_string_2_all;
    public String[] json_string_3_all;
    public String[] json_stringver_1_all;
    public String[] json_stringver_2_all;
    public int json_length;
    public int json_lengthver;
    String urlver;
    /**
     * Static login URL: the click handler builds it and JSONParse.doInBackground reads it, so it
     * must be set before that task executes.
     */
    private static String url;
	/**
	 * Keys of the validation response: a top-level "result" array whose elements carry the code,
	 * name and insurance lists.
	 */
	private static final String json_name = "result";
	private static final String json_node_name_1 = "NCode";
    private static final String json_node_name_2 = "NameFamily";
    private static final String json_node_name_3 = "Insurance";
	JSONArray hakimmes = null;

    /**
     * Keys of the version response: a "result" array whose elements carry Version and URL.
     */
    private static final String json_namever = "result";
    private static final String json_node_namever_1 = "Version";
    private static final String json_node_namever_2 = "URL";
    JSONArray hakimmesver = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or the lookups below return null.
        setContentView(R.layout.inpassword_f);
        cnx=this;
        etnc=(EditText)findViewById(R.id.et_ncode_pass);
        etpass=(EditText)findViewById(R.id.et_tel_pass);
        etperson=(EditText)findViewById(R.id.et_person_pass);

        Button  btn1 = (Button) findViewById(R.id.bt_in_pass);
        ImageButton btnset=(ImageButton)findViewById(R.id.bt_seting_inpass);
        // The settings button is hidden from the start, so its listener below fires only if the
        // button is made visible again.
        btnset.setVisibility(View.GONE);

        dbset = new data_seting(this);
        dbsick = new data_sick_online(this);
        dbfont = new data_font(this);
        dbphone= new data_phonenumber(this);
        dbpass=new data_password(this);
        dbflaghis=new data_flagnoeehis(this);

        try{
            ///////////////////////////////////////////////////////////
            SharedPreferences prefs = getSharedPreferences("Prefss", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            Boolean firstRun = prefs.getBoolean("FIRSTRUN", true);
            if (firstRun == true) {
                dbset.deleteContact();
                dbset.insertContact("1", "api.example/service", "");
                dbfont.insertContact("1", "15", "3");
                // Seeds password "0" and faaal "0", which the code below treats as no password
                // required and a hidden password field.
                dbpass.insertContact("1", "0", "0");
                editor.putBoolean("FIRSTRUN", false);
                editor.commit();
            }


        } catch(Exception ecce)
        {

        }

        try {
            // Returns from onCreate only when all three permissions are denied; the font, stored
            // settings, server check and button listeners are then never set up.
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED
                    ) {
                // none of the network permissions is granted

                return;
            }}
        catch (Exception ax)
        {

        }
        /////////////////////////////////////
        // choose font
        try {
            // A missing or unreadable font asset throws, the exception is swallowed, and the
            // fields keep the default typeface.
            final String fontPath = "Fonts/IRSANS.ttf";
            Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(), fontPath);
            etnc.setTypeface(tf);
            etpass.setTypeface(tf);
            etperson.setTypeface(tf);
            btn1.setTypeface(tf);
        }
        catch (Exception ex)
        {

        }
        try {
            // moveToLast makes the newest settings row win. On an empty table getString throws,
            // the catch swallows it, and ip stays at its previous value, null on a fresh activity.
            SQLiteDatabase db = openOrCreateDatabase("data_seting.db", MODE_PRIVATE, null);

            Cursor phones = db.rawQuery("SELECT * FROM " + "contacts",null );

            phones.moveToLast();
            String id = phones.getString(0).toString();
            String ip1 = phones.getString(1).toString();
            ip=ip1;

            phones.close();
            db.close();
        } catch (Exception ty) {
        }


        // With no usable address the settings screen opens on top, but this activity keeps running
        // and still starts senddata below.
        if(ip == null || ip.equals("0"))
        {   startActivity(new Intent(getApplicationContext(), seting_net.class));

        }
        //////////////////////////////////////////////
        try {
            // Same last-row read for the password database; faaal "0" or empty hides the password
            // field, because the click handler skips the password check in that case.
            SQLiteDatabase dbpass = openOrCreateDatabase("data_password.db", MODE_PRIVATE, null);

            Cursor phones = dbpass.rawQuery("SELECT * FROM " + "contacts",null );

            phones.moveToLast();
            String id = phones.getString(0).toString();
            String passdb = phones.getString(1).toString();
            String faaaldb = phones.getString(2).toString();
            pass=passdb;
            faaal=faaaldb;
            if(faaal.equals("0") || faaal.equals(""))
            {        etpass.setVisibility(View.GONE);
            }


            phones.close();
            dbpass.close();
        } catch (Exception ty) {

        }

            try {
                // Clears the server records and defaults to requiring a personnel code before
                // senddata answers. This way flagnhis is never null when the button is pressed,
                // and senddata's onPostExecute may then override it.
                dbsick.deleteContactall();
                flagnhis="1";
                etperson.setVisibility(View.VISIBLE);
                new senddata().execute();
            } catch (Exception cx) {
                Toast.makeText(getApplicationContext(),"مشکل در دستبابی به اینترنت", Toast.LENGTH_SHORT).show();

            }


        btn1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The typed password is captured before the stored one is re-read, and is compared
                // only in the password branch.
                epass=etpass.getText().toString();

                try {
                    // Settings are re-read on every click, so an address changed in the settings
                    // screen meanwhile is used for the URL built below.
                    SQLiteDatabase db = openOrCreateDatabase("data_seting.db", MODE_PRIVATE, null);

                    Cursor phones = db.rawQuery("SELECT * FROM " + "contacts",null );

                    phones.moveToLast();
                    String id = phones.getString(0).toString();
                    String ip1 = phones.getString(1).toString();
                    ip=ip1;


                    phones.close();
                    db.close();
                } catch (Exception ty) {
                }
                ///////////////////////////////////////////////////
                try {
                    SQLiteDatabase dbpass = openOrCreateDatabase("data_password.db", MODE_PRIVATE, null);

                    Cursor phones = dbpass.rawQuery("SELECT * FROM " + "contacts",null );

                    phones.moveToLast();
                    String id = phones.getString(0).toString();
                    String passdb = phones.getString(1).toString();
                    String faaaldb = phones.getString(2).toString();
                    pass=passdb;
                    faaal=faaaldb;

                    phones.close();
                    dbpass.close();
                } catch (Exception ty) {

                }


                      // No password check is made when pass is null or "0", or faaal is "0"; with
                      // the seeded row ("1","0","0") this branch is always taken. The null test
                      // comes first, so pass.equals is never reached on null.
                      if ((pass == null) || (pass.equals("0")) || (faaal.equals("0"))) {

                          // A code is rejected only if it fails ValidateCodeMeli and also matches
                          // none of the eleven fixed ten-digit strings listed here; any one match
                          // lets it through.
                          if (!ValidateCodeMeli.checkCocdeMeli(etnc.getText().toString()) && !etnc.getText().toString().equals("1111111111") && !etnc.getText().toString().equals("0000000000") && !etnc.getText().toString().equals("2222222222") && !etnc.getText().toString().equals("3333333333") && !(etnc.getText().toString().equals("4444444444")) && !(etnc.getText().toString().equals("5555555555")) && !(etnc.getText().toString().equals("6666666666")) && !(etnc.getText().toString().equals("7777777777")) && !(etnc.getText().toString().equals("8888888888")) && !(etnc.getText().toString().equals("9999999999")) && !(etnc.getText().toString().equals("0123456789"))) {
                              Toast.makeText(getApplicationContext(), "کد ملی اشتباه وارد شده است", Toast.LENGTH_LONG).show();
                          }
                          else {
                              ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                              // A null active network is treated as offline; a network that is
                              // present but not connected still passes.
                              NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                              if (activeNetwork == null)     //is there internet networking
                              {
                                  Toast.makeText(getApplicationContext(), "عدم دسترسی به اینترنت", Toast.LENGTH_SHORT).show();

                              } else {
                                  // In server mode a marker is written to dbflaghis, and the typed
                                  // national and personnel codes are appended as typed to the
                                  // PValid query. JSONParse then decides whether to open
                                  // MainActivity.
                                  if (flagnhis.equals("1")) {
                                      dbflaghis.insertContact("1", "1");
                                      String codefi = etnc.getText().toString();

                                      String epersonvalue = etperson.getText().toString();

                                      personcode = etperson.getText().toString();

                                      url = "http://" + ip + "?FN=PValid&NC=" + codefi + "&EMP=" + epersonvalue;

                                      new JSONParse().execute();


                                  } else {
                                      // Without server validation a local record is stored with
                                      // the national code as both name and code. The code is
                                      // passed to MainActivity with the flag, and finish keeps
                                      // Back from returning to login.
                                      dbsick.insertContact("", etnc.getText().toString(), etnc.getText().toString(), "فاقد کد", "نامشخص", "");
                                      dbflaghis.insertContact("0", etnc.getText().toString());
                                      Intent go = new Intent(getApplicationContext(), MainActivity.class);
                                      go.putExtra("nc", etnc.getText().toString());
                                      go.putExtra("flag", flagnhis);
                                      startActivity(go);
                                      finish();

                                  }
                              }
                          }
                      } else {
                          // The stored password must equal the typed one exactly; after that the
                          // same code, network and mode checks as the branch above run.
                          if (pass.equals(epass)) {
                              if (!ValidateCodeMeli.checkCocdeMeli(etnc.getText().toString()) && !etnc.getText().toString().equals("1111111111") && !etnc.getText().toString().equals("0000000000") && !etnc.getText().toString().equals("2222222222") && !etnc.getText().toString().equals("3333333333") && !(etnc.getText().toString().equals("4444444444")) && !(etnc.getText().toString().equals("5555555555")) && !(etnc.getText().toString().equals("6666666666")) && !(etnc.getText().toString().equals("7777777777")) && !(etnc.getText().toString().equals("8888888888")) && !(etnc.getText().toString().equals("9999999999")) && !(etnc.getText().toString().equals("0123456789"))) {
                                  Toast.makeText(getApplicationContext(), "کد ملی اشتباه وارد شده است", Toast.LENGTH_LONG).show();
                              }
                              else {
                                  ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                  NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                                  if (activeNetwork == null)     //is there internet networking
                                  {
                                      Toast.makeText(getApplicationContext(), "عدم دسترسی به اینترنت", Toast.LENGTH_SHORT).show();

                                  } else {
                                      if (flagnhis.equals("1")) {
                                          dbflaghis.insertContact("1", "1");
                                          String codefi = etnc.getText().toString();
                                          String epersonvalue = etperson.getText().toString();
                                          personcode = etperson.getText().toString();
                                          url = "http://" + ip + "?FN=PValid&NC=" + codefi + "&EMP=" + epersonvalue;

                                          new JSONParse().execute();


                                      } else {
                                          dbsick.insertContact("", etnc.getText().toString(), etnc.getText().toString(), "فاقد کد", "نامشخص", "");
                                          dbflaghis.insertContact("0", etnc.getText().toString());
                                          Intent go = new Intent(getApplicationContext(), MainActivity.class);

                                          go.putExtra("nc", etnc.getText().toString());
                                          go.putExtra("flag", flagnhis);
                                          startActivity(go);
                                          finish();
                                      }

                                  }
                              }

                          } else {
                              // Wrong password: nothing is stored and no task starts.
                              Toast.makeText(getApplicationContext(), "رمز ورود اشتباه است", Toast.LENGTH_LONG).show();
                          }
                      }
            }
        });
        btnset.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent go=new Intent(getApplicationContext(),seting_net.class);
                startActivity(go);
            }
        });



    }
    @Override
    protected Dialog onCreateDialog(int id) {
        // Legacy managed-dialog hook: showDialog(progress_bar_type) lands here and gets a
        // horizontal 0–100 bar; other ids get no dialog.
        switch (id) {
            case progress_bar_type: // we set this to 0
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("درحال دریافت فایل ....");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // Not cancellable, so the bar stays until onPostExecute dismisses it.
                pDialog.setCancelable(false);
                pDialog.show();
                return pDialog;
            default:
                return null;
        }
    }
    /**
     * Downloads the APK at the given URL into external storage as IVRApp<idver>.apk, reporting
     * percent progress, then hands it to the system installer if the signature check passes.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the activity's managed progress dialog, which sets the outer pDialog that
            // onProgressUpdate updates.
            showDialog(progress_bar_type);
        }
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                // The first connection is used only to read Content-Length; the bytes are read
                // through a second stream opened from the same URL.
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();

                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream to write file
                OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory() + "/IVRApp"+idver+".apk");


                byte data[] = new byte[1024];

                // total is a long so total*100 does not overflow int on large files; for example
                // 512000 of 1024000 bytes gives 50.
                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress(""+(int)((total*100)/lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                // Any failure is only logged and null is returned, so onPostExecute still runs and
                // checks whether a file exists.
                Log.e("Error: ", e.getMessage());
            }

            return null;
        }
        /**
         * Updating progress bar
         * */
        protected void onProgressUpdate(String... progress) {



            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));


        }
        /**
         * After completing background task
         * Dismiss the progress dialog **/
        protected void onPostExecute(final String file_url) {
            // dismiss the dialog after the file was downloaded
            dismissDialog(progress_bar_type);
            // The path is rebuilt from idver, so it matches the name written in doInBackground as
            // long as idver is unchanged.
            String filenameiran="/IVRApp"+idver+".apk";
            String absolutePath = Environment.getExternalStorageDirectory().toString() + filenameiran;
            Toast toast = Toast.makeText(getApplicationContext(), "فایل شما در این مسیر ذخیره شد :" + absolutePath, Toast.LENGTH_LONG);
            toast.show();
            File apkFile = new File(absolutePath);
            // Makes the file world-readable, so the separate installer process can open it.
            apkFile.setReadable(true, false);

            // A file that does not carry this app's package name and signatures is deleted and
            // never offered for install.
            if (apkFile.exists() && !isSignedAsInstalledPackage(apkFile)) {
                apkFile.delete();
                Toast toastact = Toast.makeText(getApplicationContext(), "وجود مشکل هنگام نصب ورژن جدید برنامه نوبت دهی" + absolutePath, Toast.LENGTH_LONG);
                toastact.show();
                return;
            }

            if (apkFile.exists()) {

                Uri apkURI = Uri.fromFile(apkFile);
                try {
                    Intent install = new Intent(Intent.ACTION_VIEW);

                    // The package-archive MIME type routes the intent to the system package
                    // installer; without a handler the catch below shows the error toast.
                    install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");


                    startActivity(install);
                } catch (ActivityNotFoundException e) {

                    Toast toastact = Toast.makeText(getApplicationContext(), "وجود مشکل هنگام نصب ورژن جدید برنامه نوبت دهی" + absolutePath, Toast.LENGTH_LONG);
                    toastact.show();
                }
            }


        }

    }

    /**
     * Accepts the archive only if it parses, has this app's package name, and has a non-empty
     * signature set of the same size, all contained in the installed app's set. Installed [A] with
     * archive [A] gives true, archive [B] gives false, and archive [A,B] gives false on the size
     * check. Any exception gives false.
     */
    private boolean isSignedAsInstalledPackage(File apkFile) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive.signatures == null || installed.signatures == null
                    || archive.signatures.length == 0
                    || archive.signatures.length != installed.signatures.length) {
                return false;
            }
            List<Signature> installedSignatures = Arrays.asList(installed.signatures);
            return installedSignatures.containsAll(Arrays.asList(archive.signatures));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Asks the server, via FN=EMPForce, whether a personnel code is required, and sets flagnhis
     * and the personnel field's visibility from the answer.
     */
    private class senddata extends AsyncTask<String, String, String> {
        private ProgressDialog pDialog;
        private InputStream is=null;
        /**
         * The field initializer runs when the task is constructed, so the URL uses the ip read in
         * onCreate at that moment.
         */
        private String url="http://"+ip+"?FN=EMPForce";
        private String page_output="";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(inpassword_main.this);
            pDialog.setTitle("بررسی اتصال اینترنت");
            pDialog.setMessage("اندکی شکیبا باشید....");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

        }


        @Override
        protected String doInBackground(String... params) {

            // On a network error is stays null; the read below then throws, the error is logged
            // and page_output stays "".
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(url);
                HttpResponse httpResponse = httpClient.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try
            {
                // Reads the body as ISO-8859-1, so every byte maps to one char, and joins the
                // lines with "\n".
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder sb= new StringBuilder();
                String line=null;
                while ((line = reader.readLine()) != null)
                {
                    sb.append(line + "\n");
                }
                is.close();
                page_output = sb.toString();
            }
            catch (Exception e)
            {
                Log.e("Buffer Error", "Error converting result " + e.toString());
            }
            return page_output;
        }
        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            super.onPostExecute(result);
            // Strips spaces, newlines and the wrapper, so {"result":[1]} becomes "1"; any other
            // shape, or an empty body after failure, falls through to the alert.
            String t11 = result.replace(" ", "");
            String t12 = t11.replace("\n", "");
            String t13 = t12.replace("{\"result\":[", "");
            String t14 = t13.replace("]}", "");
            // The version check starts whatever the answer is, once this task finishes.
            new JSONParsever().execute();
            try {
                if (t14.equals("1")) {
                    dbsick.deleteContactall();
                    flagnhis = "1";
                    etperson.setVisibility(View.VISIBLE);
                } else if (t14.equals("0")) {
                    dbsick.deleteContactall();
                    flagnhis = "0";
                    // INVISIBLE hides the personnel field but keeps its space in the layout.
                    etperson.setVisibility(View.INVISIBLE);

                } else {

                    AlertDialog.Builder builderfii = new AlertDialog.Builder(
                            inpassword_main.this);
                    builderfii.setTitle("نرم افزار نوبت دهی پزشکان");
                    builderfii
                            .setMessage("به دلیل اختلال در شبکه اینترنت بیمارستان امکان دریافت نوبت از طریق اپلیکیشن وجود ندارد ،لطفا با بیمارستان مورد نظر تماس حاصل فرمایید")
                            .setPositiveButton(
                                    "رویت شد",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });

                    builderfii.show();

                }
            }
            catch (Exception ds)
            {
                ds.printStackTrace();

            }
        }
    }
    /////////////////////////////////////////
    public class JSONParsever extends AsyncTask<String, String, JSONObject> {
        public ProgressDialog pDialog;


        @Override
        public void onPreExecute() {

            super.onPreExecute();

            pDialog = new ProgressDialog(inpassword_main.this);

            pDialog.setMessage("درحال بررسی نسخه جدید...");

            pDialog.setIndeterminate(false);

            pDialog.setCancelable(false);

        }

        @Override
        public JSONObject doInBackground(String... args) {

            try {

                JSONParser jParser = new JSONParser();

                // An empty object or any exception cancels the task; AsyncTask then calls
                // onCancelled instead of onPostExecute, which shows the network alert.
                JSONObject json = jParser.getJSONFromUrl("http://"+ip+"?FN=GetVer&IPK=0");
                if(json.length()<1)
                {
                    pDialog.dismiss();
                    this.cancel(true);
                    return null;

                }

                return json;

            } catch (Exception e) {
                pDialog.dismiss();
                this.cancel(true);

                return null;

            }

        }
        @Override
        protected void onCancelled() {

            AlertDialog.Builder builderfiil = new AlertDialog.Builder(
                    inpassword_main.this);
            builderfiil.setTitle("نرم افزار نمونه");
            builderfiil
                    .setMessage("به دلیل اختلال در شبکه اینترنت تا دقایقی دیگر دسترسی به برنامه امکانپذیر نیست")
                    .setPositiveButton(
                            "رویت شد",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

            builderfiil.show();
        }
        @Override
        public void onPostExecute(JSONObject json) {
            pDialog.dismiss();

            try {

                // A response without "result" throws JSONException, which is only printed, and no
                // update is offered.
                hakimmesver = json.getJSONArray(json_namever);
                json_lengthver=hakimmesver.length();
                json_stringver_1_all=new String[hakimmesver.length()];
                json_stringver_2_all=new String[hakimmesver.length()];


                // The server-record table is cleared here as well, before the version elements are
                // read.
                dbsick.deleteContactall();
                for (int i = 0; i < hakimmesver.length(); i++) {

                    JSONObject c = hakimmesver.getJSONObject(i);

                    json_stringver_1_all[i] = new String(c.getString(json_node_namever_1).getBytes("ISO-8859-1"), "UTF-8");
                    json_stringver_2_all[i] = new String(c.getString(json_node_namever_2).getBytes("ISO-8859-1"), "UTF-8");
                    String colm1=c.getString(json_node_namever_1);
                    String colm2=c.getString(json_node_namever_2);

                    // For Version, every char except digits and dots is removed with a regex, so
                    // "[\"12\"]" becomes "12". With several elements, the last one sets idver and
                    // urlver.
                    String newStringid = colm1.replace("[", "").replace("]","").replaceAll("[^\\d.]", "").replace("\"","-").replace("\n","").replace(" ","");
                    String newStringurlver = colm2.replace("[", "").replace("]","").replace("[^\\d.]", "").replace("\"","").replace("\n","").replace(" ","");
                    urlver=newStringurlver;
                    idver=Integer.parseInt(newStringid);
                }
                try {
                    PackageInfo  pInf = getPackageManager().getPackageInfo(getPackageName(), 0);
                    Integer vercode=pInf.versionCode;
                    // Only a strictly higher number prompts, for example server 12 against
                    // installed 10. The positive button downloads urlver, and the negative button
                    // just closes the dialog.
                    if(idver>vercode)
                    {
                        AlertDialog.Builder builderi = new AlertDialog.Builder(
                                inpassword_main.this);
                        builderi.setTitle("نرم افزار نوبت دهی");
                        builderi
                                .setMessage("کاربر گرامی شما از نسخه قدیم نرم افزار نوبت دهی استفاده می کنید ، لطفا جهت دریافت ورژن جدید برروی دکمه 'دریافت' کلیک فرمایید")
                                .setPositiveButton(
                                        "دریافت",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog, int id) {
                                                dialog.cancel();
                                                new DownloadFileFromURL().execute(urlver);
                                            }
                                        })
                                .setNegativeButton(
                                        "بعدا",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                        builderi.show();

                    }
                } catch (PackageManager.NameNotFoundException e) {
                }
            } catch (JSONException e) {

                e.printStackTrace();

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                CharSequence t=e.toString();
                Toast toast = Toast.makeText(getApplicationContext(), t, Toast.LENGTH_LONG);
                toast.show();
            }


        }

    }
    //////////////////////////////////////////
    private class MyAdapter extends ArrayAdapter<String> {

        /**
         * Only forwards to ArrayAdapter's context, layout, text view id and array constructor; it
         * adds no behaviour.
         */
        public MyAdapter(Context ctx, int txtViewResourceId, int txtViewResourceId_1, String[] objects) {

            super(ctx, txtViewResourceId, txtViewResourceId_1, objects);

        }

    }

    //////////////////////////////////////////
    private class MyAdapterver extends ArrayAdapter<String> {

        /**
         * Same pass-through constructor as MyAdapter.
         */
        public MyAdapterver(Context ctx, int txtViewResourceId, int txtViewResourceId_1, String[] objects) {

            super(ctx, txtViewResourceId, txtViewResourceId_1, objects);

        }

    }

    //////////////////////////////////////////
    public class JSONParse extends AsyncTask<String, String, JSONObject> {
        public ProgressDialog pDialog;

        @Override
        public void onPreExecute() {

            super.onPreExecute();

            pDialog = new ProgressDialog(inpassword_main.this);

            pDialog.setMessage("درحال تطبیق اطلاعات...");

            pDialog.setIndeterminate(false);

            pDialog.setCancelable(false);

            pDialog.show();

            Log.e("JSON Parser", "درحال تطبیق اطلاعات...");

        }

        @Override
        public JSONObject doInBackground(String... args) {

            try {

                JSONParser jParser = new JSONParser();

                JSONObject json = jParser.getJSONFromUrl(url);
                // An empty object or any exception cancels, so onCancelled shows the network alert
                // and no records are written.
                if(json.length()<1)
                {
                    pDialog.dismiss();
                    this.cancel(true);
                    return null;

                }

                return json;

            } catch (Exception e) {
                pDialog.dismiss();
                this.cancel(true);

                return null;

            }

        }
        @Override
        protected void onCancelled() {

            AlertDialog.Builder builderfii = new AlertDialog.Builder(
                    inpassword_main.this);
            builderfii.setTitle("نرم افزار نمونه");
            builderfii
                    .setMessage("به دلیل اختلال در شبکه اینترنت تا دقایقی دیگر دسترسی به برنامه امکانپذیر نیست")
                    .setPositiveButton(
                            "رویت شد",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

            builderfii.show();
        }
        @Override
        public void onPostExecute(JSONObject json) {
            pDialog.dismiss();

            try {

                // A missing "result" array throws JSONException, which is reported with the same
                // not-authorised toast as an empty result.
                hakimmes = json.getJSONArray(json_name);
                json_length=hakimmes.length();
                json_string_1_all=new String[hakimmes.length()];
                json_string_2_all=new String[hakimmes.length()];
                json_string_3_all=new String[hakimmes.length()];


                // Clears old records, so the row count checked after the loop reflects only this
                // response.
                dbsick.deleteContactall();
                for (int i = 0; i < hakimmes.length(); i++) {

                    JSONObject c = hakimmes.getJSONObject(i);

                    // Reinterprets each char as a Latin-1 byte and decodes the bytes as UTF-8,
                    // which restores text whose UTF-8 bytes were read one byte per char.
                    json_string_1_all[i] = new String(c.getString(json_node_name_1).getBytes("ISO-8859-1"), "UTF-8");
                    json_string_2_all[i] = new String(c.getString(json_node_name_2).getBytes("ISO-8859-1"), "UTF-8");
                    json_string_3_all[i] = new String(c.getString(json_node_name_3).getBytes("ISO-8859-1"), "UTF-8");
                    String colm1=c.getString(json_node_name_1);
                    String colm2=c.getString(json_node_name_2);
                    String colm3=c.getString(json_node_name_3);

                    // In the code list each quote becomes "-", so a quoted 123 turns into -123-
                    // and is stripped of dashes below; an empty quoted value "" turns into "--"
                    // and is stored as "0".
                    String newString = colm1.replace("[", "").replace("]","").replace("[^\\d.]", "").replace("\"","-");
                    String newString2 = colm2.replace("[", "").replace("]","").replace("[^\\d.]", "").replace("\"","");
                    String newString3= colm3.replace("[", "").replace("]","").replace("[^\\d.]", "").replace("\"","");

                    // The names list drives the entry count, so "Ali,Reza" has one comma and gives
                    // two entries; the code and insurance lists must have at least as many items.
                    int count = 0;
                    for( int ic = 0; ic <= newString2.length()-1; ic++ ) {
                        if( newString2.charAt( ic ) == ',' ) count++;
                    }

                    // Each delimiter is a comma with any surrounding whitespace, so "a , b" yields
                    // "a" and "b".
                    ncodeScanner = new Scanner(newString).useDelimiter("\\s*,\\s*");
                    nameScanner = new Scanner(newString2).useDelimiter("\\s*,\\s*");
                    insuranceScanner= new Scanner(newString3).useDelimiter("\\s*,\\s*");

                    ncodee = new String[count+1];
                    namee = new String[count+1];
                    insur = new String[count+1];


                    for (int i2 = 0; i2 <= count; i2++) {
                        String ti = ncodeScanner.next().toString();
                        if (ti.toString().equals("--"))
                            ncodee[i2]="0";

                        else
                            ncodee[i2]=ti;
                        ncodee[i2] = ncodee[i2].replace("-", "");
                        namee[i2] = nameScanner.next();
                        insur[i2]=insuranceScanner.next();
                        // Each entry is stored as "1", name, code, "0", insurance, "000", the same
                        // column order the offline branch uses with its placeholders.
                        dbsick.insertContact("1", namee[i2].toString(), ncodee[i2].toString(),"0",insur[i2].toString() , "000");

                    }
                    ncodeScanner.close();
                }
                // At least one stored row counts as a successful login: the typed codes are
                // written through updateContact1, and this screen closes before MainActivity
                // opens.
                if(dbsick.getProfilesCount()>0)
                {
                    dbsick.updateContact1(etnc.getText().toString(), etperson.getText().toString());
                    finish();
                    startActivity(new Intent(inpassword_main.this, MainActivity.class));


                }
                else
                {
                    // Zero rows means the server returned no matching person, so the user stays on
                    // the login screen.
                    Toast.makeText(getApplicationContext(),"شما مجوز ورود به برنامه را ندارید", Toast.LENGTH_LONG).show();

                }


            } catch (JSONException e) {

                e.printStackTrace();
                Toast.makeText(getApplicationContext(),"شما مجوز ورود به برنامه را ندارید", Toast.LENGTH_LONG).show();

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // An encoding failure shows the exception text as a toast instead of the
                // not-authorised message.
                CharSequence t=e.toString();
                Toast toast = Toast.makeText(getApplicationContext(), t, Toast.LENGTH_LONG);
                toast.show();
            }


        }

    }



}
