package com.valretro.his_sick;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import hisserver.HisServer;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: the clinic-service stand-in on loopback, and the app started against it as a device starts it. */
class Clinic {
    final HttpServer server;
    final String address;

    Clinic(String dataFile) throws Exception {
        HttpServer started;
        do {
            started = new HisServer(Paths.get(dataFile)).start(0);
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

    /**
     * Opens the launcher screen from the launcher intent: a first run leaves the default rows, the
     * server setting is then pointed at the stand-in (as seting_net writes it), and the screen is
     * opened again, waiting for the service's first answer.
     */
    inpassword_main launch() {
        Context context = RuntimeEnvironment.getApplication();
        // a device grants these normal permissions when the app is installed
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Robolectric.buildActivity(inpassword_main.class, launch).setup().pause().stop().destroy();
        data_seting settings = new data_seting(context);
        settings.deleteContact();
        settings.insertContact("1", address, "");
        inpassword_main screen = Robolectric.buildActivity(inpassword_main.class, launch).setup().get();
        idle();
        return screen;
    }

    void stop() {
        server.stop(0);
    }

    /** Lets the background requests finish and their answers reach the screens. */
    static void idle() {
        waitFor(() -> false, 1500);
    }

    static void waitFor(BooleanSupplier done) {
        waitFor(done, 10000);
    }

    private static void waitFor(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
        if (millis == 10000) throw new AssertionError("timed out");
    }

    /** The texts a screen shows: each shown text and each empty field's hint. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof EditText && ((EditText) view).getText().length() == 0) {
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
