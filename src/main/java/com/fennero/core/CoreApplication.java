package com.fennero.core;

import android.app.Application;
import android.content.Context;

import com.fennero.core.singletons.CErrorHelper;
import com.fennero.core.utils.EstimoteManager;

/**
 * CoreApplication.java
 * The application class named in the manifest. It holds the application instance so that
 * singletons such as CApplication can reach the context. It installs the crash handler and
 * starts the beacon manager.
 */
public class CoreApplication extends Application {

    private static CoreApplication sInstance = null;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        CErrorHelper.getInstance();
        EstimoteManager.init(this);
    }

    /**
     * @return the application context, or null before the application is created
     */
    public static Context getContext() {
        return sInstance != null ? sInstance.getApplicationContext() : null;
    }

    public static Application getApplication() {
        return sInstance;
    }
}
