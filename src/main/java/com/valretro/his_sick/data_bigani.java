/*
 * Stores booked turns in eleven text columns, and insertContact fills all of them in column order.
 */
package com.valretro.his_sick;

import android.content.Context;

/** The table contacts of data_bigani.db. */
public class data_bigani extends data_base {
    public data_bigani(Context context) {
        super(context, "data_bigani.db", "contacts", "turn TEXT", "hospital TEXT", "specialty TEXT", "doctor TEXT", "ncode TEXT", "mobile TEXT", "text TEXT", "date TEXT", "time TEXT", "state TEXT", "number TEXT");
    }

    public boolean insertContact(String turn, String hospital, String specialty, String doctor, String ncode,
                                 String mobile, String text, String date, String time, String state, String number) {
        return insert(turn, hospital, specialty, doctor, ncode, mobile, text, date, time, state, number);
    }

    /** Sets the state of the turn with that number whose text holds that date. */
    public void updateContact(String date, String state, String number) {
        // Matches rows by exact number and by the date appearing anywhere inside text (instr gives
        // its 1-based position, 0 when absent), and sets the state on every matching row. The
        // arguments follow the placeholder order: number first, then date.
        update("state", state, "number = ? AND instr(text, ?) > 0", number, date);
    }

    public int getProfilesCount() {
        return count();
    }
}
