/*
 * Application-wide singleton that, on first access, reads the app context and APK version, sets
 * the log level and increments a persisted run count through SharedPrefs. Its activity lifecycle
 * callbacks track the current activity and a foreground flag. Created and resumed set them, paused
 * clears the flag and stores the background time, and stopped drops the current activity if it
 * matches. Resuming an existing activity after a pause runs UserSession's timeout check unless the
 * activity opts out. Other code, such as the push listener, reads these fields without locking.
 */
package com.fennero.core.singletons;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.fennero.core.CoreApplication;
import com.fennero.core.R;
import com.fennero.core.activities.BaseCoreActivity;
import com.fennero.core.eventbus.EventBus;
import com.fennero.core.user.UserSession;
import com.fennero.core.utils.ITLog;
import com.fennero.core.utils.NukeSSLCerts;

import java.util.Date;

/**
 * CApplication.java
 * Application singleton that holds application-wide objects and API.
 */
@SuppressWarnings({"unused", "WeakerAccess", "unchecked"})
public class CApplication implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = CApplication.class.getSimpleName();

    // The field must be volatile for the double-checked locking in getInstance, so that other
    // threads never see a partly built instance.
    private static volatile CApplication INSTANCE = null;

    /**
     * Application variables
     */
    private Context mApplicationContext = null;
    private int mRunCount = 0;
    private boolean mDebug = false;
    // Written under the class lock but read without it by inForeground(), for example from the
    // push service thread; volatile makes those reads see the latest write.
    private volatile boolean mInForeground = false;
    private String mApplicationVersionName = null;
    private String mApkVersion = null;
    // This is the activity startActivity goes through in safeStartActivity; it is null between a
    // pause or stop of the current activity and the next create or resume.
    private volatile Activity mCurrentActivity = null;

    private CApplication() {
        // The context must already be available here. Without it getResString returns null, the
        // version name is skipped, and SharedPrefs receives no context, so its getSharedPrefs
        // returns null for initRunCount.
        mApplicationContext = CoreApplication.getContext();

        mApkVersion = getResString(R.string.app_bundle_version);

        // Debug mode lowers the log level to 2 and turns on EventBus verbose output; otherwise the
        // level is 6.
        if (mDebug) {
            ITLog.setLogLevel(2);
            EventBus.getInstance().setVerboseMode(true);
        } else {
            ITLog.setLogLevel(6);
        }

        // prime SharedPrefs with context
        SharedPrefs.getInstance().setContext(mApplicationContext);

        // initialize run count
        initRunCount();

        // initialize application version
        initApplicationVersionName();

        if (mDebug) {
            NukeSSLCerts.nuke();
        }
    }

    /**
     * Singleton
     *
     * @return instance
     */
    public static CApplication getInstance() {
        // Thread-safe singleton
        // First check without locking
        if (INSTANCE == null) {
            // Lock for thread safety
            synchronized (CApplication.class) {
                // Check again after locking
                if (INSTANCE == null) {
                    // Construction happens inside the lock and itself calls into the SharedPrefs
                    // singleton, so the run count is bumped exactly once per created instance.
                    INSTANCE = new CApplication();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Initialization methods
     */

    private void initRunCount() {
        // initialize running count
        mRunCount = SharedPrefs.getInstance().getRunCount();
        // The stored count is read, incremented and written back. For example, stored 4 becomes 5,
        // and a first launch with nothing stored reads 0 and saves 1.
        ++mRunCount;
        SharedPrefs.getInstance().setRunCount(mRunCount);
    }

    // mApplicationVersionName stays null when there is no context or the package lookup fails.
    private void initApplicationVersionName() {
        if (mApplicationContext != null) {
            PackageInfo pInfo;
            try {
                pInfo = mApplicationContext.getPackageManager().getPackageInfo(mApplicationContext.getPackageName(), 0);
                mApplicationVersionName = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                ITLog.e(TAG, "Failed to get application version name", e);
            }
        }
    }

    /**
     * Getters and Setters
     */

    public Context getContext() {
        return mApplicationContext;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public int getRunCount() {
        return mRunCount;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public boolean inForeground() {
        return mInForeground;
    }

    public String getApkVersion() {
        return mApkVersion;
    }

    public String getApplicationVersionName() {
        return mApplicationVersionName;
    }

    /**
     * Category: Application Resources
     */

    /**
     * Retrieves string from application resources
     *
     * @param resId String resource ID
     * @return string value, if found.  Returns null if failed to find resource or invalid context
     */
    public String getResString(int resId) {
        if (mApplicationContext != null) {
            return mApplicationContext.getString(resId);
        }
        return null;
    }

    /**
     * Retrieves string array from application resources
     *
     * @param resId String resource ID
     * @return string array, or null if there is no context
     */
    public String[] getResStringArray(int resId) {
        if (mApplicationContext != null) {
            return mApplicationContext.getResources().getStringArray(resId);
        }
        return null;
    }

    /**
     * Ensures Activity is available before starting intent
     *
     * @param intent intent to start
     * @return <code>true</code> if able to handle intent, <code>false</code> otherwise
     */
    public boolean safeStartActivity(final Intent intent) {
        // sanity checks
        if (intent == null) {
            return false;
        }
        // Returns false when no activity is current, for example between onActivityPaused and the
        // next resume. An exception from startActivity is logged and also yields false.
        if (mCurrentActivity != null) {
            try {
                mCurrentActivity.startActivity(intent);
                return true;
            } catch (Exception ex) {
                ITLog.e(TAG, "Failed to start activity", ex);
            }
        }
        return false;
    }

    /**
     * Core Activity Lifecycle Callbacks
     */

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ITLog.d(TAG, "CoreActivityLifetimeCallbacks.onActivityCreated: " + activity.getClass().getSimpleName());
        // Writes go through getInstance() under the same class lock that guards creation, so
        // lifecycle updates never race the constructor.
        synchronized (CApplication.class) {
            getInstance().mCurrentActivity = activity;
            getInstance().mInForeground = true;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ITLog.d(TAG, "CoreActivityLifetimeCallbacks.onActivityStarted: " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ITLog.d(TAG, "CoreActivityLifetimeCallbacks.onActivityResumed: " + activity.getClass().getSimpleName());
        synchronized (CApplication.class) {
            CApplication appInstance = getInstance();
            appInstance.mCurrentActivity = activity;
            // A newly created activity has already set the flag in onActivityCreated. So only
            // resuming an existing activity after a pause, such as returning to it with back,
            // reaches the timeout check.
            if (!appInstance.mInForeground) {
                // check timeout interval if we're coming back to foreground
                boolean skipTimeoutCheck = false;
                // Activities extending BaseCoreActivity can skip the timeout check; any other
                // activity always runs it.
                if (activity instanceof BaseCoreActivity) {
                    skipTimeoutCheck = ((BaseCoreActivity) activity).getIgnoreTimeoutCheck();
                }
                if (!skipTimeoutCheck) {
                    UserSession.getInstance().checkTimeoutInterval();
                }
            }
            appInstance.mInForeground = true;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ITLog.d(TAG, "CoreActivityLifetimeCallbacks.onActivityPaused: " + activity.getClass().getSimpleName());
        synchronized (CApplication.class) {
            CApplication appInstance = getInstance();
            // The current activity is cleared only if it is the one pausing. Otherwise a late
            // pause of an older activity would wipe a newer current one.
            if (appInstance.mCurrentActivity != null && appInstance.mCurrentActivity.equals(activity)) {
                appInstance.mCurrentActivity = null;
            }
            // The flag is cleared on every pause. The epoch-millisecond timestamp is written under
            // KEY_APP_ENTER_BACKGROUND with apply, which saves it asynchronously.
            appInstance.mInForeground = false;

            // save the time application was backgrounded
            SharedPrefs.getInstance().getSharedPrefs().edit()
                    .putLong(SharedPrefs.KEY_APP_ENTER_BACKGROUND, new Date().getTime())
                    .apply();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ITLog.d(TAG, "CoreActivityLifetimeCallbacks.onActivityStopped: " + activity.getClass().getSimpleName());
        synchronized (CApplication.class) {
            CApplication appInstance = getInstance();
            // In the usual order (A pauses, B is created and resumed, A stops), this equality test
            // keeps A's stop from clearing B.
            if (appInstance.mCurrentActivity != null && appInstance.mCurrentActivity.equals(activity)) {
                appInstance.mCurrentActivity = null;
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        ITLog.d(TAG, "CoreActivityLifetimeCallbacks.onActivitySaveInstanceState: " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ITLog.d(TAG, "CoreActivityLifetimeCallbacks.onActivityDestroyed: " + activity.getClass().getSimpleName());
    }

}
