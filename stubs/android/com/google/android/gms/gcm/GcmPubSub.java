/*
 * Stand-in for the Play services class com.google.android.gms.gcm.GcmPubSub, for builds without
 * Play services. Only the members the app calls are provided.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

/**
 * Topic subscriptions. There is no GCM server here, so subscribing does nothing.
 */
public class GcmPubSub {

    private static GcmPubSub sInstance;

    public static synchronized GcmPubSub getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GcmPubSub();
        }
        return sInstance;
    }

    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
    }
}
