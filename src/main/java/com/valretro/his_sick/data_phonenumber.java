/*
 * Holds id, phone and kind rows. There is no update or single-row delete, and deleteContact clears
 * every row.
 */
package com.valretro.his_sick;

import android.content.Context;

/** The table contacts of data_phonenumber.db. */
public class data_phonenumber extends data_base {
    public data_phonenumber(Context context) {
        super(context, "data_phonenumber.db", "contacts", "id TEXT", "phone TEXT", "kind TEXT");
    }

    public boolean insertContact(String id, String phone, String kind) {
        return insert(id, phone, kind);
    }

    public void deleteContact() {
        delete(null);
    }
}
