package com.fennero.core;

import android.app.Application;
import android.content.Context;

/**
 * CoreApplication.java
 * The application class named in the manifest. It holds the application instance so that
 * singletons such as CApplication can reach the context.
 */
public class CoreApplication extends Application {

    private static CoreApplication sInstance = null;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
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
