/*
 * Lets the user choose one of three font sizes ("12", "15" or "18") and one of three codes "1" to
 * "3" in a second radio group, and stores the pair through data_font. onCreate applies the IRSANS
 * asset typeface, reads the last row of the contacts table in data_font.db to check the matching
 * buttons, then wires the save button. Clicking save turns the checked buttons into codes held in
 * flagfs and flagfc. It stores them only when both groups are answered, then finishes and starts
 * MainActivity.
 */
package com.valretro.his_sick;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

public class seting_font extends Activity{
    /**
     * "0" marks a group with no choice yet; the click handler overwrites each only when one of its
     * buttons is checked, so a surviving "0" is how an unanswered group is detected.
     */
    private String flagfs = "0",flagfc = "0";

    private TextView txtop,txtop2;
    private RadioButton rfs1,rfs2,rfs3,rfc1,rfc2,rfc3;
    private data_font dbs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seting_font_f);

        Button btn=(Button) findViewById(R.id.bt_save_seting_font);
        rfs1 = (RadioButton) findViewById(R.id.r1_seting_fonts);
        rfs2 = (RadioButton) findViewById(R.id.r2_seting_fonts);
        rfs3 = (RadioButton) findViewById(R.id.r3_seting_fonts);
        rfc1 = (RadioButton) findViewById(R.id.r1_seting_fontc);
        rfc2 = (RadioButton) findViewById(R.id.r2_seting_fontc);
        rfc3 = (RadioButton) findViewById(R.id.r3_seting_fontc);
        txtop = (TextView) findViewById(R.id.txtop_fonts);
        txtop2 = (TextView) findViewById(R.id.txtop2_fonts);
        // A failure loading the asset is swallowed; the widgets keep their default typeface and
        // setup continues.
        try {
            Typeface fondd = Typeface.createFromAsset(getApplicationContext().getAssets(), "Fonts/IRSANS.ttf");
            txtop.setTypeface(fondd);
            txtop2.setTypeface(fondd);
            rfs1.setTypeface(fondd);
            rfs2.setTypeface(fondd);
            rfs3.setTypeface(fondd);
            rfc1.setTypeface(fondd);
            rfc2.setTypeface(fondd);
            rfc3.setTypeface(fondd);
        } catch (Exception E1) {
        }

        dbs = new data_font(this);

        // If the database, table or row is missing, moveToLast fails and getString throws; the
        // catch leaves both groups as the layout set them.
        try {
            SQLiteDatabase db = openOrCreateDatabase("data_font.db",
                    Context.MODE_PRIVATE, null);
            Cursor c = db.rawQuery("SELECT * FROM contacts", null);
            c.moveToLast();
            String id = c.getString(0);
            String fs = c.getString(1); //font size
            String fc = c.getString(2);

            // Example: a stored fs of "15" checks rfs2 and clears the other two; a value other
            // than "12", "15" or "18" leaves the group untouched.
            if (fs.equals("12")) {
                rfs1.setChecked(true);
                rfs2.setChecked(false);
                rfs3.setChecked(false);

            }else if (fs.equals("15")) {
                rfs1.setChecked(false);
                rfs2.setChecked(true);
                rfs3.setChecked(false);
            }else if (fs.equals("18")) {
                rfs1.setChecked(false);
                rfs2.setChecked(false);
                rfs3.setChecked(true);
            }
            // Same mapping for column 2: "1", "2" and "3" check rfc1, rfc2 and rfc3 respectively.
            if (fc.equals("1")) {
                rfc1.setChecked(true);
                rfc2.setChecked(false);
                rfc3.setChecked(false);

            }else if (fc.equals("2")) {
                rfc1.setChecked(false);
                rfc2.setChecked(true);
                rfc3.setChecked(false);
            }else if (fc.equals("3")) {
                rfc1.setChecked(false);
                rfc2.setChecked(false);
                rfc3.setChecked(true);
            }
            c.close();
            db.close();
        } catch (Exception e) {

        }
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Example: with rfs3 and rfc1 checked, flagfs becomes "18" and flagfc becomes "1".
                if (rfs1.isChecked()) {
                    flagfs = "12";

                } else if (rfs2.isChecked()) {
                    flagfs = "15";
                } else if (rfs3.isChecked()) {
                    flagfs = "18";
                }

                if (rfc1.isChecked()) {
                    flagfc = "1";

                } else if (rfc2.isChecked()) {
                    flagfc = "2";
                } else if (rfc3.isChecked()) {
                    flagfc = "3";
                }
                // If either group is still "0", nothing is written and a toast asks for one option
                // from each section.
                if (!flagfc.equals("0")&&!flagfs.equals("0")) {

                    // deleteContact runs before insertContact with id "1"; after the saved toast,
                    // this screen finishes and MainActivity is started.
                    dbs.deleteContact();
                    dbs.insertContact("1", flagfs,flagfc);
                    Toast.makeText(getApplicationContext(), "اطلاعات شما ذخیره شد", Toast.LENGTH_SHORT).show();
                    finish();
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                }else {
                    Toast.makeText(getApplicationContext(),"لطفا از هر قسمت یک گزینه  را انتخاب نمایید", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Back only closes the screen: nothing is saved and MainActivity is not started.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
