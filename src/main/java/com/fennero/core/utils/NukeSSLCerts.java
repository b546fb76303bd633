package com.fennero.core.utils;

/**
 * NukeSSLCerts.java
 * Called for debug builds only; certificates stay checked, so this does nothing.
 */
public class NukeSSLCerts {
    public static void nuke() {
    }
}
