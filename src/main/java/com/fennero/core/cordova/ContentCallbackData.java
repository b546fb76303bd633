/*
 * Carries a Cordova call and its callback as EventBus data: the first argument object becomes
 * requestData, its "method" string becomes method, and a second string argument becomes returnKey.
 */
package com.fennero.core.cordova;

import com.fennero.core.utils.CallbackData;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

public class ContentCallbackData extends CallbackData {

    public CallbackContext callback;


    public ContentCallbackData() {
        this.callback = null;
    }

    public ContentCallbackData(String source, JSONArray args, CallbackContext callbackContext) {
        super(source, args);
        this.callback = callbackContext;

        if (originalArguments != null && originalArguments.length() > 0) {
            // A JSON error leaves the remaining fields unset, so requestData can be set while
            // method is not.
            try {
                this.requestData = originalArguments.getJSONObject(0);
                this.method = this.requestData.getString("method");
            }
            catch (JSONException ignore) {}

            if (originalArguments.length() >= 2) {
                try {
                    this.returnKey = originalArguments.getString(1);
                } catch (JSONException ignore) {}
            }
        }
    }
}
