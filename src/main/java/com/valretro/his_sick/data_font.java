/*
 * Keeps font size and color rows keyed by an integer id. Inserting an id that is already present
 * breaks the primary key, and insertContact returns false.
 */
package com.valretro.his_sick;

import android.content.Context;

/** The table contacts of data_font.db. */
public class data_font extends data_base {
    public data_font(Context context) {
        super(context, "data_font.db", "contacts", "id INTEGER PRIMARY KEY", "size TEXT", "color TEXT");
    }

    public boolean insertContact(String id, String size, String color) {
        return insert(id, size, color);
    }

    public void deleteContact() {
        delete(null);
    }
}
