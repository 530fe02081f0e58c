/*
 * Keeps minute, hour and date rows; deleteContact passes no where clause, so it empties the whole
 * table.
 */
package com.valretro.his_sick;

import android.content.Context;

/** The table contacts of data_dateofsave.db. */
public class data_dateofsave extends data_base {
    public data_dateofsave(Context context) {
        super(context, "data_dateofsave.db", "contacts", "minute TEXT", "hour TEXT", "date TEXT");
    }

    public boolean insertContact(String minute, String hour, String date) {
        return insert(minute, hour, date);
    }

    public void deleteContact() {
        delete(null);
    }
}
