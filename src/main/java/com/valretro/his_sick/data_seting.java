/*
 * Holds the id, ip and extra settings row; the tests store the server address in ip as
 * host:port/service.
 */
package com.valretro.his_sick;

import android.content.Context;

/** The table contacts of data_seting.db. */
public class data_seting extends data_base {
    public data_seting(Context context) {
        super(context, "data_seting.db", "contacts", "id TEXT", "ip TEXT", "extra TEXT");
    }

    public boolean insertContact(String id, String ip, String extra) {
        return insert(id, ip, extra);
    }

    public void deleteContact() {
        delete(null);
    }
}
