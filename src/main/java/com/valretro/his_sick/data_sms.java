/*
 * Stores received messages with a rowkey that SQLite assigns, so rows can be removed one at a
 * time.
 */
package com.valretro.his_sick;

import android.content.Context;

/** The table contacts of data_sms.db. */
public class data_sms extends data_base {
    public data_sms(Context context) {
        super(context, "data_sms.db", "contacts", "rowkey INTEGER PRIMARY KEY AUTOINCREMENT", "id TEXT", "text TEXT", "date TEXT", "time TEXT", "user TEXT", "receiveddate TEXT", "receivedtime TEXT", "phone TEXT", "firstword TEXT");
    }

    public boolean insertContact(String id, String text, String date, String time, String user,
                                 String receivedDate, String receivedTime, String phone, String firstWord) {
        // Nine values fill the last nine columns, which leaves rowkey to AUTOINCREMENT.
        return insert(id, text, date, time, user, receivedDate, receivedTime, phone, firstWord);
    }

    public void deleteContact(int key) {
        // A key that is not present deletes nothing.
        delete("rowkey = ?", String.valueOf(key));
    }

    public void deleteContactall() {
        delete(null);
    }

    public int getProfilesCount() {
        return count();
    }
}
