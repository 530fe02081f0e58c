/*
 * Checks the result screens reached from the menu: prescriptions with each order's drugs, lab and
 * pathology results that are saved to external storage and opened through the file provider, and
 * the yearly cost chart. Before each test, signIn empties the shared storage directory, starts a
 * fresh Clinic and grants both storage permissions. The screens fill their lists from the service,
 * so send waits for a filled list, and later steps poll with Clinic.waitFor or drain with
 * Clinic.idle. One test also stops the service and restarts it on the same port with changed data,
 * to see how a result that is not there is handled.
 */
package com.valretro.his_sick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import com.sun.net.httpserver.HttpServer;

import hisserver.HisServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResultsTest {
    /** One external storage for all the tests: a device's stays put, and the file provider keeps its roots. */
    private static Path storage;
    private Clinic clinic;
    private MainActivity menu;

    @Before
    public void signIn() throws Exception {
        // Created once per JVM, the directory is emptied rather than replaced, so every test sees
        // the same path. mkdirs brings it back after a test deletes it and keeps listFiles from
        // returning null.
        if (storage == null) storage = Files.createTempDirectory("external-storage");
        storage.toFile().mkdirs();
        for (File old : storage.toFile().listFiles()) old.delete();
        ShadowEnvironment.setExternalStorageDirectory(storage);
        clinic = new Clinic();
        menu = clinic.signIn();
        // the user allows the app to save results in external storage
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopClinic() {
        clinic.stop();
    }

    @Test
    public void prescriptionsListTheOrdersAndEachOrdersOwnDrugs() {
        main_drug drugs = Clinic.click(menu, R.id.rlt_history_btn);
        drugs.findViewById(R.id.bt_drug_sendcode_main).performClick();
        assertEquals("بیمار مورد نظر را انتخاب فرمایید", Clinic.toast());

        ListView orders = send(drugs, R.id.spin_name_drug, R.id.bt_drug_sendcode_main, R.id.list_drug_main);
        assertEquals(View.VISIBLE, drugs.findViewById(R.id.lin_drug).getVisibility());
        // Item 0 opens a dialog naming amoxicillin with a count of 20. After that dialog is
        // closed, item 1's dialog names ibuprofen with 15 and not amoxicillin, so each order shows
        // only its own drugs.
        clickItem(orders, 0);
        Clinic.waitFor(() -> Clinic.dialogMessage().contains("آموکسی سیلین - تعداد : 20"));
        Clinic.press(DialogInterface.BUTTON_POSITIVE);
        clickItem(orders, 1);
        Clinic.waitFor(() -> Clinic.dialogMessage().contains("ایبوپروفن - تعداد : 15"));
        assertFalse(Clinic.dialogMessage().contains("آموکسی سیلین"));
    }

    @Test
    public void anInpatientLabResultIsSavedAndShownButNoResultThatCannotBeSavedOrIsNotThere() throws Exception {
        main_lab lab = Clinic.click(menu, R.id.rlt_lab_btn);
        ListView tests = send(lab, R.id.spin_name_lab, R.id.bt_lab_sendcode_main, R.id.list_lab_main);
        clickItem(tests, 1);
        assertShown("7000123402.jpg");

        // the storage is gone: nothing is saved and nothing shown
        for (File old : storage.toFile().listFiles()) old.delete();
        storage.toFile().delete();
        clickItem(tests, 0);
        File first = new File(storage.toFile(), "7000123401.jpg");
        // With the directory gone, the toast is the path the app tried to write, and no viewer
        // activity is started.
        Clinic.waitFor(() -> first.getPath().equals(Clinic.toast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        storage.toFile().mkdirs();

        // the service, started again, has no result for the first test: the last one is not saved under its code
        int port = clinic.server.getAddress().getPort();
        clinic.stop();
        HttpServer without = new HisServer(Clinic.data(text -> text
                .replace("lab|0012345679|7000123401|", "lab|0012345679|7000123409|"))).start(port);
        try {
            clickItem(tests, 0);
            // Asking again for the first test's result ends in a MalformedURLException shown as a
            // toast, and once the looper is drained no file has been written.
            Clinic.waitFor(() -> Clinic.toast().startsWith("java.net.MalformedURLException"));
            Clinic.idle();
            assertFalse(first.exists());
        } finally {
            // stop(0) ends the restarted service at once whatever the assertions did; clinic.stop
            // still runs after the test.
            without.stop(0);
        }
    }

    @Test
    public void aPathologyResultIsSavedWhereItIsLookedForAndShown() {
        main_pato pato = Clinic.click(menu, R.id.rlt_pato_btn);
        ListView tests = send(pato, R.id.spin_name_patoloji, R.id.bt_pato_sendcode_main, R.id.list_pato_main);
        clickItem(tests, 0);
        assertShown("8000123401.jpg");

        // a dependant with no tests gets the message, not the list before
        ((Spinner) pato.findViewById(R.id.spin_name_patoloji)).setSelection(2);
        Clinic.idle();
        pato.findViewById(R.id.bt_pato_sendcode_main).performClick();
        Clinic.waitFor(() -> "هیچ آزمایشی برای شما ثبت نشده است".equals(Clinic.toast()));
    }

    @Test
    public void theCostChartDrawsABarForEachMonthAndToggles() {
        nemodar_main chart = Clinic.click(menu, R.id.rlt_nemodar_btn);
        ((Spinner) chart.findViewById(R.id.spin_name_nemodar)).setSelection(1);
        // Year 1405 draws three bars and 1404 draws two in the same container; 1403 has no data
        // and gives the nothing-recorded toast.
        askYear(chart, "1405");
        ViewGroup container = chart.findViewById(R.id.chart);
        // The chart view becomes the container's only child once the service answers.
        Clinic.waitFor(() -> container.getChildCount() == 1);
        assertEquals(3, bars(container));
        askYear(chart, "1404");
        Clinic.waitFor(() -> bars(container) == 2);
        askYear(chart, "1403");
        Clinic.waitFor(() -> "هیچ اطلاعاتی  برای شما ثبت نشده است".equals(Clinic.toast()));

        View form = chart.findViewById(R.id.lin_spin_nemodar);
        // After a chart has been asked for, the lin_spin_nemodar form is hidden; each press of
        // bt_nem_nemodar flips it between shown and hidden.
        assertEquals(View.GONE, form.getVisibility());
        chart.findViewById(R.id.bt_nem_nemodar).performClick();
        assertEquals(View.VISIBLE, form.getVisibility());
        chart.findViewById(R.id.bt_nem_nemodar).performClick();
        assertEquals(View.GONE, form.getVisibility());
    }

    /**
     * Opens the year dialog, selects the entry equal to year and confirms. The assertion fails at
     * once if that year is not offered.
     */
    private static void askYear(nemodar_main chart, String year) {
        chart.findViewById(R.id.bt_get_nemodar).performClick();
        Spinner years = Clinic.dialog().findViewById(R.id.spin_sal_nemodar);
        for (int i = 0; i < years.getCount(); i++) {
            if (years.getItemAtPosition(i).equals(year)) years.setSelection(i);
        }
        assertEquals(year, years.getSelectedItem());
        Clinic.press(DialogInterface.BUTTON_POSITIVE);
    }

    /** The bars the chart draws. */
    private static int bars(ViewGroup container) {
        // The view is laid out at 800 by 600 first, because a view never laid out has zero size to
        // draw into. The canvas subclass counts only drawRect calls; the chart view draws its bars
        // with drawRect, and its background, axis and labels with drawColor, drawLine and
        // drawText.
        View bars = container.getChildAt(0);
        bars.layout(0, 0, 800, 600);
        int[] drawn = {0};
        bars.draw(new Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                drawn[0]++;
            }
        });
        return drawn[0];
    }

    /** Chooses the signed-in patient, sends, and waits for the list to fill. */
    private static ListView send(Activity screen, int spinner, int button, int list) {
        ((Spinner) screen.findViewById(spinner)).setSelection(1);
        // Idling delivers the spinner's selection to the screen before the click sends it.
        Clinic.idle();
        screen.findViewById(button).performClick();
        ListView items = screen.findViewById(list);
        // More than one item is required, since the tests click positions 0 and 1.
        Clinic.waitFor(() -> items.getAdapter() != null && items.getAdapter().getCount() > 1);
        return items;
    }

    private static void clickItem(ListView list, int position) {
        // Passes a fresh row view from the adapter, with the position as the id, then idles so the
        // work the click starts can run.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Clinic.idle();
    }

    /** The result was saved in external storage and handed to a viewer through the app's file provider. */
    private static void assertShown(String file) {
        // Waits for the viewer to be started; peek leaves the intent in place so the next line can
        // take it.
        Clinic.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The content URI is the provider's authority, then its external_files root, then the file
        // name.
        assertEquals("content://com.valretro.his_sick.provider/external_files/" + file, view.getData().toString());
        assertTrue(new File(Environment.getExternalStorageDirectory(), file).exists());
    }
}
