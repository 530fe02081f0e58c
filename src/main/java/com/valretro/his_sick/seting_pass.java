/*
 * Password settings screen: the user types the current password and a new one twice, and toggles a
 * checkbox whose state is stored as "1" or "0" beside the password through data_password. onCreate
 * reads the last row of contacts in data_password.db into pfeli. It clears the checkbox when the
 * stored flag is "0" and shows the no-current-password placeholder when no password is stored. The
 * save handler checks the typed current password against pfeli and the new pair against each
 * other, and only on success replaces the stored row. Every failure shows a toast and keeps the
 * screen open.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class seting_pass extends Activity{
    /**
     * pfeli holds the password read in onCreate. It stays null if that read fails, and the
     * current-password field then shows the no-password placeholder.
     */
    private String pfeli,feli,jadid,jadid2,faal;
    private TextView tx1,tx2,tx3,txtop;
    private data_password dbs;
    private EditText etfeli,etjadid,etjadid2;
    private CheckBox chb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seting_password_f);

        Button btn=(Button) findViewById(R.id.bt_save_pass);
        etfeli=(EditText) findViewById(R.id.et_passf_pass);
        etjadid=(EditText) findViewById(R.id.et_passj_pass);
        etjadid2=(EditText) findViewById(R.id.et_passj2_pass);
        chb=(CheckBox) findViewById(R.id.chb_faal_pass);
        txtop = (TextView) findViewById(R.id.txtop_pass);
        tx1 = (TextView) findViewById(R.id.tx1_pass);
        tx2 = (TextView) findViewById(R.id.tx2_pass);
        tx3 = (TextView) findViewById(R.id.tx3_pass);
        dbs = new data_password(this);
        try
        {
            Typeface fondd = Typeface.createFromAsset(getApplicationContext().getAssets(), "Fonts/IRSANS.ttf");
            btn.setTypeface(fondd);
            etfeli.setTypeface(fondd);
            etjadid.setTypeface(fondd);
            etjadid2.setTypeface(fondd);
            chb.setTypeface(fondd);
            txtop.setTypeface(fondd);
            tx1.setTypeface(fondd);
            tx2.setTypeface(fondd);
            tx3.setTypeface(fondd);
        }
        catch (Exception E1){}
        // Example: a stored row ("1", "0", "0") sets pfeli to "0", clears the checkbox and shows
        // the placeholder; a stored flag of "1" leaves the checkbox as the layout set it.
        try {
            SQLiteDatabase db = openOrCreateDatabase("data_password.db",
                    Context.MODE_PRIVATE, null);
            Cursor c = db.rawQuery("SELECT * FROM contacts", null);
            c.moveToLast();
            String id = c.getString(0);
            String savedPass = c.getString(1);
            String savedFaal = c.getString(2);
            pfeli=savedPass;
            if (savedFaal.equals("0")) {
                chb.setChecked(false);
            }
            if (savedPass.equals("0")||savedPass.equals("")){
                etfeli.setText("فاقد رمز فعلی");
            }
            c.close();
            db.close();
        } catch (Exception e) {
            // no stored password row: as with a stored "0", there is no current password
            etfeli.setText("فاقد رمز فعلی");
        }
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The fields are read at click time; faal becomes "1" or "0" from the checkbox and
                // is stored beside the new password.
                feli=etfeli.getText().toString();
                jadid=etjadid.getText().toString();
                jadid2=etjadid2.getText().toString();
                if (chb.isChecked()){
                    faal="1";
                }else faal="0";

                // This branch needs both the untouched placeholder and no stored password (null,
                // "0" or ""). If the user types over the placeholder, or a password exists, the
                // else branch demands the current one.
                if (feli.equals("فاقد رمز فعلی") && (pfeli == null || pfeli.equals("0") || pfeli.equals(""))){
                    if (chb.isChecked()){
                        // With the checkbox on, a new password needs at least four characters:
                        // "abc" is refused with a not-secure-enough toast, while "abcd" saves if
                        // the repeat field also holds "abcd".
                        if (jadid.length()>3){
                            if (jadid.equals(jadid2)){
                                dbs.deleteContact();
                                dbs.insertContact("1",jadid,faal);
                                Toast.makeText(getApplicationContext(),"اطلاعات شما ذخیره شد", Toast.LENGTH_SHORT).show();
                                finish();
                            }else{
                                Toast.makeText(getApplicationContext(),"رمز عبور جدید با تکرار رمز جدید یکسان نمی باشد", Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(getApplicationContext(),"رمز عبور شما امنیت کافی را ندارد", Toast.LENGTH_SHORT).show();

                        }
                    }else{
                        // With the checkbox off there is no length rule; the two new fields only
                        // need to match.
                        if (jadid.equals(jadid2)){
                            dbs.deleteContact();
                            dbs.insertContact("1",jadid,faal);
                            Toast.makeText(getApplicationContext(),"اطلاعات شما ذخیره شد", Toast.LENGTH_SHORT).show();
                            finish();
                        }else{
                            Toast.makeText(getApplicationContext(),"رمز عبور جدید با تکرار رمز جدید یکسان نمی باشد", Toast.LENGTH_SHORT).show();
                        }
                    }

                }else{
                    if (chb.isChecked()){
                        // The typed current password must equal pfeli exactly; when pfeli is null
                        // the comparison is false, and the incorrect-password toast is shown
                        // before the new fields are checked.
                        if (feli.equals(pfeli)){
                            if (jadid.length()>3){
                                if (jadid.equals(jadid2)){
                                    // Each successful path calls deleteContact, then insertContact
                                    // with id "1", the new password and faal, and finishes without
                                    // opening another screen.
                                    dbs.deleteContact();
                                    dbs.insertContact("1",jadid,faal);
                                    Toast.makeText(getApplicationContext(),"اطلاعات شما ذخیره شد", Toast.LENGTH_SHORT).show();
                                    finish();
                                }else{
                                    Toast.makeText(getApplicationContext(),"رمز عبور جدید با تکرار رمز جدید یکسان نمی باشد", Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                Toast.makeText(getApplicationContext(),"رمز عبور شما امنیت کافی را ندارد", Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(getApplicationContext(),"رمز فعلی شما صحیح نمی باشد", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        // Same current-password check, but the new password may be any length as
                        // long as both fields match.
                        if (feli.equals(pfeli)){

                                if (jadid.equals(jadid2)){
                                    dbs.deleteContact();
                                    dbs.insertContact("1",jadid,faal);
                                    Toast.makeText(getApplicationContext(),"اطلاعات شما ذخیره شد", Toast.LENGTH_SHORT).show();
                                    finish();
                                }else{
                                    Toast.makeText(getApplicationContext(),"رمز عبور جدید با تکرار رمز جدید یکسان نمی باشد", Toast.LENGTH_SHORT).show();
                                }

                        }else{
                            Toast.makeText(getApplicationContext(),"رمز فعلی شما صحیح نمی باشد", Toast.LENGTH_SHORT).show();
                        }
                    }

                }




            }
        });
    }

    /**
     * A successful save only finishes, but Back also starts add_main.
     */
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(getBaseContext(), add_main.class));    }
}
