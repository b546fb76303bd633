/*
 * Reports progress as a downloaded amount against a total.
 */
package com.fennero.core.Interfaces;

public interface ProgressCallback {
    void onProgress(long downloaded, long total);
}
