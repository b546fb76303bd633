/*
 * Stand-in for the Play services class com.google.android.gms.common.GooglePlayServicesUtil, for
 * builds without Play services. Only the members the app calls are provided.
 */
package com.google.android.gms.common;

import android.content.Context;

/**
 * Availability checks. The stand-in services are always there.
 */
public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /**
     * No error code is recoverable here, since the stand-in reports no errors.
     */
    public static boolean isUserRecoverableError(int errorCode) {
        return false;
    }
}
