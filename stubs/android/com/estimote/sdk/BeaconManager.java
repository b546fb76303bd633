/*
 * Stand-in for the Estimote SDK class com.estimote.sdk.BeaconManager, a device SDK. Only the
 * members the app calls are provided.
 */
package com.estimote.sdk;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import java.util.List;

/**
 * Beacon scanning. There is no radio here, so nothing is ever found: ranging only remembers its
 * region, and the listener is never called.
 */
public class BeaconManager {

    public interface RangingListener {
        void onBeaconsDiscovered(Region region, List<Beacon> beacons);
    }

    public interface ServiceReadyCallback {
        void onServiceReady();
    }

    private final Context mContext;
    private RangingListener mRangingListener;
    private Region mRangedRegion;

    public BeaconManager(Context context) {
        mContext = context;
    }

    /**
     * True when the app holds the Bluetooth permissions that scanning needs.
     */
    public boolean checkPermissionsAndService() {
        return mContext.checkCallingOrSelfPermission(Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED
                && mContext.checkCallingOrSelfPermission(Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasBluetooth() {
        return mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Scan timing has no effect, since nothing scans.
     */
    public void setForegroundScanPeriod(long scanPeriodMillis, long waitTimeMillis) {
    }

    public void setBackgroundScanPeriod(long scanPeriodMillis, long waitTimeMillis) {
    }

    public void setRangingListener(RangingListener listener) {
        mRangingListener = listener;
    }

    /**
     * The scanning service is always ready, so the callback is called at once.
     */
    public void connect(ServiceReadyCallback callback) {
        callback.onServiceReady();
    }

    public void startRanging(Region region) throws RemoteException {
        mRangedRegion = region;
    }
}
