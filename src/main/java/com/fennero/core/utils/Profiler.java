/*
 * Times code per tag in debug builds. The first profile call for a tag stores System.nanoTime; the
 * next one logs and returns the gap in milliseconds and forgets the tag. Outside debug, every call
 * returns -1.0 and records nothing.
 */
package com.fennero.core.utils;

import com.fennero.core.singletons.CApplication;

import java.util.HashMap;

public class Profiler {

    private static final String TAG = Profiler.class.getSimpleName();

    private static HashMap<String, Long> mTimes = new HashMap<>();

    /**
     * For example, 2,500,000 ns gives 2.5 ms.
     */
    public static double nsToMs(long ns) {
        return ns / 1000000.0;
    }

    public static double p(String tag)
    {
        return Profiler.profile(tag);
    }

    public static double profile(String tag)
    {
        double diffInMs = -1.0;

        if (! CApplication.getInstance().isDebug()) {
            return diffInMs;
        }

        // A starting call also returns -1.0, the same value a disabled profiler returns.
        if (Profiler.mTimes.containsKey(tag))
        {
            long start = Profiler.mTimes.get(tag);
            diffInMs = Profiler.nsToMs(System.nanoTime() - start);
            ITLog.d(Profiler.TAG, String.format("PROFILE [%s]: %f ms", tag, diffInMs));
            Profiler.mTimes.remove(tag);
        }
        else
        {
            Profiler.mTimes.put(tag, System.nanoTime());
        }

        return diffInMs;
    }


}
