/*
 * Lazily created singleton over one private SharedPreferences file, named by a string resource and
 * opened on first use after setContext. It stores per-user read and save times, library sync
 * dates, synced app versions and the run count. Times are kept as epoch milliseconds and read back
 * as Date, giving the epoch when nothing is stored. Keys are prefix-part-part strings, with the
 * user id taken from UserSession when not supplied.
 */
package com.fennero.core.singletons;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennero.core.R;
import com.fennero.core.user.UserSession;
import com.fennero.core.utils.ITLog;

import java.util.Date;

/**
 * SharedPrefs
 * Manages external storage of data, such as last sync times
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class SharedPrefs {
    /*
     * constants
     */
    public static final String KEY_LAST_READ_TIME = "entity-read-time";
    public static final String KEY_LAST_SAVE_TIME = "entity-save-time";
    public static final String KEY_LAST_LIBRARY_SYNC = "last-lib-sync";
    public static final String KEY_RUN_COUNT = "run-count";
    public static final String KEY_APP_ENTER_BACKGROUND = "app-enter-background";
    public static final String KEY_LAST_SYNCED_APP_VER = "last-sync-ver";

    private static final String TAG = SharedPrefs.class.getSimpleName();

    private static volatile SharedPrefs INSTANCE = null;

    /*
     * member variables
     */
    private Context mContext;
    // Opened lazily by getSharedPrefs and then reused.
    private SharedPreferences mSharedPrefs;


    /*
     * Singleton for application wide access to data managed by shared prefs
     */
    private SharedPrefs() {
    }

    public static SharedPrefs getInstance() {
        // Thread-safe singleton
        // First check without locking
        if (INSTANCE == null) {
            // Lock for thread safety
            synchronized (SharedPrefs.class) {
                // Check again after locking
                if (INSTANCE == null) {
                    // The constructor sets nothing; the context arrives later through setContext,
                    // which CApplication calls while it is being constructed.
                    INSTANCE = new SharedPrefs();
                }
            }
        }
        return INSTANCE;
    }

    /*
     * member functions
     */

    public SharedPreferences getSharedPrefs() {
        // Until setContext has run this returns null. Callers such as setRunCount and saveTime
        // dereference the result directly, so they need the context first.
        if (mContext == null) {
            return null;
        }
        if (mSharedPrefs == null) {
            mSharedPrefs = mContext.getSharedPreferences(mContext.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        }
        return mSharedPrefs;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public Date getLastReadTime(String type, String userId) {
        if (userId == null) {
            // If both the argument and the session user id are null, String.format writes "null"
            // into the key.
            userId = UserSession.getInstance().getUserId();
        }
        // For type "Note" and user "42" the key is "entity-read-time-Note-42".
        String key = String.format("%s-%s-%s", KEY_LAST_READ_TIME, type, userId);
        return loadTime(key);
    }

    public void setLastReadTime(String type, Date date, String userId) {
        if (userId == null) {
            userId = UserSession.getInstance().getUserId();
        }
        // A null date is stored as 0, which loadTime returns as the epoch, the same as a key never
        // written.
        long t = 0L;
        if (date != null) {
            t = date.getTime();
        }
        String key = String.format("%s-%s-%s", KEY_LAST_READ_TIME, type, userId);
        saveTime(key, t);
    }

    public Date getLastSaveTime(String type, String userId) {
        if (userId == null) {
            userId = UserSession.getInstance().getUserId();
        }
        String key = String.format("%s-%s-%s", KEY_LAST_SAVE_TIME, type, userId);
        return loadTime(key);
    }

    public void setLastSaveTime(String type, Date date, String userId) {
        if (userId == null) {
            userId = UserSession.getInstance().getUserId();
        }
        long t = 0L;
        if (date != null) {
            t = date.getTime();
        }
        String key = String.format("%s-%s-%s", KEY_LAST_SAVE_TIME, type, userId);
        saveTime(key, t);
    }

    public Date getLastLibrarySyncDate(String applicationId) {
        // Here the user id comes before the application id, the reverse of the synced-version key
        // below.
        String key = String.format("%s-%s-%s", KEY_LAST_LIBRARY_SYNC, UserSession.getInstance().getUserId(), applicationId);
        return loadTime(key);
    }

    public void setLastLibrarySyncDate(Date date, String applicationId) {
        String key = String.format("%s-%s-%s", KEY_LAST_LIBRARY_SYNC, UserSession.getInstance().getUserId(), applicationId);
        long t = 0L;
        if (date != null) {
            t = date.getTime();
        }
        saveTime(key, t);
    }

    public void setRunCount(int runCount) {
        getSharedPrefs().edit().putInt(KEY_RUN_COUNT, runCount).apply();
    }

    public int getRunCount() {
        return getSharedPrefs().getInt(KEY_RUN_COUNT, 0);
    }

    public void setLastSyncedVersion(String applicationId, int version) {
        // The key is the prefix, then the application id, then the current user id; a missing
        // value reads back as 0.
        String key = String.format("%s-%s-%s", KEY_LAST_SYNCED_APP_VER, applicationId, UserSession.getInstance().getUserId());
        getSharedPrefs().edit().putInt(key, version).apply();
    }

    public int getLastSyncedVersion(String applicationId) {
        String key = String.format("%s-%s-%s", KEY_LAST_SYNCED_APP_VER, applicationId, UserSession.getInstance().getUserId());
        return getSharedPrefs().getInt(key, 0);
    }

    private void saveTime(String k, long t) {
        getSharedPrefs().edit().putLong(k, t).apply();
    }

    private Date loadTime(String k) {
        Date ret;
        try {
            // getLong throws if the key holds a non-long value, and a null getSharedPrefs result
            // also throws; both are caught and return the epoch.
            long time = getSharedPrefs().getLong(k, 0L);
            ret = new Date(time);
        } catch (Exception ex) {
            ITLog.e(TAG, "failed to load time", ex);
            ret = new Date(0L);
        }
        return ret;
    }
}
