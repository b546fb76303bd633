/*
 * Stand-in for the Estimote SDK class com.estimote.sdk.Utils, a device SDK. Only the members the
 * app calls are provided.
 */
package com.estimote.sdk;

/**
 * Distance estimates from signal strength.
 */
public class Utils {

    /**
     * Distance in metres by the free-space path-loss model (exponent 2): each 20 dB below the
     * measured power at 1 m is ten times further away. Returns -1 when no signal was received.
     */
    public static double computeAccuracy(Beacon beacon) {
        if (beacon.getRssi() == 0) {
            return -1.0;
        }
        return Math.pow(10.0, (beacon.getMeasuredPower() - beacon.getRssi()) / 20.0);
    }
}
