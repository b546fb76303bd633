package com.fennero.core.singletons;

import com.fennero.core.helpers.ErrorHelper;
import com.fennero.core.utils.ITLog;

/**
 * CErrorHelper
 * Handles the creation of a default exception handler for the application
 */
@SuppressWarnings("WeakerAccess")
public class CErrorHelper {

    /*
     * member variables
     */
    private static volatile CErrorHelper INSTANCE = null;
    /**
     * This holds the handler that was installed before ours, so crashes still reach it afterwards.
     */
    private Thread.UncaughtExceptionHandler mDefaultExceptionHandler = null;

    /*
     *  private constructor
     */
    private CErrorHelper() {
        // The handler is installed once, when the singleton is built, so repeated getInstance
        // calls do not wrap it again.
        initializeExceptionHandler();
    }

    /*
     * Singleton access
     */
    public static CErrorHelper getInstance() {
        // Thread-safe singleton
        // First check without locking
        if (INSTANCE == null) {
            // Lock for thread safety
            synchronized (CErrorHelper.class) {
                // Check again after locking
                if (INSTANCE == null) {
                    INSTANCE = new CErrorHelper();
                }
            }
        }
        return INSTANCE;
    }

    private void initializeExceptionHandler() {
        // set the default exception handler
        mDefaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.UncaughtExceptionHandler _unCaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                ITLog.e("UNCAUGHT_ERROR", "Failure", ex);
                // Debug builds also send the stack trace as a developer error before passing the
                // crash on.
                if (CApplication.getInstance().isDebug()) {
                    String stackTrace = ITLog.getStackTraceString(ex);
                    ErrorHelper.submitDevError(null, "UNCAUGHT EXCEPTION: <br>" + stackTrace);
                }
                // hand over to the previous handler
                mDefaultExceptionHandler.uncaughtException(thread, ex);
            }
        };
        // This replaces the process-wide default, so it affects every thread without its own
        // handler.
        Thread.setDefaultUncaughtExceptionHandler(_unCaughtExceptionHandler);
    }
}
