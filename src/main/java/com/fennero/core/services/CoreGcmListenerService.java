/*
 * Receives push messages, parses the JSON string under the "d" extra into a CallbackData and hands
 * it to the EventBus. Delivery depends on the foreground state that CApplication's lifecycle
 * callbacks keep. While an activity is current and the app is foregrounded, the event is emitted
 * at once. Otherwise it is deferred and a system notification is built from the "title" and
 * "message" extras.
 */
package com.fennero.core.services;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;
import com.fennero.core.R;
import com.fennero.core.eventbus.EventBus;
import com.fennero.core.singletons.CApplication;
import com.fennero.core.utils.CallbackData;
import com.fennero.core.utils.ITLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CoreGcmListenerService
 * <p/>
 * Handles Push Messages
 **/
public class CoreGcmListenerService extends GcmListenerService {

    private static final String TAG = CoreGcmListenerService.class.getSimpleName();

    /***********************************************************************
     * Private Methods
     ***********************************************************************/

    private boolean shouldCreateNotification() {
        // A notification is wanted when no activity is current or the foreground flag is false.
        // For example, after onActivityPaused clears the flag this returns true even though the
        // paused activity may still be set.
        return CApplication.getInstance().getCurrentActivity() == null || !CApplication.getInstance().inForeground();
    }

    /***********************************************************************
     * GCM Callbacks
     ***********************************************************************/

    @Override
    public void onMessageReceived(String from, Bundle data) {
        String rawData = data.getString("d");
        if (rawData != null) {
            try {
                JSONObject remoteData = new JSONObject(rawData);
                CallbackData callbackData = new CallbackData();
                callbackData.requestData = remoteData;
                // The payload's "method" names the event, as a page's exec request does.
                callbackData.method = remoteData.optString("method", "push-notification");

                // Emitting sends the event to live listeners now; deferring keeps it on the bus
                // for when the app comes back.
                if (!shouldCreateNotification()) {
                    ITLog.d("PUSH", "FOREGROUND");
                    EventBus.getInstance().emit(callbackData.method, callbackData);
                } else {
                    // store notification for when application comes to foreground
                    EventBus.getInstance().defer(callbackData.method, callbackData);
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged; nothing is emitted or deferred, but the
                // notification step below still runs.
                ITLog.e(TAG, "Push Message payload parsing failed", e);
            }
        } else {
            ITLog.w(TAG, "Invalid Push Message");
        }

        // Using one fixed id means each new notification replaces the previous one instead of
        // stacking.
        int notificationId = 1;

        // The state is read again here and can differ from the read above. This step also runs
        // when "d" was missing or failed to parse.
        if (shouldCreateNotification()) {
            // create notification
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(CApplication.getInstance().getContext())
                            .setSmallIcon(R.drawable.ic_notification)
                            .setContentTitle(data.getString("title", "NO_TITLE"))
                            .setContentText(data.getString("message", "NO_MESSAGE"));

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.notify(notificationId, notificationBuilder.build());
        }
    }
}
