/*
 * Owns one SQLite table in one database file, created on first open from the column definitions a
 * subclass passes. Subclasses build on insert, update, delete, count and column. Insert and column
 * both depend on the order of the definitions, so reordering them shifts which value lands in
 * which column and which column an index reads.
 */
package com.valretro.his_sick;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The common code of the data_* helpers: one table in one database file. The screens read the rows
 * by position, so the columns are given in order, each as "name TYPE".
 */
public class data_base extends SQLiteOpenHelper {
    private final String table;
    private final String[] columns;

    data_base(Context context, String file, String table, String... columns) {
        // The schema version stays 1, so onCreate runs only when the file does not exist yet;
        // changing a subclass's columns does not alter a table already on the device.
        super(context, file, null, 1);
        this.table = table;
        this.columns = columns;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + String.join(", ", columns) + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Fills the last values.length columns in order; false when SQLite refuses the row. */
    boolean insert(Object... values) {
        ContentValues row = new ContentValues();
        // Leading columns that are left out are for SQLite to fill: data_sms passes 9 values for
        // 10 columns, so first = 1 and rowkey is skipped. More values than columns make first
        // negative, and name() then throws.
        int first = columns.length - values.length;
        for (int i = 0; i < values.length; i++) {
            String name = name(first + i);
            // Only an Integer keeps a numeric type; every other value, null included, is stored as
            // its String.valueOf text, so null is saved as "null".
            if (values[i] instanceof Integer) row.put(name, (Integer) values[i]);
            else row.put(name, String.valueOf(values[i]));
        }
        return getWritableDatabase().insert(table, null, row) != -1;
    }

    void update(String column, String value, String where, String... args) {
        ContentValues row = new ContentValues();
        row.put(column, value);
        getWritableDatabase().update(table, row, where, args);
    }

    void delete(String where, String... args) {
        // A null where clause deletes every row in the table.
        getWritableDatabase().delete(table, where, args);
    }

    int count() {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), table);
    }

    /** The values of one column, in row order. */
    ArrayList<String> column(int index) {
        ArrayList<String> values = new ArrayList<String>();
        // SELECT * returns the columns in definition order, so index is the position in the
        // constructor's column list.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM " + table, null);
        while (cursor.moveToNext()) values.add(cursor.getString(index));
        cursor.close();
        return values;
    }

    private String name(int index) {
        // The column name is the text before the first space of its definition.
        return columns[index].split(" ")[0];
    }
}
