package com.fennero.core.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CallbackData.java
 * The message passed to event listeners: the request data, the method asked for, the key the
 * reply goes back under and an error, if any.
 */
public class CallbackData {
    private static final String TAG = CallbackData.class.getSimpleName();

    public JSONArray originalArguments;
    public JSONObject requestData = new JSONObject();
    public String method;
    public String returnKey;
    public Throwable error;

    public CallbackData() {
    }

    /**
     * @param source who sends the message (not kept)
     * @param args   the arguments as the page passed them
     */
    public CallbackData(String source, JSONArray args) {
        this.originalArguments = args;
    }

    /**
     * Stores the value itself under the key, so listeners can read objects back with opt().
     *
     * @return this, for chaining
     */
    public CallbackData addRequestData(String key, Object value) {
        try {
            requestData.put(key, value);
        } catch (JSONException e) {
            ITLog.e(TAG, "Failed to add request data " + key, e);
        }
        return this;
    }
}
