/*
 * Small helpers that compare UUIDs case-insensitively through their string forms and parse JSON,
 * returning null instead of throwing.
 */
package com.fennero.core.utils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MiscUtils {

    public static boolean UUIDIsEqual(UUID u1, UUID u2) {
        return UUIDIsEqual(u1.toString(), u2.toString());
    }

    public static boolean UUIDIsEqual(UUID u1, String u2) {
        return UUIDIsEqual(u1.toString(), u2);
    }

    /**
     * The first argument must not be null; upper- and lower-case forms of one UUID compare equal.
     */
    public static boolean UUIDIsEqual(String u1, String u2) {
        return u1.equalsIgnoreCase(u2);
    }

    public static JSONObject createJSON(String str) {
        JSONObject retVal = null;

        try {
            retVal = new JSONObject(str);
        } catch (JSONException ex) {
            // Invalid JSON yields null
        }

        return retVal;
    }

}
