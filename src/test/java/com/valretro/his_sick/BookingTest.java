/*
 * Robolectric tests of booking, listing and cancelling turns, run against a local HisServer that
 * Clinic starts fresh for each test and the @After method stops. Each test signs in and clicks
 * through the screens with Clinic.click and Clinic.next. It polls the main looper with
 * Clinic.waitFor until the server's answers arrive. The helpers follow the booking screen's order:
 * openBooking, then choose for the spinners and the date, then phone for the number prompt.
 */
package com.valretro.his_sick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;

import java.net.URL;
import java.time.LocalTime;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    private Clinic clinic;

    @After
    public void stopClinic() {
        // The guard is needed because each test assigns the field itself, and a failure before
        // that leaves it null.
        if (clinic != null) clinic.stop();
    }

    @Test
    public void outsideTheOpeningHoursTheMenuGivesTheOpeningTime() throws Exception {
        // Picks a zero-length opening window at a minute that cannot be now: during hour 23 it
        // uses 00:00, otherwise 23:59, so the current time always falls outside it.
        String opens = LocalTime.now().getHour() == 23 ? "00:00" : "23:59";
        // Rewrites the booking line in a copy of the server's data, so the service reports these
        // hours.
        clinic = new Clinic(Clinic.data(text -> text
                .replace("booking|00:00|23:59", "booking|" + opens + "|" + opens)).toString());
        MainActivity menu = clinic.signIn();
        menu.findViewById(R.id.rlt_getnobat_btn).performClick();
        Clinic.waitFor(() -> Clinic.dialogMessage().contains(opens));
        // No screen start may be queued, so the menu stays where it is.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void bookingATurnSavesItAndStartsTheCoolDown() throws Exception {
        clinic = new Clinic();
        String[] later = laterDay();
        add_main booking = openBooking(clinic.signIn());
        choose(booking, later);
        booking.findViewById(R.id.bt_add_add).performClick();
        // A four-digit number is rejected with a toast, and the prompt has to be opened again.
        phone("0912");
        assertEquals("شماره تلفن  صحیح وارد نشده است", Clinic.toast());
        booking.findViewById(R.id.bt_add_add).performClick();
        phone("09121234567");
        // The confirmation quotes the chosen date as year/month/day, as laterDay built it.
        Clinic.waitFor(() -> Clinic.dialogMessage().contains("\"" + later[0] + "/" + later[1] + "/" + later[2] + "\""));
        // The turn is saved in data_bigani on the device.
        assertEquals(1, new data_bigani(booking).getProfilesCount());

        Clinic.press(DialogInterface.BUTTON_POSITIVE);
        MainActivity menu = Clinic.next();
        // Back on the menu, a dialog with the cool-down title comes up at once.
        assertTrue(Clinic.dialogTitle().startsWith("عدم ورود تا ساعت"));
        Dialog unanswered = Clinic.dialog();
        unanswered.dismiss();
        menu.findViewById(R.id.rlt_getnobat_btn).performClick();
        // The dismissed dialog stays in Robolectric's shown list, so this waits for a different
        // instance rather than for any dialog.
        Clinic.waitFor(() -> Clinic.dialog() != unanswered);
        assertTrue(Clinic.dialogTitle().startsWith("عدم ورود تا ساعت"));
        // The booking button shows the same dialog again instead of opening the booking screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Opens settings, then the button that starts seting_pass; leaving that screen with back
        // returns to the menu, which must show the five-minute message.
        seting_pass password = Clinic.click(Clinic.click(menu, R.id.rlt_seting_btn), R.id.bt_rahbordi_seting_main);
        password.onBackPressed();
        Clinic.next();
        assertTrue(Clinic.dialogMessage().contains("به مدت 5دقیقه به نرم افزار غیرمجاز"));
    }

    @Test
    public void aTurnOnALaterDayIsListedAndCancelled() throws Exception {
        clinic = new Clinic();
        bookTurn(laterDay());
        MainActivity menu = Clinic.next();
        report_main list = Clinic.click(menu, R.id.rlt_listnobat_btn);
        clickFirst(list);
        // The turn's details dialog lists the chosen doctor and the signed-in national code.
        assertTrue(Clinic.dialogMessage().contains("دکتر : دکتر کریمی"));
        assertTrue(Clinic.dialogMessage().contains("شماره ملی : 0012345679"));
        // The negative button asks to cancel, and the positive button of the next dialog confirms
        // it.
        Clinic.press(DialogInterface.BUTTON_NEGATIVE);
        Clinic.press(DialogInterface.BUTTON_POSITIVE);
        Clinic.waitFor(() -> Clinic.dialogMessage().equals("نوبت با موفقیت لغو گردید"));

        report_main again = Clinic.click(menu, R.id.rlt_listnobat_btn);
        ListView turns = again.findViewById(R.id.list_rep);
        // A freshly opened list shows the first turn marked as cancelled.
        assertTrue(turns.getAdapter().getItem(0).toString().contains("لغو شده"));
    }

    @Test
    public void aTurnOfTodayCannotBeCancelled() throws Exception {
        clinic = new Clinic();
        // Today's Shamsi date, so the turn falls on the current day.
        bookTurn(new String[]{miladitoshamsi.getCurrentShamsiyer(), miladitoshamsi.getCurrentShamsimon(),
                miladitoshamsi.getCurrentShamsiday()});
        report_main list = Clinic.click(Clinic.next(), R.id.rlt_listnobat_btn);
        clickFirst(list);
        Clinic.press(DialogInterface.BUTTON_NEGATIVE);
        // Cancelling a turn for today is refused with a toast.
        assertEquals("امکان لغو نوبت وجود ندارد", Clinic.toast());
    }

    @Test
    public void aUsedUpDayHasNoFreeTurn() throws Exception {
        clinic = new Clinic();
        String[] later = laterDay();
        for (int turn = 0; turn < 2; turn++) {
            // Two bookings go straight to the server, under another national code and mobile, for
            // the same doctor and day; the test expects them to leave that day with no free turn.
            new URL("http://" + clinic.address + "?FN=GetTurn_WithDate&HID=101&SID=201&DrID=301&NC=0023456787"
                    + "&Mob=09351112222&DateGet=" + later[0] + "-" + later[1] + "-" + later[2]).openStream().close();
        }
        add_main booking = openBooking(clinic.signIn());
        choose(booking, later);
        // Choosing that day must report that no turn is free.
        assertTrue(Clinic.dialogMessage().contains("هیچ نوبت خالی وجود ندارد"));
    }

    @Test
    public void theBookingScreenSaysWhenItHasNoServerOrNoAnswer() throws Exception {
        clinic = new Clinic();
        MainActivity menu = clinic.signIn();
        data_seting settings = new data_seting(menu);
        // With the settings row gone, the booking screen still opens but shows a toast.
        settings.deleteContact();
        openBooking(menu);
        assertEquals("شبکه اینترنت شما انتخاب نشده است", Clinic.toast());

        // Restoring the row as launch wrote it lets the next booking screen load its lists.
        settings.insertContact("1", clinic.address, "");
        add_main booking = openBooking(menu);
        choose(booking, laterDay());
        // Stopping the server after the lists have loaded makes the booking request itself fail.
        clinic.stop();
        booking.findViewById(R.id.bt_add_add).performClick();
        phone("09121234567");
        Clinic.waitFor(() -> "عدم دسترسی به اینترنت".equals(Clinic.toast()));
        // A failed request must not be reported as a day without free turns.
        assertTrue(!Clinic.dialogMessage().contains("هیچ نوبت خالی وجود ندارد"));
    }

    /**
     * Books a turn on the given day and accepts the confirmation, which leaves the menu's start
     * queued for Clinic.next.
     */
    private void bookTurn(String[] day) {
        add_main booking = openBooking(clinic.signIn());
        choose(booking, day);
        booking.findViewById(R.id.bt_add_add).performClick();
        phone("09121234567");
        Clinic.waitFor(() -> Clinic.dialogMessage().contains("\"" + day[0] + "/" + day[1] + "/" + day[2] + "\""));
        Clinic.press(DialogInterface.BUTTON_POSITIVE);
    }

    private static add_main openBooking(MainActivity menu) {
        menu.findViewById(R.id.rlt_getnobat_btn).performClick();
        // Waits until a screen start is queued, then opens that screen with its intent.
        Clinic.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return Clinic.next();
    }

    /** The patient, the first clinic, its first specialty, its first doctor, then the date in the date dialog. */
    private static void choose(add_main booking, String[] day) {
        select(booking, R.id.spin_shakhs_add, "علی رضایی");
        select(booking, R.id.spin_noek_add, "درمانگاه مرکزی");
        select(booking, R.id.spin_ntakhasos_add, "قلب");
        select(booking, R.id.spin_npezeshk_add, "دکتر کریمی");
        booking.findViewById(R.id.bt_getdate_add).performClick();
        // The date dialog is taken as the latest dialog; the picker values are parsed from the
        // strings, so "05" becomes 5.
        Dialog date = ShadowDialog.getLatestDialog();
        ((NumberPicker) date.findViewById(R.id.yearNumberPicker)).setValue(Integer.parseInt(day[0]));
        ((NumberPicker) date.findViewById(R.id.monthNumberPicker)).setValue(Integer.parseInt(day[1]));
        ((NumberPicker) date.findViewById(R.id.dayNumberPicker)).setValue(Integer.parseInt(day[2]));
        date.findViewById(R.id.bt_sabt_datepicker).performClick();
        Clinic.idle();
    }

    private static void select(add_main booking, int id, String item) {
        // The list fills asynchronously, so this waits for more than one item before searching. If
        // nothing matches, the selection stays as it was; if several items match, the last one
        // wins.
        Clinic.waitFor(() -> ((Spinner) booking.findViewById(id)).getCount() > 1);
        Spinner spinner = booking.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(item)) spinner.setSelection(i);
        }
        Clinic.idle();
    }

    private static void phone(String number) {
        // The number prompt is the latest alert dialog.
        EditText field = Clinic.dialog().findViewById(R.id.et_tel_prompt);
        field.setText(number);
        Clinic.press(DialogInterface.BUTTON_POSITIVE);
    }

    private static void clickFirst(report_main list) {
        ListView turns = list.findViewById(R.id.list_rep);
        // An item click needs a view, so the adapter builds the view for position 0.
        turns.performItemClick(turns.getAdapter().getView(0, null, turns), 0, 0);
        Clinic.idle();
    }

    /** A day after today in this Shamsi year, as the date dialog shows it. */
    private static String[] laterDay() {
        int month = Integer.parseInt(miladitoshamsi.getCurrentShamsimon());
        int day = Integer.parseInt(miladitoshamsi.getCurrentShamsiday());
        // Days stop at 28 so the result is valid in every month: day 15 of month 3 gives 03/16,
        // and day 28 of month 6 gives 07/01.
        if (day < 28) day++;
        else if (month < 12) { month++; day = 1; }
        // Month and day have two digits, matching the date text in the confirmation.
        return new String[]{miladitoshamsi.getCurrentShamsiyer(), String.format("%02d", month), String.format("%02d", day)};
    }
}
