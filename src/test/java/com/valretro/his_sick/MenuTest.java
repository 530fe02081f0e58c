/*
 * Drives the signed-in main menu through Robolectric and checks both what its screens show and
 * what they store. Every test starts from a fresh Clinic whose signIn hands back the menu, and
 * stopClinic stops it afterwards. Screens are reached by chaining Clinic.click from the menu,
 * typing with Clinic.type and pressing buttons directly. Results are read three ways: from toasts
 * and dialog texts, which are compared as the app's Persian strings; from views, such as colour
 * filters and text sizes; and straight from the app's SQLite files through lastRow.
 */
package com.valretro.his_sick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuffColorFilter;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * Built anew in signIn and stopped in stopClinic, so no two tests share it.
     */
    private Clinic clinic;
    private MainActivity menu;

    @Before
    public void signIn() throws Exception {
        clinic = new Clinic();
        menu = clinic.signIn();
    }

    @After
    public void stopClinic() {
        clinic.stop();
    }

    @Test
    public void thePatientsFileTintsTheVitalsAndSummarisesThem() {
        // The menu's download button opens main_hisrtory, which Clinic.click hands back typed as
        // that screen.
        main_hisrtory file = Clinic.click(menu, R.id.rlt_download_btn);
        ((CheckBox) file.findViewById(R.id.ch_normal_history)).setChecked(true);
        // A lone dot goes into both fields before the real values, so the test fails if the
        // tinting throws on text that is not a number.
        Clinic.type(file, R.id.et_hararat_history, ".");
        Clinic.type(file, R.id.et_nabz_history, ".");
        Clinic.type(file, R.id.et_hararat_history, "37");
        Clinic.type(file, R.id.et_nabz_history, "72");
        // Opaque green 0xFF00FF00 marks a temperature of 37 and a pulse of 72; retyping the pulse
        // as 39 turns that field opaque red 0xFFFF0000.
        assertEquals(0xFF00FF00, tint(file, R.id.et_hararat_history));
        assertEquals(0xFF00FF00, tint(file, R.id.et_nabz_history));
        Clinic.type(file, R.id.et_nabz_history, "39");
        assertEquals(0xFFFF0000, tint(file, R.id.et_nabz_history));

        // The first add, with no patient chosen, is refused with the choose-the-patient toast.
        // After spinner position 1 is picked and a breathing rate of 16 is added, the summary
        // dialog repeats the last values typed: temperature 37, pulse 39, 16 breaths a minute.
        file.findViewById(R.id.bt_add_history).performClick();
        assertEquals("بیمار مورد نظر را انتخاب فرمایید", Clinic.toast());
        ((Spinner) file.findViewById(R.id.spin_name_history)).setSelection(1);
        Clinic.type(file, R.id.et_tanafos_history, "16");
        file.findViewById(R.id.bt_add_history).performClick();
        assertTrue(Clinic.dialogMessage().startsWith("حرارت بدن شما : 37 و نبض بدن شما : 39"));
        assertTrue(Clinic.dialogMessage().contains("تنفس شما در دقیقه : 16"));
    }

    @Test
    public void theServerScreenSavesItsChoice() {
        seting_net net = Clinic.click(Clinic.click(menu, R.id.rlt_seting_btn), R.id.bt_net_seting_main);
        // Saving with no radio button checked gives the choose-a-network toast. Once rbi_seting is
        // checked, the save succeeds and the chosen address becomes the second column of the
        // newest data_seting.db row.
        net.findViewById(R.id.bt_save_seting).performClick();
        assertEquals("لطفا یک شبکه را انتخاب فرمایید", Clinic.toast());
        ((RadioButton) net.findViewById(R.id.rbi_seting)).setChecked(true);
        net.findViewById(R.id.bt_save_seting).performClick();
        assertEquals("اطلاعات شما ذخیره شد", Clinic.toast());
        assertEquals("10.30.72.212", lastRow("data_seting.db")[1]);
    }

    @Test
    public void thePasswordRules() {
        // deleteContact on data_password runs first. The first round below then saves without
        // filling the current-password field, while the second round must give it.
        new data_password(menu).deleteContact();
        seting_pass password = openPassword();
        ((CheckBox) password.findViewById(R.id.chb_faal_pass)).setChecked(true);
        // Three characters are refused as not secure enough, while four pass. A repeat that
        // differs (abcd against abce) gets the mismatch toast.
        save(password, "abc", "abc");
        assertEquals("رمز عبور شما امنیت کافی را ندارد", Clinic.toast());
        save(password, "abcd", "abce");
        assertEquals("رمز عبور جدید با تکرار رمز جدید یکسان نمی باشد", Clinic.toast());
        save(password, "abcd", "abcd");
        assertEquals("اطلاعات شما ذخیره شد", Clinic.toast());

        // Reopened with a password active, the screen also checks the current password: abce is
        // refused with the wrong-current-password toast, and abcd lets the save through.
        password = openPassword();
        Clinic.type(password, R.id.et_passf_pass, "abce");
        save(password, "wxyz", "wxyz");
        assertEquals("رمز فعلی شما صحیح نمی باشد", Clinic.toast());
        Clinic.type(password, R.id.et_passf_pass, "abcd");
        ((CheckBox) password.findViewById(R.id.chb_faal_pass)).setChecked(false);
        // Unchecking the active box and saving empty fields stores 0 in the third column of the
        // newest data_password row.
        save(password, "", "");
        assertEquals("0", lastRow("data_password.db")[2]);
    }

    @Test
    public void theChosenTextSizeAndColourApply() {
        // Radio r3 of the size group and r1 of the colour group are expected to give 18sp text in
        // the reda colour.
        seting_font font = Clinic.click(Clinic.click(menu, R.id.rlt_seting_btn), R.id.bt_font_seting_main);
        ((RadioButton) font.findViewById(R.id.r3_seting_fonts)).setChecked(true);
        ((RadioButton) font.findViewById(R.id.r1_seting_fontc)).setChecked(true);
        MainActivity again = Clinic.click(font, R.id.bt_save_seting_font);
        // The expected size is 18sp turned into pixels with the app's own display metrics, so the
        // check holds at any test density; 0.01 absorbs float rounding.
        float size18 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                again.getResources().getDisplayMetrics());
        int red = again.getResources().getColor(R.color.reda);
        TextView name = again.findViewById(R.id.txt_name_main);
        assertEquals(size18, name.getTextSize(), 0.01);
        assertEquals(red, name.getCurrentTextColor());

        // The drug screen, opened afterwards, shows the same size and colour, so the choice
        // outlives the settings screen.
        main_drug drugs = Clinic.click(again, R.id.rlt_history_btn);
        TextView top = drugs.findViewById(R.id.txt_top_drug);
        assertEquals(size18, top.getTextSize(), 0.01);
        assertEquals(red, top.getCurrentTextColor());
    }

    @Test
    public void helpAboutAndExit() {
        menu.findViewById(R.id.rlt_help_btn).performClick();
        // Help and about each show a dialog; the about dialog must be a new one, not the help
        // dialog shown again.
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        menu.findViewById(R.id.rlt_abut_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog() != help && ShadowDialog.getLatestDialog().isShowing());

        menu.findViewById(R.id.rlt_exit_btn).performClick();
        assertEquals("آیا میخواهید از برنامه خارج شوید؟", Clinic.dialogMessage());
        // Confirming exit starts an activity with the home category and starts MyService, both
        // read from the application's queue of started intents, and finishes the menu.
        Clinic.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .hasCategory(Intent.CATEGORY_HOME));
        assertEquals(MyService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService().getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void backAsksBeforeLeaving() {
        // A negative answer to the leave prompt keeps the menu; a positive one finishes it and
        // starts MyService, as the exit button does.
        menu.onBackPressed();
        Clinic.press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(!menu.isFinishing());
        menu.onBackPressed();
        Clinic.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(menu.isFinishing());
        assertEquals(MyService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService().getComponent().getClassName());
    }

    /**
     * Settings, then bt_rahbordi_seting_main, opens the password screen.
     */
    private seting_pass openPassword() {
        return Clinic.click(Clinic.click(menu, R.id.rlt_seting_btn), R.id.bt_rahbordi_seting_main);
    }

    /**
     * Fills the new password and its repeat, then saves; the current-password field is left as the
     * caller set it.
     */
    private static void save(seting_pass password, String newPassword, String again) {
        Clinic.type(password, R.id.et_passj_pass, newPassword);
        Clinic.type(password, R.id.et_passj2_pass, again);
        password.findViewById(R.id.bt_save_pass).performClick();
    }

    /**
     * Reads the colour of the PorterDuffColorFilter on the field's background. A field with no
     * filter gives a NullPointerException, and another filter type a ClassCastException.
     */
    private static int tint(main_hisrtory file, int id) {
        return ((PorterDuffColorFilter) ((EditText) file.findViewById(id)).getBackground().getColorFilter()).getColor();
    }

    /**
     * Opens the named database, selects every row of contacts and returns the first three columns
     * of the last row as text. On an empty table moveToLast is false and getString throws.
     */
    private static String[] lastRow(String database) {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase(database, Context.MODE_PRIVATE, null);
        Cursor row = db.rawQuery("SELECT * FROM contacts", null);
        row.moveToLast();
        String[] values = {row.getString(0), row.getString(1), row.getString(2)};
        db.close();
        return values;
    }
}
