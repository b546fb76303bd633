package com.fennero.core.Interfaces;

/**
 * The error and the result arrive together in one call, exception first.
 */
public interface FutureCallback<T> {
	 /**
     * Callback for future completion
     * @param e Any exceptions that occurred while computing the value.
     * @param result The computed result.
     */
    void onCompleted(Exception e, T result);
}
