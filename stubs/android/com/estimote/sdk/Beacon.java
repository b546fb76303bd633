/*
 * Stand-in for the Estimote SDK class com.estimote.sdk.Beacon, a device SDK. Only the members the
 * app calls are provided.
 */
package com.estimote.sdk;

/**
 * One beacon as seen in a scan. Two beacons are equal when UUID, major and minor match.
 */
public class Beacon {

    private final String mProximityUUID;
    private final String mName;
    private final String mMacAddress;
    private final int mMajor;
    private final int mMinor;
    private final int mMeasuredPower;
    private final int mRssi;

    /**
     * measuredPower is the signal strength in dBm at 1 m; rssi is the strength received.
     */
    public Beacon(String proximityUUID, String name, String macAddress, int major, int minor, int measuredPower, int rssi) {
        mProximityUUID = proximityUUID;
        mName = name;
        mMacAddress = macAddress;
        mMajor = major;
        mMinor = minor;
        mMeasuredPower = measuredPower;
        mRssi = rssi;
    }

    public String getProximityUUID() {
        return mProximityUUID;
    }

    public String getName() {
        return mName;
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    public int getMajor() {
        return mMajor;
    }

    public int getMinor() {
        return mMinor;
    }

    public int getMeasuredPower() {
        return mMeasuredPower;
    }

    public int getRssi() {
        return mRssi;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Beacon)) {
            return false;
        }
        Beacon b = (Beacon) o;
        return mMajor == b.mMajor && mMinor == b.mMinor
                && (mProximityUUID == null ? b.mProximityUUID == null : mProximityUUID.equalsIgnoreCase(b.mProximityUUID));
    }

    @Override
    public int hashCode() {
        return 31 * (31 * mMajor + mMinor) + (mProximityUUID == null ? 0 : mProximityUUID.toUpperCase().hashCode());
    }
}
