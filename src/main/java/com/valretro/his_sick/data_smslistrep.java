/*
 * Keeps id, date and text rows for message reports; getAllCotacts returns the text column (index
 * 2) in row order.
 */
package com.valretro.his_sick;

import android.content.Context;

import java.util.ArrayList;

/** The table contacts of data_smslistrep.db. */
public class data_smslistrep extends data_base {
    public data_smslistrep(Context context) {
        super(context, "data_smslistrep.db", "contacts", "id TEXT", "date TEXT", "text TEXT");
    }

    public boolean insertContact(String id, String date, String text) {
        return insert(id, date, text);
    }

    public void deleteContact() {
        delete(null);
    }

    public ArrayList<String> getAllCotacts() {
        return column(2);
    }

    public int getProfilesCount() {
        return count();
    }
}
