package com.fennero.core.fragments;

import android.support.annotation.NonNull;

import java.util.concurrent.Executor;

/**
 * Runs each task on a new thread.
 */
class ThreadPerTaskExecutor implements Executor {
    /**
     * No pooling or queueing: every call starts its own thread.
     */
    @Override
    public void execute(@NonNull Runnable r) {
        new Thread(r).start();
    }
}
