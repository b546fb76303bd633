/*
 * Stand-in for the Estimote SDK class com.estimote.sdk.utils.L, a device SDK. Only the members the
 * app calls are provided.
 */
package com.estimote.sdk.utils;

/**
 * The SDK's logging switch. The stand-in writes no logs either way.
 */
public class L {

    private static boolean sDebugLogging;

    public static void enableDebugLogging(boolean enable) {
        sDebugLogging = enable;
    }
}
