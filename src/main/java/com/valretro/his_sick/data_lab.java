/*
 * Keeps code, date and status rows; deleteContact removes all of them at once.
 */
package com.valretro.his_sick;

import android.content.Context;

/** The table contacts of data_lab.db. */
public class data_lab extends data_base {
    public data_lab(Context context) {
        super(context, "data_lab.db", "contacts", "code TEXT", "date TEXT", "status TEXT");
    }

    public boolean insertContact(String code, String date, String status) {
        return insert(code, date, status);
    }

    public void deleteContact() {
        delete(null);
    }
}
