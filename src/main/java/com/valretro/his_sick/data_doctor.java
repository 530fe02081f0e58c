/*
 * Stores doctor rows in five text columns and lists their names.
 */
package com.valretro.his_sick;

import android.content.Context;

import java.util.ArrayList;

/** The table contact of data_doctor.db. */
public class data_doctor extends data_base {
    public data_doctor(Context context) {
        super(context, "data_doctor.db", "contact", "id TEXT", "a TEXT", "b TEXT", "name TEXT", "flag TEXT");
    }

    public boolean insertContact(String id, String a, String b, String name, String flag) {
        return insert(id, a, b, name, flag);
    }

    public ArrayList<String> getAllCotact() {
        // Index 3 is the name column, counting from id at 0.
        return column(3);
    }

    public void deleteContactall() {
        delete(null);
    }

    public int getProfilesCount() {
        return count();
    }
}
