/*
 * Stores patient rows in six text columns, with the national code in ncode and the personnel code
 * in pcode.
 */
package com.valretro.his_sick;

import android.content.Context;

/** The table contact of data_sick_online1.db. */
public class data_sick_online extends data_base {
    public data_sick_online(Context context) {
        super(context, "data_sick_online1.db", "contact", "id TEXT", "name TEXT", "ncode TEXT", "pcode TEXT", "insurance TEXT", "date TEXT");
    }

    public boolean insertContact(String id, String name, String ncode, String pcode, String insurance, String date) {
        return insert(id, name, ncode, pcode, insurance, date);
    }

    /** Gives the rows with that national code their personnel code. */
    public void updateContact1(String ncode, String pcode) {
        // Updates every row with that ncode, and none when it is absent; the other columns stay
        // unchanged.
        update("pcode", pcode, "ncode = ?", ncode);
    }

    public void deleteContactall() {
        delete(null);
    }

    public int getProfilesCount() {
        return count();
    }
}
