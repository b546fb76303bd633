package com.fennero.core.singletons;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fennero.core.user.UserSession;
import com.fennero.core.utils.ITLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * CSharedPrefs
 * Manages external storage of data, such as last sync times
 */
@SuppressWarnings({"unused", "WeakerAccess", "unchecked"})
public class CSharedPrefs {
    /*
     * constants
     */
    private static final String KEY_LAST_LIBRARY_SYNC = "last-lib-sync";
    private static final String KEY_RUN_COUNT = "run-count";
    private static final String KEY_APP_ENTER_BACKGROUND = "app-enter-background";

    /*
     * member variables
     */
    private static volatile CSharedPrefs INSTANCE = null;
    private SharedPreferences mSharedPrefs;
    private static final String KEY_LAST_SYNC_TIME = "last-sync-time";

    private static final String TAG = CSharedPrefs.class.getSimpleName();

    private Context mContext;

    /*
     * Singleton for application wide access to data managed by shared prefs
     */
    private CSharedPrefs(Context context) {
        mContext = context;
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    // This must run before getInstance, which returns null until then. Later calls are ignored,
    // even with a different context.
    public static void init(Context context) {
        // Thread-safe singleton
        // First check without locking
        if (INSTANCE == null) {
            // Lock for thread safety
            synchronized (CSharedPrefs.class) {
                // Check again after locking
                if (INSTANCE == null) {
                    INSTANCE = new CSharedPrefs(context);
                }
            }
        }
    }

    // There is no lazy creation here, unlike the other singletons.
    public static CSharedPrefs getInstance() {
        return INSTANCE;
    }

    /*
     * Getters and Setters
     */

    public void updateLastLibrarySyncDate(Date newDate, String classname) {
        // The key order is prefix, user, class, e.g. "last-lib-sync-42-Foo". The value is
        // Date.toString text, not milliseconds.
        String key = String.format("%s-%s-%s", KEY_LAST_LIBRARY_SYNC, UserSession.getInstance().getUserId(), classname);
        mSharedPrefs.edit()
                .putString(key, newDate.toString())
                .apply();
    }

    public Date getLastLibrarySyncDate(String classname) {
        String key = String.format("%s-%s-%s", KEY_LAST_LIBRARY_SYNC, UserSession.getInstance().getUserId(), classname);
        // A missing key defaults to the epoch's text form, so a first read parses to Date(0).
        String dateString = mSharedPrefs.getString(key, new Date(0).toString());
        try {
            // The pattern follows the Date.toString layout so stored strings parse back. Any parse
            // failure also yields Date(0).
            return new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy", Locale.US).parse(dateString);
        } catch (ParseException pe) {
            return new Date(0);
        }
    }

    /**
     * Sets previous run count
     *
     * @param runCount run count to save
     */
    public void setSavedRunCount(int runCount) {
        mSharedPrefs.edit().putInt(KEY_RUN_COUNT, runCount).apply();
    }

    /**
     * Gets previously saved run count
     *
     * @return saved run count, or 0 if none
     */

    public static int getSavedRunCount() {
        // This is static and goes through getInstance, so init must have run first.
        return CSharedPrefs.getInstance().getSharedPrefs().getInt(KEY_RUN_COUNT, 0);
    }

    public void setLastSyncedVersion(String classname, int version) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        // This key puts the class first, e.g. "Foo-42-last-sync-ver", unlike the prefix-first keys
        // elsewhere.
        editor.putInt(classname + "-" + UserSession.getInstance().getUserId() + "-last-sync-ver", version);
        editor.apply();
    }

    public int getLastSyncedVersion(String classname) {
        // A null class name returns 0 without a lookup.
        if (classname != null) {
            return mSharedPrefs.getInt(classname + "-" + UserSession.getInstance().getUserId() + "-last-sync-ver", 0);
        }

        return 0;
    }

    /**
     * Updates last sync date
     *
     * @param className name of class which synced data
     * @param newDate   new sync date
     */
    public void setLastSyncTime(String className, Date newDate) {
        setLastSyncTime(className, newDate, null);
    }

    /**
     * Updates last sync date
     *
     * @param className name of class which synced data
     * @param newDate   new sync date
     * @param userId    userId of user who synced, or <code>null</code> to use current logged in user
     */
    public void setLastSyncTime(String className, Date newDate, String userId) {
        String _userId;
        if (userId != null) {
            _userId = userId;
        }
        else {
            _userId = UserSession.getInstance().getUserId();
        }

        // Without a user or a date, nothing is written and the stored value stays as it was.
        if (_userId == null) {
            ITLog.w(TAG, "setLastSyncTime: invalid userId");
            return;
        } else if (newDate == null) {
            return;
        }

        // The key is prefix, class, user, e.g. "last-sync-time-Foo-42", and holds epoch
        // milliseconds.
        String key = String.format("%s-%s-%s", KEY_LAST_SYNC_TIME, className, _userId);
        mSharedPrefs.edit()
                .putLong(key, newDate.getTime())
                .apply();
    }

    /**
     * Retrieves last sync date
     *
     * @param className name of local object
     * @return date of last sync
     */
    public Date getLastSyncTime(String className) {
        return getLastSyncTime(className, null);
    }

    /**
     * Retrieves last sync date
     *
     * @param className name of local object
     * @param userId    userId of user who synced, or <code>null</code> to use current logged in user
     * @return date of last sync
     */
    public Date getLastSyncTime(String className, String userId) {
        String _userId;
        if (userId != null)
            _userId = userId;
        else
            _userId = UserSession.getInstance().getUserId();

        // Without a user this returns the epoch, the same as "never synced".
        if (_userId == null) {
            ITLog.w(TAG, "getLastSyncTime: invalid userId");
            return new Date(0);
        }
        String key = String.format("%s-%s-%s", KEY_LAST_SYNC_TIME, className, _userId);
        // A missing key reads as 0, so a new user or class gets Date(0).
        long l = CSharedPrefs.getInstance().getSharedPrefs().getLong(key, 0);
        return new Date(l);
    }

    public SharedPreferences getSharedPrefs() {
        return mSharedPrefs;
    }

}
