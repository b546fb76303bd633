/*
 * Stand-in for the Play services class com.google.android.gms.iid.InstanceID, for builds without
 * Play services. Only the members the app calls are provided.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

/**
 * The app instance's identity, one per process, with a random id made when it is first used.
 */
public class InstanceID {

    private static InstanceID sInstance;

    private final String mId = UUID.randomUUID().toString();

    public static synchronized InstanceID getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new InstanceID();
        }
        return sInstance;
    }

    /**
     * Returns "<instance id>:<sender id>", so each sender gets its own token and the token stays
     * the same for the life of the process.
     */
    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        return mId + ":" + authorizedEntity;
    }
}
