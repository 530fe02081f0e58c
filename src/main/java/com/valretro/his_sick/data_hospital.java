/*
 * Stores hospital rows in which a and b are integers; they stay numeric because data_base.insert
 * passes Integer values through unchanged. deleteContactall clears the table.
 */
package com.valretro.his_sick;

import android.content.Context;

/** The table contact of data_hospital.db. */
public class data_hospital extends data_base {
    public data_hospital(Context context) {
        super(context, "data_hospital.db", "contact", "id TEXT", "name TEXT", "a INTEGER", "b INTEGER", "flag TEXT");
    }

    public boolean insertContact(String id, String name, int a, int b, String flag) {
        return insert(id, name, a, b, flag);
    }

    public void deleteContactall() {
        delete(null);
    }

    public int getProfilesCount() {
        return count();
    }
}
