/*
 * Stores month and price rows and reads each column back as a list in row order.
 */
package com.valretro.his_sick;

import android.content.Context;

import java.util.ArrayList;

/** The table contact of data_nemodar.db. */
public class data_nemodar extends data_base {
    public data_nemodar(Context context) {
        super(context, "data_nemodar.db", "contact", "month TEXT", "price TEXT", "a TEXT", "b TEXT");
    }

    public boolean insertContact(String month, String price, String a, String b) {
        return insert(month, price, a, b);
    }

    public ArrayList<String> getAllCotactsroz() {
        return column(0);
    }

    public ArrayList<Integer> getAllCotactsdate() {
        ArrayList<Integer> prices = new ArrayList<Integer>();
        // Every price must be integer text. One non-numeric or null value makes Integer.parseInt
        // throw NumberFormatException, so the whole list fails.
        for (String price : column(1)) prices.add(Integer.parseInt(price));
        return prices;
    }

    public void deleteContactall() {
        delete(null);
    }

    public int getProfilesCount() {
        return count();
    }
}
