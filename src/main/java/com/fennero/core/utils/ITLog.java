package com.fennero.core.utils;

import android.util.Log;

/**
 * Wrapper around android.util.Log that drops messages below a level set once for the app.
 */
public class ITLog {

    /**
     * Lowest level written, one of android.util.Log's constants from Log.VERBOSE (2) to
     * Log.ERROR (6). Everything is written until setLogLevel is called.
     */
    private static int mLogLevel = Log.VERBOSE;

    /**
     * Messages below level are dropped, e.g. Log.ERROR keeps only e().
     */
    public static void setLogLevel(int level) {
        mLogLevel = level;
    }

    public static void v(String tag, String msg) {
        if (mLogLevel <= Log.VERBOSE) Log.v(tag, msg);
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (mLogLevel <= Log.VERBOSE) Log.v(tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        if (mLogLevel <= Log.DEBUG) Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (mLogLevel <= Log.DEBUG) Log.d(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        if (mLogLevel <= Log.INFO) Log.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (mLogLevel <= Log.INFO) Log.i(tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        if (mLogLevel <= Log.WARN) Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (mLogLevel <= Log.WARN) Log.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        if (mLogLevel <= Log.ERROR) Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (mLogLevel <= Log.ERROR) Log.e(tag, msg, tr);
    }

    /**
     * Same as Log.getStackTraceString: "" for null, and also "" when the chain holds an
     * UnknownHostException.
     */
    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }
}
