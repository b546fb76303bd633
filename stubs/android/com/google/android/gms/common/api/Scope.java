/*
 * Stand-in for the Play services class com.google.android.gms.common.api.Scope, for builds without
 * Play services. Only the members the app calls are provided.
 */
package com.google.android.gms.common.api;

/**
 * An OAuth scope, kept as its URI.
 */
public class Scope {

    private final String mScopeUri;

    public Scope(String scopeUri) {
        mScopeUri = scopeUri;
    }

    @Override
    public String toString() {
        return mScopeUri;
    }
}
