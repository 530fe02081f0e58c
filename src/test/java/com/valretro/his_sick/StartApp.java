/*
 * Asserts nothing: it passes whenever the Clinic starts and inpassword_main launches without
 * throwing. Its only output is the address line, the screen-name line and one indented line for
 * each text the screen shows.
 */
package com.valretro.his_sick;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command, not a test of its own (its name is not one the build runs): starts the
 * clinic-service stand-in, opens the launcher screen against it and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Clinic clinic = new Clinic();
        inpassword_main screen = clinic.launch();
        System.out.println("clinic service stand-in: http://" + clinic.address);
        System.out.println("launcher screen " + screen.getClass().getSimpleName() + " shows:");
        for (String text : Clinic.texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        clinic.stop();
    }
}
