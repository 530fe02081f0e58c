/*
 * Holds id, pass and faal rows. With no update method, a stored value is changed by deleting and
 * inserting, and deleteContact clears every row.
 */
package com.valretro.his_sick;

import android.content.Context;

/** The table contacts of data_password.db. */
public class data_password extends data_base {
    public data_password(Context context) {
        super(context, "data_password.db", "contacts", "id TEXT", "pass TEXT", "faal TEXT");
    }

    public boolean insertContact(String id, String pass, String faal) {
        return insert(id, pass, faal);
    }

    public void deleteContact() {
        delete(null);
    }
}
