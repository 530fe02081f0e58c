/*
 * Records flag and national code pairs. There is no delete, so each insert adds another row.
 */
package com.valretro.his_sick;

import android.content.Context;

/** The table contact of data_flagnoeehis.db. */
public class data_flagnoeehis extends data_base {
    public data_flagnoeehis(Context context) {
        super(context, "data_flagnoeehis.db", "contact", "flag TEXT", "ncode TEXT");
    }

    public boolean insertContact(String flag, String ncode) {
        return insert(flag, ncode);
    }
}
