/*
 * Shows the user's saved turns from local SQLite databases as a list, and lets the user open a
 * turn's details and cancel it on the server. onCreate reads the server address from the settings
 * database and rebuilds the report table from data_bigani.db, labelling each turn with its
 * hospital name. A list click maps the row's text back to a turn id and request date, looks up
 * hospital, specialty and doctor names, and shows a details dialog. Cancelling fills the shared
 * UrlDeleteTurn, DateTurn and NumberTurn fields before senddata runs; senddata reads them and, on
 * a true reply, marks the turn cancelled locally.
 */
package com.valretro.his_sick;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.HttpGet;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Every database lookup runs on the UI thread inside its own try block with an empty catch, so a
 * failing lookup leaves the field it would have set unchanged and the screen carries on.
 */
public class report_main extends AppCompatActivity {

    /**
     * Report table holding one display row per turn; it is refilled in onCreate and read to fill
     * the list.
     */
    private data_report db;
    /**
     * Turn store: its row count decides whether the list is shown, and updateContact marks a turn
     * cancelled after the server agrees.
     */
    private data_bigani db1;
    private ListView list;
    private ArrayAdapter<String> adapter;
    /**
     * Filled from db.getAllCotacts() and handed straight to the adapter, so list order follows
     * that method's order.
     */
    private ArrayList<String> arr;
    /**
     * Set by the click handler to the id and request date of the clicked row, then matched against
     * data_bigani.db rows.
     */
    private String idtext, datetext;
    private TextView TxTop;
    /**
     * Server address: column 1 of the last row in data_seting.db, used as the host part of the
     * cancel request.
     */
    private String ip;
    /**
     * hos, hos2, spc and dr hold the last name found by the lookup loops; UrlDeleteTurn, DateTurn
     * and NumberTurn pass the chosen cancellation to senddata and its result handler.
     */
    private String hos, hos2, spc, dr, UrlDeleteTurn = "", DateTurn = "", NumberTurn = "";
    private Integer iddel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_f);

        ImageButton btnreport = (ImageButton) findViewById(R.id.btn_back_report);
        list = (ListView) findViewById(R.id.list_rep);
        TxTop = (TextView) findViewById(R.id.Tx_Top_report);
        db1 = new data_bigani(this);
        db = new data_report(this);
        // A help dialog is shown on every launch, before any data is loaded.
        final AlertDialog.Builder about = new AlertDialog.Builder(this);
        about.setTitle("لغو نوبت");
        about.setMessage("جهت نمایش و لغو نوبت ، برروی نوبت دریافتی خود کلیک فرمائید");
        about.setPositiveButton("رویت شد", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {

                arg0.cancel();
            }
        });
        about.show();

        try {
            SQLiteDatabase dbr;
            dbr = openOrCreateDatabase("data_seting.db", MODE_PRIVATE, null);
            Cursor c = dbr.rawQuery("SELECT * FROM contacts", null);

            // Only the last settings row counts, so a newer saved address replaces older ones
            // without deleting them.
            c.moveToLast();
            String name = c.getString(0).toString();
            ip = c.getString(1).toString();
            c.close();
            dbr.close();
        } catch (Exception e) {
        }
        try {
            Typeface type = Typeface.createFromAsset(getApplicationContext().getAssets(), "Fonts/IRSANS.ttf");
            TxTop.setTypeface(type);
        } catch (Exception e) {
        }
        // db.deleteContact() runs before the inserts, so each launch rebuilds the report table
        // from data_bigani.db.
        try {
            db.deleteContact();
            SQLiteDatabase db2;
            db2 = openOrCreateDatabase("data_bigani.db", MODE_PRIVATE, null);
            Cursor c = db2.rawQuery("SELECT * FROM contacts", null);

            // Rows are walked from last to first with moveToPrevious; an empty table skips the
            // loop entirely.
            if (c.moveToLast()) {
                do {

                    String idhos = c.getString(0).toString();
                    String NHOS = c.getString(1).toString();
                    String NKLI = c.getString(2).toString();
                    String CMELI = c.getString(4).toString();
                    String NTEL = c.getString(5).toString();
                    String DATENOB = c.getString(6).toString();
                    String DATEGET= c.getString(7).toString();
                    String TIMEGET = c.getString(8).toString();
                    String STATE = c.getString(9).toString();

                    // Finds the hospital name for this turn by matching column 0 of
                    // data_hospital.db against the turn's column 1; if several rows match, the one
                    // nearest the start of the table wins, because it is visited last.
                    try {
                        SQLiteDatabase dbhos;
                        dbhos = openOrCreateDatabase("data_hospital.db", MODE_PRIVATE, null);
                        Cursor ch = dbhos.rawQuery("SELECT * FROM contact", null);

                        if (ch.moveToLast()) {
                            do {

                                String idhos2 = ch.getString(0).toString();
                                String namehos2 = ch.getString(1).toString();
                                if (NHOS.equals(idhos2))
                                    hos2 = namehos2;


                            } while (ch.moveToPrevious());
                        }
                        ch.close();
                        dbhos.close();
                    } catch (Exception e4) {
                    }
                    // Cancelled turns get the state in front of the id in their label, so the same
                    // turn reads differently once cancelled, which the click handler relies on
                    // when it matches label text.
                    if (STATE.contains("لغو شده"))
                        db.insertContact(idhos, DATEGET, " نوبت : " + STATE + " - " + idhos + " تاریخ درخواست : " + DATEGET + " نام کلینیک : " + hos2 + " ادامه... ");
                    else
                        db.insertContact(idhos, DATEGET, " نوبت : " + idhos + " تاریخ درخواست : " + DATEGET + " نام کلینیک : " + hos2 + " ادامه... ");
                } while (c.moveToPrevious());
            }
            c.close();
            db2.close();
        } catch (Exception e) {

        }
        // The list is only filled when data_bigani.db reports at least one turn; otherwise a toast
        // is shown and the list stays empty.
        try {
            int i = db1.getProfilesCount();
            if (i <= 0) {
                Toast.makeText(getApplicationContext(), "اطلاعاتی در حافظه ذخیره نمی باشد", Toast.LENGTH_LONG).show();
            } else {
                {

                    arr = db.getAllCotacts();
                    adapter = new ArrayAdapter<String>(this, R.layout.list, R.id.txt1_list, arr);
                    list.setAdapter(adapter);
                }
            }


        } catch (Exception e2) {
        }

        // A click runs two passes: first the clicked label is turned into an id and request date,
        // then the turn with both values is found and its details are shown.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The row view's own text is used as the key, so the comparison depends on it
                // being exactly the label stored in the third column.
                final TextView item = (TextView) view.findViewById(R.id.txt1_list);

                try {
                    SQLiteDatabase db2;
                    db2 = openOrCreateDatabase("data_report1.db", MODE_PRIVATE, null);
                    Cursor c = db2.rawQuery("SELECT * FROM contacts", null);

                    if (c.moveToLast()) {
                        do {


                            String idtxt = c.getString(0).toString();
                            String datetxt = c.getString(1).toString();
                            String Txt = c.getString(2).toString();

                            // No break is used, so when several rows carry the same label, the one
                            // nearest the start of the table sets idtext and datetext.
                            if (item.getText().toString().equals(Txt)) {

                                idtext = idtxt;
                                datetext = datetxt;
                            }


                        } while (c.moveToPrevious());
                    }
                    c.close();
                    db2.close();
                } catch (Exception e) {
                }


                try {
                    SQLiteDatabase db2;
                    db2 = openOrCreateDatabase("data_bigani.db", MODE_PRIVATE, null);
                    Cursor c = db2.rawQuery("SELECT * FROM contacts", null);

                    // For every turn row, the hospital, specialty and doctor lookups run before
                    // the match test, so hos, spc and dr describe the current row at the moment it
                    // matches.
                    if (c.moveToLast()) {
                        do {


                            String idhos = c.getString(0).toString();
                            String NHOS = c.getString(1).toString();
                            String NKLI = c.getString(2).toString();
                            String DrID = c.getString(3).toString();
                            String CNHOS = c.getString(4).toString();
                            final String NTEL2 = c.getString(5).toString();
                            final String DATENOB1 = c.getString(6).toString();
                            final String DATEGET1 = c.getString(7).toString();
                            final String STATE1 = c.getString(9).toString();



                            try {
                                SQLiteDatabase dbhos;
                                dbhos = openOrCreateDatabase("data_hospital.db", MODE_PRIVATE, null);
                                Cursor ch = dbhos.rawQuery("SELECT * FROM contact", null);

                                if (ch.moveToLast()) {
                                    do {

                                        String idhos2 = ch.getString(0).toString();
                                        String namehos2 = ch.getString(1).toString();
                                        if (NHOS.equals(idhos2))
                                            hos = namehos2;


                                    } while (ch.moveToPrevious());
                                }
                                ch.close();
                                dbhos.close();
                            } catch (Exception e4) {
                            }
                            // Specialty name comes from column 1 of data_specialty.db, where
                            // column 0 equals the turn's column 2.
                            try {
                                SQLiteDatabase dbspe;
                                dbspe = openOrCreateDatabase("data_specialty.db", MODE_PRIVATE, null);
                                Cursor cs = dbspe.rawQuery("SELECT * FROM contact", null);

                                if (cs.moveToLast()) {
                                    do {

                                        String idspe = cs.getString(0).toString();
                                        String namespe = cs.getString(1).toString();
                                        if (NKLI.equals(idspe))
                                            spc = namespe;


                                    } while (cs.moveToPrevious());
                                }
                                cs.close();
                                dbspe.close();
                            } catch (Exception e4) {
                            }
                            // Doctor name comes from column 3 of data_doctor.db, where column 0
                            // equals the turn's column 3.
                            try {
                                SQLiteDatabase dbdoc;
                                dbdoc = openOrCreateDatabase("data_doctor.db", MODE_PRIVATE, null);
                                Cursor cd = dbdoc.rawQuery("SELECT * FROM contact", null);

                                if (cd.moveToLast()) {
                                    do {

                                        String iddoc = cd.getString(0).toString();
                                        String namedoc = cd.getString(3).toString();
                                        if (DrID.equals(iddoc))
                                            dr = namedoc;


                                    } while (cd.moveToPrevious());
                                }
                                cd.close();
                                dbdoc.close();
                            } catch (Exception e4) {
                            }
                            // A turn matches only when both its id and its request date equal the
                            // clicked row's values.
                            if (idtext.equals(idhos) &&
                                    datetext.equals(DATEGET1)) {

                                final AlertDialog.Builder about = new AlertDialog.Builder(report_main.this);
                                about.setTitle("اطلاعات نوبت :  باتاریخ درخواست : " + DATEGET1);
                                about.setMessage("نام کلینیک : " + hos + "\n تخصص : " + spc +
                                        "\n دکتر : " + dr + "\n تاریخ نوبت : " + DATENOB1 +
                                        "\n شماره ملی : " + CNHOS + "\n شماره تلفن : " + NTEL2);
                                about.setPositiveButton("رویت شد", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {

                                        arg0.cancel();
                                    }
                                });


                                // about.show() sits inside this branch, so a turn already marked
                                // cancelled opens no dialog; otherwise the dialog gets a cancel
                                // button next to the close button.
                                if (!STATE1.contains("لغو شده")) {
                                    about.setNegativeButton("لغو نوبت", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            arg0.cancel();
                                            try {
                                                // the turn id carries its date and number between double quotes
                                                String[] values1;
                                                // Splitting on double quotes puts the date in piece
                                                // 1 and the number in piece 3; for a"B"c"D" the
                                                // pieces are a, B, c, D. Fewer quotes throw
                                                // ArrayIndexOutOfBounds, which the catch below shows
                                                // as a toast.
                                                values1 = idhos.split("\"");
                                                DateTurn = values1[1];
                                                NumberTurn = values1[3];

                                                Integer b, a;
                                                // Both dates lose their slashes and are compared as
                                                // integers; for example a turn date 10/02 gives 1002
                                                // and a current date 09/30 gives 930, and since 930
                                                // < 1002 the cancel prompt is offered.
                                                b = Integer.parseInt(DateTurn.replace("/", ""));
                                                String a1 = miladitoshamsi.getCurrentShamsidate();
                                                a = Integer.parseInt(a1.replace("/", ""));
                                                // Cancelling needs the current date to be strictly
                                                // before the turn date; on the turn day itself or
                                                // later, the toast below is shown instead.
                                                if (a < b) {


                                                    final AlertDialog.Builder about = new AlertDialog.Builder(report_main.this);
                                                    about.setTitle("لغو نوبت");
                                                    about.setMessage("آیا میخواهید نوبت با شماره : " + NumberTurn + " حذف گردد؟");
                                                    about.setPositiveButton("بله", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface arg0, int arg1) {

                                                            arg0.cancel();

                                                            // The request carries hospital id, specialty id, a
                                                            // fixed DrID of 0, the turn number, the turn date
                                                            // with dashes instead of slashes, and the national
                                                            // number from column 4.
                                                            UrlDeleteTurn = "http://" + ip + "?FN=DeleteTurn_OnNet&HID=" + NHOS +
                                                                    "&SID=" + NKLI + "&DrID=0" + "&NU=" + NumberTurn +
                                                                    "&DateGet=" + DateTurn.replace("/", "-") + "&NC=" + CNHOS;
                                                            // DateTurn and NumberTurn must stay unchanged until
                                                            // onPostExecute, which reuses them to update the
                                                            // local turn.
                                                            new senddata().execute();

                                                        }
                                                    });
                                                    about.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                                                        public void onClick(final DialogInterface arg0, int arg1) {

                                                            arg0.cancel();
                                                        }
                                                    });

                                                    about.show();

                                                } else {
                                                    Toast.makeText(report_main.this, "امکان لغو نوبت وجود ندارد", Toast.LENGTH_SHORT).show();
                                                }

                                            } catch (Exception e4) {
                                                // Parse and index errors from the id or date reach
                                                // the user as the exception text.
                                                Toast.makeText(report_main.this, e4.toString(), Toast.LENGTH_SHORT).show();
                                            }

                                        }
                                    });


                                    about.show();


                                }
                            }
                        } while (c.moveToPrevious());
                    }
                    c.close();
                    db2.close();
                } catch (Exception e) {
                }

            }

        });
        // The back button simply closes the activity.
        btnreport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sends the cancel request off the UI thread while a non-cancelable progress dialog blocks the
     * screen, then reports the outcome and closes the activity.
     */
    private class senddata extends AsyncTask<String, String, String> {
        private ProgressDialog pDialog;
        /**
         * Stays null when the request throws, so the read step then fails and page_output keeps
         * its empty default.
         */
        private InputStream is = null;
        /**
         * Empty by default; an empty result parses as false and leads to the failure dialog.
         */
        private String page_output = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(report_main.this);
            pDialog.setTitle("نوبت دهی");
            pDialog.setMessage("در حال لغو نوبت ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... Url) {
            try {

                HttpClient httpClient = new DefaultHttpClient();

                HttpGet httpGet = new HttpGet(UrlDeleteTurn);

                // Request errors are printed and swallowed, so execution always goes on to the
                // read step.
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
            try {
                // The body is decoded as ISO-8859-1 with an 8-char buffer, and every line gets a
                // trailing newline that onPostExecute strips again.
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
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
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The progress dialog is dismissed before parsing, so it closes whether the reply is
            // usable or not.
            pDialog.dismiss();


            try {

                // Removes JSON punctuation by plain text replacement instead of parsing. For the
                // reply {"result":[true]}, removing result, {, :[, ]} and quotes leaves true.
                String text = result;
                text = text.replace(" ", "");
                text = text.replace("\n", "");
                text = text.replace("result", "");
                text = text.replace("{", "");
                text = text.replace(":[", "");
                text = text.replace("]}", "");
                text = text.replace("\"", "");
                try {
                    // Boolean.parseBoolean returns true only for the text true in any letter case;
                    // anything else, including an empty reply, counts as failure.
                    Boolean bool = Boolean.parseBoolean(text.trim());

                    if (bool) {
                        // Marks the local turn with the cancelled state, so the next build of the
                        // list shows it as cancelled and offers no cancel button.
                        db1.updateContact(DateTurn, "لغو شده", NumberTurn);
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(report_main.this);

                        alertDialogBuilder.setTitle("نرم افزار نوبت دهی پزشکان");
                        alertDialogBuilder
                                .setMessage("نوبت با موفقیت لغو گردید")
                                .setCancelable(false)
                                .setPositiveButton("رویت شد", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        // Closing the activity after the message means the list is
                                        // rebuilt from the updated store on the next visit.
                                        finish();
                                    }
                                });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    } else {

                        // Failure uses the same non-cancelable dialog shape, and its button also
                        // closes the activity, so a retry needs the screen to be opened again.
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(report_main.this);

                        alertDialogBuilder.setTitle("نرم افزار نوبت دهی پزشکان");
                        alertDialogBuilder
                                .setMessage("وجود مشکل در لغو نوبت")
                                .setCancelable(false)
                                .setPositiveButton("رویت شد", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        finish();
                                    }
                                });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }


                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
}
