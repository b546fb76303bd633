package com.fennero.core.helpers;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.fennero.core.singletons.CApplication;
import com.fennero.core.utils.ITLog;

import java.net.NetworkInterface;
import java.net.SocketException;

/**
 * Facts about the device the app runs on.
 */
public class DeviceHelper {

    private static final String TAG = "DeviceHelper";

    /**
     * What Android reports when the real MAC address is hidden from apps.
     */
    private static final String HIDDEN_MAC_ADDRESS = "02:00:00:00:00:00";

    /**
     * True for large and extra-large screens.
     */
    public static boolean isTablet() {
        Configuration config = CApplication.getInstance().getContext().getResources().getConfiguration();
        return (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Manufacturer and model, e.g. "samsung SM-T820".
     */
    public static String getName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * The Wi-Fi MAC address of "wlan0" in lower-case hex pairs, or HIDDEN_MAC_ADDRESS when there is
     * no such interface or it has no address. The context is not needed; callers pass null.
     */
    public static String getMACAddress(Context context) {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac != null && mac.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0)
                        sb.append(':');
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (SocketException e) {
            ITLog.w(TAG, "getMACAddress: " + e.getMessage());
        }
        return HIDDEN_MAC_ADDRESS;
    }
}
