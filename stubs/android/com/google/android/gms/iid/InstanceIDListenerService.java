/*
 * Stand-in for the Play services class com.google.android.gms.iid.InstanceIDListenerService, for
 * builds without Play services. Only the members the app calls are provided.
 */
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the service told when the instance ID token changes; subclasses override onTokenRefresh.
 */
public abstract class InstanceIDListenerService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
