package com.valretro.his_sick;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;
import android.widget.EditText;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void firstRunShowsSignInAndWritesTheDefaultServerRow() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        inpassword_main screen = Robolectric.buildActivity(inpassword_main.class, launch).setup().get();

        assertEquals("کد ملی", ((EditText) screen.findViewById(R.id.et_ncode_pass)).getHint().toString());
        assertEquals("ورود", ((Button) screen.findViewById(R.id.bt_in_pass)).getText().toString());
        SQLiteDatabase db = context.openOrCreateDatabase("data_seting.db", Context.MODE_PRIVATE, null);
        Cursor row = db.rawQuery("SELECT * FROM contacts", null);
        row.moveToLast();
        assertEquals("api.example/service", row.getString(1));
        db.close();
    }
}
