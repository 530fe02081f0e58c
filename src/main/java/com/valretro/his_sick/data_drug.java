/*
 * Keeps orderno, date and status rows in column order; deleteContact removes every row, not a
 * single order.
 */
package com.valretro.his_sick;

import android.content.Context;

/** The table contacts of data_drug.db. */
public class data_drug extends data_base {
    public data_drug(Context context) {
        super(context, "data_drug.db", "contacts", "orderno TEXT", "date TEXT", "status TEXT");
    }

    public boolean insertContact(String orderno, String date, String status) {
        return insert(orderno, date, status);
    }

    public void deleteContact() {
        delete(null);
    }
}
