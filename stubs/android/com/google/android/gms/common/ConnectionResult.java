/*
 * Stand-in for the Play services class com.google.android.gms.common.ConnectionResult, for builds
 * without Play services. Only the members the app calls are provided.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

/**
 * Outcome of a connection attempt. The stand-in never fails, so no result has a resolution.
 */
public class ConnectionResult {

    public static final int SUCCESS = 0;

    public boolean hasResolution() {
        return false;
    }

    /**
     * Does nothing, since there is nothing to resolve.
     */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
    }
}
