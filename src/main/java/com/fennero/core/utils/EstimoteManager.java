/*
 * Holds static beacon state for the app. init reads the beacon settings and parses the configured
 * machines, proximity rules, notifications and notification actions into static lists. It then
 * posts setup of an Estimote BeaconManager to the main thread, which ranges every beacon with one
 * proximity UUID. The lookups chain from a beacon to its machine by MAC address, from the machine
 * to its rule, from the rule to its notification, and from the notification to its ordered
 * actions. The two notifyUser methods build and post a system notification on a background thread.
 * The lists stay null until init has run with beacon support enabled, so lookups must come after
 * that.
 */
package com.fennero.core.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;
import com.estimote.sdk.Region;
import com.estimote.sdk.Utils;
import com.estimote.sdk.utils.L;
import com.fennero.core.R;
import com.fennero.core.activities.MainActivity;
import com.fennero.core.helpers.GsonHelper;
import com.fennero.core.serviceclient.Machine;
import com.fennero.core.serviceclient.ProximityRule;
import com.fennero.core.serviceclient.ProximityRuleNotification;
import com.fennero.core.serviceclient.ProximityRuleNotificationAction;

import core.client.entity.EntityProperty;
import core.client.entity.SettingManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EstimoteManager {

    /**
     * Scan period and wait in milliseconds, used when the matching setting reads 0.
     */
    private static final int DEFAULT_SCAN_INTERVAL = 1000;
    private static final int DEFAULT_SCAN_WAIT_INTERVAL = 1000;

    private static String TAG = EstimoteManager.class.getSimpleName();

    /**
     * Set by init only when beacon support is enabled; the BeaconManager and both notification
     * builders use it.
     */
    static private Context mContext;
    static private BeaconManager beaconManager;
    /**
     * Beacons already handled during their current stay in range. The list is created only after
     * the Bluetooth checks pass, so isCached cannot run before then.
     */
    static private List<Beacon> mNotifiedBeacons;

    /**
     * Created or emptied at the start of every init, even when beacon support is disabled.
     */
    static private HashMap<String, Object> mCache;

    /**
     * Cleared and refilled from the beacon config JSON on every init that has beacon support
     * enabled.
     */
    static private List<Machine> mMachines;
    static private List<ProximityRule> mProximityRules;
    static private List<ProximityRuleNotification> mProximityRuleNotifications;
    static private List<ProximityRuleNotificationAction> mProximityRuleNotificationActions;

    private static final String ESTIMOTE_PROXIMITY_UUID = "B9407F30-F5F8-466E-AFF9-25556B57FE6D";

    /**
     * Null major and minor leave those fields open, so every beacon with this proximity UUID is
     * ranged.
     */
    private static final Region ALL_ESTIMOTE_BEACONS =
            new Region("regionId", ESTIMOTE_PROXIMITY_UUID, null, null);

    public static void init(Context context) {

        L.enableDebugLogging(false);

        // The cache reset comes before the setting check. A disabled init therefore still empties
        // the cache but leaves the other lists and mContext as they were.
        if (mCache == null) {
            mCache = new HashMap<String, Object>();
        } else {
            mCache.clear();
        }

        if (!SettingManager.isBeaconSupportEnabled()) {
            ITLog.d(TAG, "Beacon support disabled");
            return;
        }

        mContext = context;

        if (mMachines == null) {
            mMachines = new ArrayList<Machine>();
        } else {
            mMachines.clear();
        }

        if (mProximityRules == null) {
            mProximityRules = new ArrayList<ProximityRule>();
        } else {
            mProximityRules.clear();
        }

        if (mProximityRuleNotifications == null) {
            mProximityRuleNotifications = new ArrayList<ProximityRuleNotification>();
        } else {
            mProximityRuleNotifications.clear();
        }

        if (mProximityRuleNotificationActions == null) {
            mProximityRuleNotificationActions = new ArrayList<ProximityRuleNotificationAction>();
        } else {
            mProximityRuleNotificationActions.clear();
        }

        // All four arrays are fetched before any item is parsed. A missing key or malformed JSON
        // therefore throws before any list is filled, all four stay empty, and scanner setup still
        // goes ahead after the catch.
        String beaconSettings = SettingManager.getBeaconConfigJson();
        JSONObject mConfigJson = null;
        try {
            mConfigJson = new JSONObject(beaconSettings);
            if (mConfigJson != null) {
                JSONArray machines = mConfigJson.getJSONArray("Machines");
                JSONArray prs = mConfigJson.getJSONArray("ProximityRules");
                JSONArray prns = mConfigJson.getJSONArray("ProximityRuleNotifications");
                JSONArray prnas = mConfigJson.getJSONArray("ProximityRuleNotificationActions");

                for (int i = 0; i < machines.length(); i++) {
                    mMachines.add(GsonHelper.fromJson(machines.get(i).toString(), Machine.class));
                }

                for (int i = 0; i < prs.length(); i++) {
                    mProximityRules.add(GsonHelper.fromJson(prs.get(i).toString(), ProximityRule.class));
                }

                for (int i = 0; i < prns.length(); i++) {
                    mProximityRuleNotifications.add(GsonHelper.fromJson(prns.get(i).toString(), ProximityRuleNotification.class));
                }

                for (int i = 0; i < prnas.length(); i++) {
                    mProximityRuleNotificationActions.add(GsonHelper.fromJson(prnas.get(i).toString(), ProximityRuleNotificationAction.class));
                }
            }
            ITLog.d(TAG, "Beacon");
        } catch (JSONException e) {
            ITLog.e(TAG, "Failed to parse config json", e);
        }

        // Setup is posted to the main looper, so init returns before the manager exists. Any
        // failure inside the posted block is logged, not thrown to the caller.
        Handler handler = new Handler(mContext.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The manager is created once and reused across repeated init calls.
                    if (beaconManager == null) {
                        beaconManager = new BeaconManager(mContext);
                    }

                    // Check permissions and Bluetooth availability.
                    if (!beaconManager.checkPermissionsAndService()) {
                        ITLog.w(TAG, "App does not have permission to use bluetooth");
                        return;
                    } else if (!beaconManager.hasBluetooth()) {
                        ITLog.w(TAG, "Device does not support bluetooth");
                        return;
                    } else if (!beaconManager.isBluetoothEnabled()) {
                        ITLog.w(TAG, "Bluetooth is not enabled");
                        return;
                    }

                    // Each setup that passes the checks gets a new list, dropping any beacons
                    // recorded by an earlier run.
                    mNotifiedBeacons = new ArrayList<Beacon>();
                    int scanInterval = SettingManager.getBeaconScanInterval();
                    // A stored 0 means unset. For example, a scan setting of 0 and a wait setting
                    // of 3000 give periods of 1000 and 3000 ms.
                    if (scanInterval == 0) {
                        scanInterval = DEFAULT_SCAN_INTERVAL;
                    }
                    int scanWaitInterval = SettingManager.getBeaconScanWaitInterval();
                    if (scanWaitInterval == 0) {
                        scanWaitInterval = DEFAULT_SCAN_WAIT_INTERVAL;
                    }

                    // Foreground and background scanning use the same timing.
                    beaconManager.setForegroundScanPeriod(scanInterval, scanWaitInterval);
                    beaconManager.setBackgroundScanPeriod(scanInterval, scanWaitInterval);
                    beaconManager.setRangingListener(new BeaconManager.RangingListener() {
                        @Override
                        public void onBeaconsDiscovered(Region region, List<Beacon> beacons) {

                            ITLog.d(TAG, "Ranged beacons: " + beacons);

                            // Forget notified beacons that are no longer in range
                            for (int i = mNotifiedBeacons.size() - 1; i >= 0; i--) {
                                // Walking backwards keeps the indexes of unvisited entries valid
                                // while items are removed. Membership uses Beacon.equals.
                                if (!beacons.contains(mNotifiedBeacons.get(i))) {
                                    mNotifiedBeacons.remove(i);
                                }
                            }

                            for (Beacon b : beacons) {
                                // This is an estimate derived from signal strength, so it can jump
                                // between ranging rounds.
                                double distance = computeBeaconDistance(b);
                                ITLog.d(TAG, "Beacon Distance: " + distance + " : " + b.getMacAddress() + " : " + b.getMajor() + " : " + b.getMinor());

                                // Only beacons that pass isBeaconValid and were not handled during
                                // their current stay reach the rule check.
                                if (isBeaconValid(b) && !mNotifiedBeacons.contains(b)) {
                                    boolean c = false;

                                    ProximityRule pr = getProximityRule(b);
                                    if (pr != null) {
                                        // A rule Distance of -1.0 means no distance limit.
                                        // Otherwise the beacon must be at or inside that distance:
                                        // Distance 2.5 accepts an estimate of 1.8 but not 3.0.
                                        if (pr.Distance != -1.0 && pr.Distance >= distance) {
                                            c = true;
                                        } else if (pr.Distance == -1.0) {
                                            c = true;
                                        }

                                        // The beacon is recorded whenever it has a rule, whether
                                        // or not the distance test passed. It is not examined
                                        // again until it drops out of a ranging result.
                                        mNotifiedBeacons.add(b);
                                    }
                                }

                            }
                        }
                    });

                    // Connect to scanning service and start scanning when ready
                    beaconManager.connect(new BeaconManager.ServiceReadyCallback() {
                        @Override
                        public void onServiceReady() {
                            try {
                                // Ranging starts only once the service reports ready. A
                                // RemoteException is logged and scanning stays off.
                                beaconManager.startRanging(ALL_ESTIMOTE_BEACONS);
                            } catch (RemoteException e) {
                                ITLog.e(TAG, "Cannot start ranging", e);
                            }
                        }
                    });
                } catch (Exception e) {
                    ITLog.e(TAG, "Failed to initialize beacon manager", e);
                }
            }
        });
    }

    /**
     * Delegates to the SDK, which works from the beacon's measured power and RSSI.
     */
    public static double computeBeaconDistance(Beacon beacon) {
        return Utils.computeAccuracy(beacon);
    }

    public static boolean isBeaconValid(Beacon b) {
        boolean valid = false;

        for (Machine machine : mMachines) {
            String macAddress = null;
            String uuid = null;
            int major = -1;
            int minor = -1;

            if (b.getMacAddress().equals(macAddress)
                    && b.getProximityUUID().equals(uuid)
                && b.getMajor() == major
                && b.getMinor() == minor
                    ) {
                valid = true;
                break;
            }
        }

        return valid;
    }

    /**
     * Returns the first machine that has a property with this class code whose value equals the
     * beacon's MAC address, or null if none does. The comparison is String.equals, so only an
     * exact, case-sensitive match counts.
     */
    public static Machine getMachine(Beacon b) {
        for (Machine machine : mMachines) {
            for (EntityProperty ep : machine.EntityProperties) {
                if (ep.propertyClassCd.toString().equals("E5B050A3-C286-4EC9-86C9-26174E1F64E7")
                        && b.getMacAddress().equals(ep.value)) {
                    return machine;
                }
            }
        }

        return null;
    }

    /**
     * Goes through getMachine. Returns null when no machine matches or no rule carries that
     * machine's id. Ids are compared by their string forms, and the first rule listed wins when
     * several share a machine.
     */
    public static ProximityRule getProximityRule(Beacon b) {
        ProximityRule pr = null;
        Machine m = getMachine(b);

        if (m != null) {
            for (ProximityRule p : mProximityRules) {
                if (p.MachineId.toString().equals(m.MachineId.toString())) {
                    pr = p;
                    break;
                }
            }
        }

        return pr;
    }

    /**
     * Returns the first notification whose ProximityRuleId equals the rule's, or null when none
     * matches. pr must not be null.
     */
    public static ProximityRuleNotification getProximityRuleNotification(ProximityRule pr) {
        ProximityRuleNotification prn = null;
        for (ProximityRuleNotification n : mProximityRuleNotifications) {
            if (n.ProximityRuleId.equals(pr.ProximityRuleId)) {
                prn = n;
                break;
            }
        }

        return prn;
    }

    /**
     * Collects the notification's actions and orders them by ascending Sequence: sequences 3, 1, 2
     * come back as 1, 2, 3. Ties keep config order because Collections.sort is stable. Returns
     * null rather than an empty list when nothing matches.
     */
    public static List<ProximityRuleNotificationAction> getActions(ProximityRuleNotification prn) {
        List<ProximityRuleNotificationAction> ret = new ArrayList<ProximityRuleNotificationAction>();

        for (ProximityRuleNotificationAction prna : mProximityRuleNotificationActions) {
            if (prna.ProximityRuleNotificationId.equals(prn.ProximityRuleNotificationId)) {
                ret.add(prna);
            }
        }

        if (ret.size() > 0) {
            Collections.sort(ret, new Comparator<ProximityRuleNotificationAction>() {
                @Override
                public int compare(ProximityRuleNotificationAction lhs, ProximityRuleNotificationAction rhs) {
                    return lhs.Sequence < rhs.Sequence ? -1 : (lhs.Sequence > rhs.Sequence ? 1 : 0);
                }
            });
        } else {
            ret = null;
        }

        return ret;
    }

    /**
     * Runs off the calling thread through BackgroundExecutor, and does nothing when the rule has
     * no notification.
     */
    public static void notifyUser(final ProximityRule pr) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("estimote-notify", 0, "") {

            @Override
            public void execute() {
                ProximityRuleNotification prn = getProximityRuleNotification(pr);
                if (prn == null) {
                    return;
                }

                // Every notification here uses id 1, so a new one replaces whatever this class
                // posted last.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(prn.Subject)
                    .setContentText(prn.Body)
                    .setDefaults(Notification.DEFAULT_ALL);

                // The big-text style lets the full body show when the notification is expanded.
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(prn.Body);
                builder.setStyle(bigTextStyle);

                // Creates an Intent for the Activity
                Intent resultIntent = new Intent(mContext, MainActivity.class);

                // Creates the PendingIntent
                PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                List<ProximityRuleNotificationAction> actions = getActions(prn);
                if (actions != null) {

                    for (ProximityRuleNotificationAction prna : actions) {
                        // Sequence 2 gets the down arrow and every other action the up arrow. All
                        // buttons share one PendingIntent, so each one opens MainActivity the same
                        // way.
                        int arrowId = R.drawable.ic_scrub_arrow_up;
                        if (prna.Sequence == 2) {
                            arrowId = R.drawable.ic_scrub_arrow_down;
                        }

                        builder.addAction(arrowId, prna.Name, pendingIntent);
                    }
                }

                // Gets an instance of the NotificationManager service
                NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

                // Builds the notification and issues it.
                mNotifyMgr.notify(1, builder.build());
            }
        });

    }

    /**
     * Linear search by Beacon.equals, the same test as List.contains.
     */
    public static boolean isCached(Beacon beacon) {
        boolean cached = false;
        for (Beacon b : mNotifiedBeacons) {
            if (b.equals(beacon)) {
                cached = true;
                break;
            }
        }

        return cached;
    }

    /**
     * Posts a fixed-title notification naming the beacon. It also uses id 1, so it and the
     * rule-based notification replace each other.
     */
    public static void notifyUser(final Beacon b) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("estimote-notify", 0, "") {

            @Override
            public void execute() {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle("Becon Ranged!")
                    .setContentText(b.getName())
                    .setDefaults(Notification.DEFAULT_ALL);

                // Creates an Intent for the Activity
                Intent resultIntent = new Intent(mContext, MainActivity.class);

                // Creates the PendingIntent
                PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                // Both bitmaps are decoded from resources on every call, on the background thread.
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle()
                    .setSummaryText(b.getName())
                    .bigLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher))
                    .bigPicture(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_presentation_lib));
                builder.setStyle(bigPictureStyle);

                // Both buttons use the same PendingIntent that opens MainActivity.
                builder.addAction(R.drawable.ic_action_chat,"Dismiss", pendingIntent);
                builder.addAction(R.drawable.ic_action_edit,"Something", pendingIntent);

                // Gets an instance of the NotificationManager service
                NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

                // Builds the notification and issues it.
                mNotifyMgr.notify(1, builder.build());
            }
        });

    }
}
