package com.fennero.core.cordova;

import android.support.v4.app.NotificationCompat;

import com.fennero.core.singletons.CApplication;
import com.fennero.core.utils.ITLog;

import java.util.Date;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONObject;

public class LocalNotificationPlugin {
    private static final String TAG = LocalNotificationPlugin.class.getSimpleName();
    private boolean mAutoCancel = false;
    private int mDefaults = NotificationCompat.DEFAULT_ALL;

    public void scheduleNotification(String action, JSONArray args, CallbackContext callbackContext) {
        JSONObject json = args.optJSONObject(0);
        if (json != null && json.has("fireDate") && json.has("title") && json.has("body")) {
            json.optString("fireDate");
            String title = json.optString("title");
            String body = json.optString("body");
            NotificationCompat.Builder builder = new NotificationCompat.Builder(CApplication.getInstance().getContext());
            builder.setAutoCancel(mAutoCancel)
                    .setDefaults(mDefaults)
                    .setWhen(new Date().getTime())
                    .setTicker("what?")
                    .setContentTitle(title)
                    .setContentText(body)
                    .setContentInfo("info");
            callbackContext.success(1);
        } else {
            ITLog.w(TAG, "scheduleNotification: args were null");
            callbackContext.error("invalid arguments");
        }
    }

    public void cancelNotification(String action, JSONArray args, CallbackContext callbackContext) {
        callbackContext.success(1);
    }

    public void setupNotifications(String action, JSONArray args, CallbackContext callbackContext) {
        callbackContext.success(1);
    }
}
