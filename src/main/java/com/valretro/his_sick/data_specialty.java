/*
 * Stores specialty rows and lists their names.
 */
package com.valretro.his_sick;

import android.content.Context;

import java.util.ArrayList;

/** The table contact of data_specialty.db. */
public class data_specialty extends data_base {
    public data_specialty(Context context) {
        super(context, "data_specialty.db", "contact", "id TEXT", "name TEXT", "code TEXT", "flag TEXT");
    }

    public boolean insertContact(String id, String code, String name, String flag) {
        // The arguments arrive as id, code, name but are passed as id, name, code, so name lands
        // in column 1, which getAllCotact reads.
        return insert(id, name, code, flag);
    }

    public ArrayList<String> getAllCotact() {
        return column(1);
    }

    public void deleteContactall() {
        delete(null);
    }

    public int getProfilesCount() {
        return count();
    }
}
