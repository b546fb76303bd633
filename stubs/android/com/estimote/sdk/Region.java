/*
 * Stand-in for the Estimote SDK class com.estimote.sdk.Region, a device SDK. Only the members the
 * app calls are provided.
 */
package com.estimote.sdk;

/**
 * The beacons to look for: a null UUID, major or minor matches any value.
 */
public class Region {

    private final String mIdentifier;
    private final String mProximityUUID;
    private final Integer mMajor;
    private final Integer mMinor;

    public Region(String identifier, String proximityUUID, Integer major, Integer minor) {
        mIdentifier = identifier;
        mProximityUUID = proximityUUID;
        mMajor = major;
        mMinor = minor;
    }
}
