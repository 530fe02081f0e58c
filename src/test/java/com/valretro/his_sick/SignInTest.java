/*
 * Checks the sign-in screen inpassword_main and what signing in leaves behind. It covers the
 * default server row on first run, the family data shown on the menu, and the refusal of bad or
 * unknown national codes. It also covers the optional password gate, local sign-in when personnel
 * codes are off, the offer of a newer version and the national-code check itself. Most tests start
 * a Clinic and use its launch, launcher or signIn.
 */
package com.valretro.his_sick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private Clinic clinic;

    @After
    public void stopClinic() {
        // The first-run and national-code tests never make a Clinic and leave clinic null.
        if (clinic != null) clinic.stop();
    }

    @Test
    public void firstRunShowsSignInAndLeavesTheDefaultServerRow() {
        Context context = RuntimeEnvironment.getApplication();
        // Builds the activity from the package's launch intent without a Clinic, as a first launch
        // would, and runs it through its whole setup.
        inpassword_main screen = Robolectric.buildActivity(inpassword_main.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup().get();

        // The launcher shows the national-code and sign-in labels, and by then the newest
        // data_seting.db row already holds the default server.
        assertTrue(Clinic.texts(screen.getWindow().getDecorView()).containsAll(List.of("کد ملی", "ورود")));
        SQLiteDatabase db = context.openOrCreateDatabase("data_seting.db", Context.MODE_PRIVATE, null);
        Cursor row = db.rawQuery("SELECT * FROM contacts", null);
        row.moveToLast();
        assertEquals("api.example/service", row.getString(1));
        db.close();
    }

    @Test
    public void signInSavesTheFamilyAndTheMenuShowsIt() throws Exception {
        clinic = new Clinic();
        MainActivity menu = clinic.signIn();

        assertEquals("علی رضایی", text(menu, R.id.txt_name_main));
        assertEquals("0012345679", text(menu, R.id.txt_ncode_main));
        assertEquals("1001", text(menu, R.id.txt_pcode_main));
        assertEquals("بیمه کاربر فعال : تامین اجتماعی", text(menu, R.id.txt_bime_main));
        // Sign-in also opens a dialog saying the dependants' data is incomplete, and it leaves
        // three profiles that data_sick_online counts.
        assertTrue(Clinic.dialogMessage().startsWith("اطلاعات افراد تحت کفالت شما ناقص"));
        assertEquals(new data_sick_online(menu).getProfilesCount(), 3);
    }

    @Test
    public void aWrongNationalCodeOrAnUnknownPersonStaysOnTheScreen() throws Exception {
        clinic = new Clinic();
        inpassword_main screen = clinic.launch();
        // 0012345678 fails the check digit, and its toast is there after a plain idle. 0023456787
        // passes the check but is unknown to the service, so its refusal is awaited and no screen
        // follows.
        Clinic.type(screen, R.id.et_ncode_pass, "0012345678");
        Clinic.type(screen, R.id.et_person_pass, "1001");
        screen.findViewById(R.id.bt_in_pass).performClick();
        Clinic.idle();
        assertEquals("کد ملی اشتباه وارد شده است", Clinic.toast());

        Clinic.type(screen, R.id.et_ncode_pass, "0023456787");
        screen.findViewById(R.id.bt_in_pass).performClick();
        Clinic.waitFor(() -> "شما مجوز ورود به برنامه را ندارید".equals(Clinic.toast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void anActivePasswordGuardsTheSignIn() throws Exception {
        clinic = new Clinic();
        seting_main settings = Clinic.click(clinic.signIn(), R.id.rlt_seting_btn);
        seting_pass password = Clinic.click(settings, R.id.bt_rahbordi_seting_main);
        Clinic.type(password, R.id.et_passj_pass, "abcd");
        Clinic.type(password, R.id.et_passj2_pass, "abcd");
        ((CheckBox) password.findViewById(R.id.chb_faal_pass)).setChecked(true);
        password.findViewById(R.id.bt_save_pass).performClick();
        assertEquals("اطلاعات شما ذخیره شد", Clinic.toast());

        inpassword_main screen = Clinic.launcher();
        // With a password active, the launcher also shows et_tel_pass, which takes the password.
        // The wrong one gets the wrong-password toast, and the right one opens the next screen.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.et_tel_pass).getVisibility());
        Clinic.type(screen, R.id.et_ncode_pass, "0012345679");
        Clinic.type(screen, R.id.et_person_pass, "1001");
        Clinic.type(screen, R.id.et_tel_pass, "abce");
        screen.findViewById(R.id.bt_in_pass).performClick();
        assertEquals("رمز ورود اشتباه است", Clinic.toast());
        Clinic.type(screen, R.id.et_tel_pass, "abcd");
        screen.findViewById(R.id.bt_in_pass).performClick();
        Clinic.waitFor(() -> shadowOf(screen).getNextStartedActivity() != null);
    }

    @Test
    public void withoutPersonnelCodesSignInIsLocalAndSomeButtonsAreOff() throws Exception {
        // Setting the empforce flag in the service data to 0 hides the personnel-code field and
        // lets signIn go on with an empty code. The menu then shows the no-code text and disables
        // the pathology, chart and download buttons, while lab stays enabled.
        clinic = new Clinic(Clinic.data(text -> text.replace("empforce|1", "empforce|0")).toString());
        inpassword_main screen = clinic.launch();
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.et_person_pass).getVisibility());

        MainActivity menu = clinic.signIn("0023456787", "");
        assertEquals("0023456787", text(menu, R.id.txt_ncode_main));
        assertEquals("فاقد کد", text(menu, R.id.txt_pcode_main));
        assertFalse(menu.findViewById(R.id.rlt_pato_btn).isEnabled());
        assertFalse(menu.findViewById(R.id.rlt_nemodar_btn).isEnabled());
        assertFalse(menu.findViewById(R.id.rlt_download_btn).isEnabled());
        assertTrue(menu.findViewById(R.id.rlt_lab_btn).isEnabled());
    }

    @Test
    public void aNewerVersionIsOfferedAndAFileNotSignedAsTheAppIsDeleted() throws Exception {
        clinic = new Clinic();
        clinic.launch();
        // Launching brings the old-version dialog. Accepting it downloads the new package, its
        // install fails with a toast, and the downloaded file is gone from external storage.
        Clinic.waitFor(() -> Clinic.dialogMessage().contains("نسخه قدیم"));
        Clinic.press(DialogInterface.BUTTON_POSITIVE);
        // String.valueOf turns a null into the text null, so if Clinic.toast() gives null before
        // any toast is shown, the wait keeps polling instead of throwing.
        Clinic.waitFor(() -> String.valueOf(Clinic.toast()).startsWith("وجود مشکل هنگام نصب ورژن جدید"));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "IVRApp2.apk").exists());
    }

    @Test
    public void theNationalCodeCheck() {
        // The cases fit the standard weighted check digit. For 0012345679, the first nine digits
        // times weights 10 down to 2 sum to 112; 112 mod 11 is 2, and 11 - 2 gives the last digit
        // 9, so 0012345678 fails. 0023456787 sums to 147, remainder 4, digit 7. Nine digits and a
        // letter are refused too.
        assertTrue(ValidateCodeMeli.checkCocdeMeli("0012345679"));
        assertTrue(ValidateCodeMeli.checkCocdeMeli("0023456787"));
        assertFalse(ValidateCodeMeli.checkCocdeMeli("0012345678"));
        assertFalse(ValidateCodeMeli.checkCocdeMeli("001234567"));
        assertFalse(ValidateCodeMeli.checkCocdeMeli("00123456a9"));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
