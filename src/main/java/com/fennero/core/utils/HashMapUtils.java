/*
 * Typed getters for a String-to-Object map. Each one returns the value under a key cast to the
 * wanted type, or a default when the key is absent.
 */
package com.fennero.core.utils;

import java.util.HashMap;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;

public class HashMapUtils {

    private static final String TAG = "HashMapUtils";

    /**
     * An absent key, a non-String value or a null map all yield null; the failure is logged, not
     * thrown.
     */
    public static String getStringForKey(HashMap<String, Object> hashMap, String key) {

        String str = null;

        try {
            if (hashMap.containsKey(key)) {
                str = (String) hashMap.get(key);
            }
        } catch (Exception ex) {
            ITLog.e(TAG, "getStringForKey Failed", ex);
        }

        return str;
    }

    /**
     * A wrong-typed value throws ClassCastException; only a missing key gives null.
     */
    public static CallbackContext getCallbackForKey(HashMap<String, Object> hashMap, String key) {

        CallbackContext cb = null;

        if (hashMap.containsKey(key)) {
            cb = (CallbackContext)hashMap.get(key);
        }

        return cb;
    }

    public static JSONArray getJsonArrayForKey(HashMap<String, Object> hashMap, String key) {

        JSONArray jArray = null;

        if (hashMap.containsKey(key)) {
            jArray = (JSONArray)hashMap.get(key);
        }

        return jArray;
    }

    /**
     * A missing key gives false; a key mapped to null throws when unboxed.
     */
    public static boolean getBoolForKey(HashMap<String, Object> hashMap, String key) {

        boolean b = false;

        if (hashMap.containsKey(key)) {
            b = (Boolean)hashMap.get(key);
        }

        return b;
    }

    /**
     * Falls back to "data" when returnedKey is missing, null or not a String.
     */
    public static String getReturnKey(HashMap<String, Object> hashMap) {
        String returnKey = "data";

        if (hashMap.containsKey("returnedKey") && hashMap.get("returnedKey") != null) {

            try {
                String key = (String) hashMap.get("returnedKey");
                if (key != null) {
                    returnKey = key;
                }
            } catch (ClassCastException ex) {
                ITLog.w(TAG, "getReturnKey", ex);
            }
        }

        return returnKey;
    }
}
