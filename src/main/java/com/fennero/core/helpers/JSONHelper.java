package com.fennero.core.helpers;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static JSON helper class
 */
public class JSONHelper
{
    /**
     * Checks if provided JSONObject is a valid response
     */
    public static boolean isResponseValid(JSONObject response)
    {
        // optInt also converts a numeric string, so a Status of "1" counts as valid too.
        return response != null && response.has("Status") && response.optInt("Status") == 1;
    }

    /**
     * Returns a JSONObject that has the first letter
     * of all keys in uppercase
     *
     * @param json JSON object to convert
     * @return JSONObject with uppercase keys
     */
    public static JSONObject uppercaseKeys(JSONObject json)
    {
        if (json == null)
        {
            return null;
        }
        JSONObject result = new JSONObject();
        Iterator<?> keys = json.keys();
        while (keys.hasNext())
        {
            String key = (String) keys.next();
            // Keys differing only in first-letter case collapse, e.g. "name" and "Name" both
            // become "Name", and one value is lost. Nested objects keep their keys.
            String ucKey = StringHelper.uppercaseFirstLetter(key);
            try
            {
                result.put(ucKey, json.opt(key));
            }
            catch (JSONException ignore)
            {
            }
        }
        return result;
    }

    /**
     * Returns a JSONObject without the keys
     * whose values are null
     *
     * @param json JSON object to clean
     * @return JSONObject with removed keys that are equals with null
     */
    public static JSONObject removeNullKeys(JSONObject json)
    {
        if (json == null)
        {
            return null;
        }
        JSONObject result = new JSONObject();
        Iterator<?> keys = json.keys();
        while (keys.hasNext())
        {
            String key = (String) keys.next();
            try
            {
                // isNull is true for JSONObject.NULL as well as a missing key. Only top-level
                // entries are checked.
                if (!json.isNull(key)) {
                    result.put(key, json.get(key));
                }
            }
            catch (JSONException ignore)
            {
            }
        }
        return result;
    }

    public static boolean containsIgnoreCase(JSONObject json, String _key)
    {
        if (json == null || _key == null)
        {
            return false;
        }
        // toUpperCase uses the default locale. In a Turkish locale "id" becomes "İD" and does not
        // match a key "ID".
        _key = _key.toUpperCase();

        Iterator<?> keys = json.keys();
        while (keys.hasNext())
        {
            String key = (String) keys.next();
            key = key.toUpperCase();
            if (_key.equals(key))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns a JSONObject that has all characters of keys in
     * uppercase
     *
     * @param json JSON object to convert
     * @return JSONObject with uppercase keys
     */
    public static JSONObject fullUpperCase(JSONObject json)
    {
        if (json == null)
        {
            return null;
        }
        JSONObject result = new JSONObject();
        Iterator<?> keys = json.keys();
        while (keys.hasNext())
        {
            String key = (String) keys.next();
            // Keys such as "Id" and "ID" both become "ID", and only one of their values survives.
            String ucKey = key.toUpperCase();
            try
            {
                result.put(ucKey, json.opt(key));
            }
            catch (JSONException ignore)
            {
            }
        }
        return result;
    }
}
