package com.fennero.core.services;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.fennero.core.R;
import com.fennero.core.helpers.DeviceHelper;
import com.fennero.core.helpers.GCMHelper;
import com.fennero.core.helpers.HTTPHelper;
import com.fennero.core.serviceclient.Machine;
import com.fennero.core.serviceclient.mvc.MVCService;
import com.fennero.core.singletons.CApplication;
import com.fennero.core.utils.Constants;
import com.fennero.core.utils.ITLog;

import core.client.entity.SettingManager;

import java.io.IOException;

/**
 * InstanceIDRegistrationService
 * Class to handle registering for GCM push notifications using Instance ID token
 **/
public class InstanceIDRegistrationService extends IntentService {

    private static final String TAG = InstanceIDRegistrationService.class.getSimpleName();
    private static final String[] TOPICS = {"global"};

    /**
     * The system creates services through this no-argument constructor; it also names the worker
     * thread.
     */
    public InstanceIDRegistrationService() {
        super(TAG);
    }

    public InstanceIDRegistrationService(String name) {
        super(name);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // Make a call to Instance API
        try {
            // Locking on the shared static TAG object keeps overlapping token requests from
            // running at the same time within this process.
            synchronized (TAG) {
                InstanceID instanceID = InstanceID.getInstance(this);
                String senderId = getString(R.string.gcm_defaultSenderId);
                // This blocks on the network. It is allowed here because onHandleIntent runs off
                // the main thread.
                String token = instanceID.getToken(senderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

                // You can subscribe to any desired topic here
                try {
                    subscribeTopics(token);
                } catch (IOException e) {
                    ITLog.e(TAG, "Failed to subscribe to topics", e);
                }

                // The token is kept in memory even when the server registration below is skipped.
                GCMHelper.mGcmRegistrationId = token;
                // Also stored where UserService reads it for the login requests.
                GCMHelper.storeRegistrationId(token);
                // The device is registered with the server only when both checks pass. Otherwise
                // nothing here sends the token later.
                if (SettingManager.isConnected() && HTTPHelper.isNetworkConnected()) {
                    String macAddress = DeviceHelper.getMACAddress(null);
                    String deviceName = DeviceHelper.getName();
                    Machine machine = new Machine(CApplication.getInstance().getContext(), macAddress, token, deviceName);
                    //noinspection unchecked
                    MVCService.create(Machine.class.getSimpleName(), Constants.DEFAULT_SECURITY_TOKEN, machine);
                }
                ITLog.d(TAG, "Instance ID: " + token);
            }
        } catch (Exception e) {
            // A failure while getting the token skips storing and registering it; a topic
            // subscription IOException is handled above and does not.
            ITLog.e(TAG, "Failed to get instance id", e);
        }
    }

    /**
     * Subscribe to topics
     *
     * @param token InstanceID token
     * @throws IOException if a subscription fails
     */
    private void subscribeTopics(String token) throws IOException {
        // If one topic subscription fails, the exception stops the remaining topics and propagates
        // to onHandleIntent.
        for (String topic : TOPICS) {
            GcmPubSub pubSub = GcmPubSub.getInstance(this);
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }
}
