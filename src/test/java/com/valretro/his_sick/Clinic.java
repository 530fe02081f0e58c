/*
 * Runs HisServer on a loopback port and drives the app's screens under Robolectric. A Clinic owns
 * one server, and launch writes its address into data_seting, so a Clinic must exist before signIn
 * and be stopped after the test. Robolectric only records started activities, so next turns each
 * queued intent into a real activity. idle and waitFor run the main looper while background
 * requests finish, and the dialog helpers read the latest alert dialog, skipping progress dialogs.
 */
package com.valretro.his_sick;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import hisserver.HisServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Test helper: the clinic-service stand-in on loopback, and the app started against it as a device starts it. */
class Clinic {
    /**
     * The running server, started on port 0 so the system picks a free port.
     */
    final HttpServer server;
    final String address;

    Clinic(String dataFile) throws Exception {
        HttpServer started;
        do {
            started = new HisServer(Paths.get(dataFile)).start(0);
            // A port whose decimal form begins with 45 is stopped and another one is taken; the
            // loop ends on the first other port.
            if (String.valueOf(started.getAddress().getPort()).startsWith("45")) {
                started.stop(0);
                started = null;
            }
        } while (started == null);
        server = started;
        address = "127.0.0.1:" + server.getAddress().getPort() + "/service";
    }

    Clinic() throws Exception {
        this("stubs/his-server/his-data.txt");
    }

    /** A copy of the stand-in's data file with a change, for a service whose records differ. */
    static Path data(UnaryOperator<String> change) throws IOException {
        // Each call makes a new temp file, so a test's change leaves the shared data file
        // untouched.
        Path data = Files.createTempFile("his-data", ".txt");
        Files.writeString(data, change.apply(Files.readString(Paths.get("stubs/his-server/his-data.txt"))),
                StandardCharsets.UTF_8);
        return data;
    }

    /**
     * Opens the launcher screen from the launcher intent: a first run leaves the default rows, the
     * server setting is then pointed at the stand-in (as seting_net writes it), and the screen is
     * opened again, waiting for the service's first answers.
     */
    inpassword_main launch() {
        Context context = RuntimeEnvironment.getApplication();
        // a device grants these normal permissions when the app is installed
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        // Runs the first screen through its full lifecycle once, so the app's first-run rows exist
        // before they are replaced.
        Robolectric.buildActivity(inpassword_main.class, launchIntent()).setup().pause().stop().destroy();
        idle();
        data_seting settings = new data_seting(context);
        // Deleting first leaves exactly one settings row, the one that points at this server.
        settings.deleteContact();
        settings.insertContact("1", address, "");
        return launcher();
    }

    /** The launcher screen opened again, as a device opens it. */
    static inpassword_main launcher() {
        inpassword_main screen = Robolectric.buildActivity(inpassword_main.class, launchIntent()).setup().get();
        idle();
        // Starts queued by this launch are dropped, so the next call to next opens the screen the
        // test itself triggers.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return screen;
    }

    private static Intent launchIntent() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /** Types the codes on the launcher screen, signs in and opens the main menu that comes up. */
    MainActivity signIn(String ncode, String pcode) {
        inpassword_main screen = launch();
        type(screen, R.id.et_ncode_pass, ncode);
        type(screen, R.id.et_person_pass, pcode);
        screen.findViewById(R.id.bt_in_pass).performClick();
        // The sign-in answer comes from the server, so this waits until a screen start is queued.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next();
    }

    MainActivity signIn() {
        return signIn("0012345679", "1001");
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Clicks a view and opens the screen it starts. */
    static <T extends Activity> T click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
        return next();
    }

    /** Opens the screen the app last asked to start, with the intent it gave. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next() {
        // Takes the intent out of the queue; with none queued, intent is null and the next line
        // throws NullPointerException.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            // The class is loaded from the intent's component name. A wrong T surfaces only as a
            // ClassCastException where the caller assigns the result.
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(screen, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The alert dialog shown last, passing over progress dialogs. */
    static AlertDialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            // ProgressDialog extends AlertDialog, so it has to be excluded explicitly.
            if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog)) {
                return (AlertDialog) shown.get(i);
            }
        }
        // Null when no alert dialog has been shown.
        return null;
    }

    static String dialogMessage() {
        // Returns empty text when there is no dialog, so contains checks simply fail and waitFor
        // keeps polling.
        return dialog() == null ? "" : String.valueOf(shadowOf(dialog()).getMessage());
    }

    static String dialogTitle() {
        // Unlike dialogMessage, this needs a dialog to exist.
        return String.valueOf(shadowOf(dialog()).getTitle());
    }

    /** Presses a button of the alert dialog shown last. */
    static void press(int button) {
        dialog().getButton(button).performClick();
        // Idling afterwards lets the button's handler, and any request it starts, take effect.
        idle();
    }

    void stop() {
        server.stop(0);
    }

    /** Lets the background requests finish and their answers reach the screens. */
    static void idle() {
        // The condition is never met, so this always runs the full 700 ms: about 14 rounds of
        // idling the main looper and sleeping 50 ms.
        poll(() -> false, 700);
    }

    static void waitFor(BooleanSupplier done) {
        // Gives up after 10 seconds with an AssertionError.
        if (!poll(done, 10000)) throw new AssertionError("timed out");
    }

    private static boolean poll(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            // Runs queued main-thread work, such as results posted back from background requests,
            // before checking the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            try {
                // The sleep gives background threads time to reach the server and post their
                // results.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** The texts a screen shows: each shown text and each empty field's hint. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof EditText && ((EditText) view).getText().length() == 0) {
            // An empty field gives its hint; a field with no hint shows as "null".
            texts.add(String.valueOf(((EditText) view).getHint()));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
