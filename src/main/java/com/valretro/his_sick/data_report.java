/*
 * Keeps id, date and text rows in data_report1.db; getAllCotacts returns the text column (index 2)
 * in row order, and deleteContact empties the table.
 */
package com.valretro.his_sick;

import android.content.Context;

import java.util.ArrayList;

/** The table contacts of data_report1.db. */
public class data_report extends data_base {
    public data_report(Context context) {
        super(context, "data_report1.db", "contacts", "id TEXT", "date TEXT", "text TEXT");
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
}
