package com.fennero.core.services;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * CoreIDListenerService
 * Handles Instance Id
 */
public class CoreIDListenerService extends InstanceIDListenerService {
    /**
     * Called if InstanceID token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called when the InstanceID token
     * is initially generated so this is where you would retrieve the token.
     */
    @Override
    public void onTokenRefresh() {
        // Fetch updated Instance ID token and notify our app's server of any changes (if applicable).
        Intent intent = new Intent(this, InstanceIDRegistrationService.class);
        // Fetching the token is blocking network work, so it is handed to an IntentService, which
        // runs it on a worker thread.
        startService(intent);
    }
}
