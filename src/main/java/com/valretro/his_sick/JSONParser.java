/*
 * Fetches a URL and parses the whole response body as one JSON object; getJSONFromUrl never
 * returns null, and callers must handle IOException or JSONException instead.
 */
package com.valretro.his_sick;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

/** Asks the clinic's service for an address and parses its answer. */
public class JSONParser {

    /**
     * The body is read as ISO-8859-1, as the senddata tasks read theirs: the callers turn the
     * fields they show back into UTF-8.
     */
    public JSONObject getJSONFromUrl(String url) throws IOException, JSONException {
        InputStream is = new URL(url).openStream();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are rejoined with \n, so CR LF endings become LF; an empty body, or one
                // whose top level is not an object, makes the JSONObject constructor throw
                // JSONException.
                sb.append(line).append("\n");
            }
            return new JSONObject(sb.toString());
        } finally {
            // Runs on a parse failure too, so the connection stream is closed before the exception
            // leaves the method.
            is.close();
        }
    }
}
