/*
 * Stand-in for the Play services class com.google.android.gms.gcm.GcmListenerService, for builds
 * without Play services. Only the members the app calls are provided.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Base of the service that receives push messages; subclasses override onMessageReceived.
 */
public abstract class GcmListenerService extends Service {

    /**
     * Called with the sender and the message's data.
     */
    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
