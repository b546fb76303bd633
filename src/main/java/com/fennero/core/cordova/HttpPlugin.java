/*
 * Lets the web layer fetch a path from the environment's service with a Cordova call. execute
 * passes every action to the thread pool, where reflection finds a public method of the same name,
 * and get does a blocking HTTP GET and sends the body to the callback.
 */
package com.fennero.core.cordova;

import com.fennero.core.helpers.HTTPHelper;
import com.fennero.core.utils.ITLog;

import core.client.entity.SettingManager;

import java.lang.reflect.Method;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpPlugin extends CordovaPlugin {
    private static final String TAG = CordovaPlugin.class.getSimpleName();

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) {
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The action must exactly match a public method taking (String, JSONArray,
                    // CallbackContext). An unknown name throws NoSuchMethodException, which is
                    // caught below and reported as an error.
                    Method m = HttpPlugin.class.getMethod(action, String.class, JSONArray.class, CallbackContext.class);
                    m.invoke(HttpPlugin.this, action, args, callbackContext);
                } catch (Exception ex) {
                    ITLog.e(TAG, "Failed to invoke plugin method: " + action, ex);
                    callbackContext.error("Failed to invoke plugin method: " + action);
                }
            }
        });
        return true;
    }

    public void get(String action, JSONArray args, CallbackContext cc) {
        JSONObject jsonArgs = args.optJSONObject(0);
        if (jsonArgs != null) {
            String envServiceUrl = SettingManager.getEnvironmentServiceUrl();
            String path = jsonArgs.optString("path", null);
            if (path != null) {
                // Base URL and path are joined by plain concatenation, with no separator added:
                // base "X" and path "/a" give "X/a".
                String response = HTTPHelper.getSync(envServiceUrl + path);
                cc.success(response);
                return;
            }
        }
        cc.error("invalid arguments");
    }
}
