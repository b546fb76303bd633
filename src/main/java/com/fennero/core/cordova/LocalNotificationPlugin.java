/*
 * Schedules and cancels local notifications for the web layer. scheduleNotification builds a
 * Notification and puts it, as an extra in a broadcast PendingIntent keyed by the notification id,
 * under an RTC_WAKEUP alarm. When the alarm fires, AlarmReceiver takes the Notification out of the
 * intent and posts it under the same id. cancelNotification rebuilds the matching PendingIntent to
 * drop the alarm, and also removes a notification already shown with that id. Actions reach these
 * methods by name through reflection, on the Cordova thread pool.
 */
package com.fennero.core.cordova;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.fennero.core.R;
import com.fennero.core.helpers.DateHelper;
import com.fennero.core.singletons.CApplication;
import com.fennero.core.utils.ITLog;

import java.lang.reflect.Method;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;

public class LocalNotificationPlugin extends CordovaPlugin {
    private static final String TAG = LocalNotificationPlugin.class.getSimpleName();
    private static final String EXTRA_NOTIFICATION = "notification";
    private static final String EXTRA_ID = "id";
    /**
     * Builder settings for every scheduled notification. Auto-cancel off keeps a posted
     * notification when it is tapped, and DEFAULT_ALL asks for the default sound, vibration and
     * lights.
     */
    private boolean mAutoCancel = false;
    private int mDefaults = NotificationCompat.DEFAULT_ALL;

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) {
        // Work runs off the calling thread. execute returns true at once, and the invoked method
        // answers through the callback; reflection failures are also reported there.
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Method m = LocalNotificationPlugin.class.getMethod(action, String.class, JSONArray.class, CallbackContext.class);
                    m.invoke(LocalNotificationPlugin.this, action, args, callbackContext);
                } catch (Exception ex) {
                    ITLog.e(TAG, "Failed to invoke plugin method: " + action, ex);
                    callbackContext.error("Failed to invoke plugin method: " + action);
                }
            }
        });
        return true;
    }

    public void scheduleNotification(String action, JSONArray args, CallbackContext callbackContext) {
        JSONObject json = args.optJSONObject(0);
        // All three keys must be present. has() also accepts a key whose value is JSON null.
        if (json != null && json.has("fireDate") && json.has("title") && json.has("body")) {
            // The parsed time in epoch milliseconds is used both as the alarm trigger and as the
            // timestamp shown on the notification.
            long fireTime = DateHelper.parseISO8601(json.optString("fireDate"), true).getTime();
            String title = json.optString("title");
            String body = json.optString("body");
            NotificationCompat.Builder builder = new NotificationCompat.Builder(CApplication.getInstance().getContext());
            builder.setAutoCancel(mAutoCancel)
                    .setDefaults(mDefaults)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setWhen(fireTime)
                    .setTicker("what?")
                    .setContentTitle(title)
                    .setContentText(body)
                    .setContentInfo("info");
            // The id defaults to 1, so notifications scheduled without an id replace one another's
            // alarm. FLAG_UPDATE_CURRENT swaps in the newer Notification extra.
            alarmManager().set(AlarmManager.RTC_WAKEUP, fireTime, pendingIntent(json.optInt("id", 1), builder.build()));
            callbackContext.success(1);
        } else {
            ITLog.w(TAG, "scheduleNotification: args were null");
            callbackContext.error("invalid arguments");
        }
    }

    public void cancelNotification(String action, JSONArray args, CallbackContext callbackContext) {
        JSONObject json = args.optJSONObject(0);
        // Falls back to id 1 like scheduleNotification, so a call without an id cancels the
        // notification that was scheduled without one.
        int id = json == null ? 1 : json.optInt("id", 1);
        // Cancelling the alarm stops a post that is still pending, and the NotificationManager
        // call below removes one already on screen, so both states are covered.
        alarmManager().cancel(pendingIntent(id, null));
        ((NotificationManager) CApplication.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
        callbackContext.success(1);
    }

    public void setupNotifications(String action, JSONArray args, CallbackContext callbackContext) {
        callbackContext.success(1);
    }

    private static AlarmManager alarmManager() {
        return (AlarmManager) CApplication.getInstance().getContext().getSystemService(Context.ALARM_SERVICE);
    }

    /** The alarm's intent for the notification id; extras don't count when an alarm is matched. */
    private static PendingIntent pendingIntent(int id, Notification notification) {
        Context context = CApplication.getInstance().getContext();
        Intent intent = new Intent(context, AlarmReceiver.class)
                .putExtra(EXTRA_ID, id).putExtra(EXTRA_NOTIFICATION, notification);
        // The id is used as the request code, so each id gets its own PendingIntent and alarms for
        // different ids coexist.
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Posts the scheduled notification under its id when its alarm goes off. */
    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Notification notification = intent.getParcelableExtra(EXTRA_NOTIFICATION);
            // An intent without the extra is ignored. Posting under the id of a notification
            // already shown replaces it.
            if (notification != null) {
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(intent.getIntExtra(EXTRA_ID, 1), notification);
            }
        }
    }
}
