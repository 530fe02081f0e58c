/*
 * Lets the user pick between two radio buttons, ri and rd, and stores the choice through
 * data_seting. onCreate applies the IRSANS asset typeface, reads column 1 of the last row of the
 * contacts table in data_seting.db to preselect a button, then wires the save button. Saving
 * requires a checked button; it then replaces the stored row, shows a saved toast and finishes.
 */
package com.valretro.his_sick;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

public class seting_net extends Activity{
    private Integer iddel;
    private TextView  txtop;
    private data_seting dbs;
    private RadioButton ri,rd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seting_net_f);

        Button btn=(Button) findViewById(R.id.bt_save_seting);
        ri = (RadioButton) findViewById(R.id.rbi_seting);
        rd = (RadioButton) findViewById(R.id.rbd_seting);
        txtop = (TextView) findViewById(R.id.txtop_seting);
        // Typeface load failures are ignored and the default font stays.
        try
        {
            Typeface fondd = Typeface.createFromAsset(getApplicationContext().getAssets(), "Fonts/IRSANS.ttf");
            btn.setTypeface(fondd);
            txtop.setTypeface(fondd);
            ri.setTypeface(fondd);
            rd.setTypeface(fondd);
        }
        catch (Exception E1){
        }
        dbs = new data_seting(this);

        // An absent database, table or row makes getString throw; the catch leaves both buttons as
        // the layout set them.
        try {
            SQLiteDatabase db = openOrCreateDatabase("data_seting.db",
                    Context.MODE_PRIVATE, null);
            Cursor c = db.rawQuery("SELECT * FROM contacts", null);
            c.moveToLast();
            String id = c.getString(0);
            String ip = c.getString(1);
            // A stored value equal to the literal checks ri and clears rd; any other value leaves
            // both buttons unchanged.
            if (ip.equals("10.30.72.212")) {
                ri.setChecked(true);
                rd.setChecked(false);

            }
            else if (ip.equals("10.30.72.212")) {
                ri.setChecked(false);
                rd.setChecked(true);

            }
            c.close();
            db.close();
        } catch (Exception e) {

        }

        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each branch calls deleteContact, then insertContact with id "1", the literal
                // address and an empty third value; with neither button checked, a toast asks the
                // user to choose a network and nothing is stored.
                if (ri.isChecked()){
                    dbs.deleteContact();
                    dbs.insertContact("1","10.30.72.212","");
                    Toast.makeText(getApplicationContext(),"اطلاعات شما ذخیره شد", Toast.LENGTH_SHORT).show();
                    finish();
                }else if (rd.isChecked()){
                    dbs.deleteContact();
                    dbs.insertContact("1","10.30.72.212","");
                    Toast.makeText(getApplicationContext(),"اطلاعات شما ذخیره شد", Toast.LENGTH_SHORT).show();
                    finish();
                }else{
                    Toast.makeText(getApplicationContext(),"لطفا یک شبکه را انتخاب فرمایید", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Back closes the screen without saving.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

}
