/*
 * Runs every submitted Runnable on its own new thread, without pooling or queuing.
 */
package com.fennero.core.mupdf;

import android.support.annotation.NonNull;

import java.util.concurrent.Executor;

class ThreadPerTaskExecutor implements Executor {
    public void execute(@NonNull final Runnable r) {
        new Thread(r).start();
    }
}
