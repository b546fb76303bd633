/*
 * Stand-in for the Play services class com.google.android.gms.gcm.GoogleCloudMessaging, for builds
 * without Play services. Only the members the app calls are provided.
 */
package com.google.android.gms.gcm;

import android.content.Context;

/**
 * GCM client, one per process.
 */
public class GoogleCloudMessaging {

    /**
     * Scope passed to InstanceID.getToken for a GCM token.
     */
    public static final String INSTANCE_ID_SCOPE = "GCM";

    private static GoogleCloudMessaging sInstance;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleCloudMessaging();
        }
        return sInstance;
    }
}
