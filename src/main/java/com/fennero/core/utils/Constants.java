package com.fennero.core.utils;

import intouch.client.common.Defines;

/**
 * Constants.java
 * Values shared by the login and service code.
 */
public class Constants {
    public static final String DEFAULT_SECURITY_TOKEN = Defines.DEFAULT_SECURITY_TOKEN;

    /**
     * Why a login failed; each maps to its own alert.
     */
    public enum LoginFailure {
        GENERIC,
        PASSWORD_INVALID,
        USER_ACCOUNT_LOCKED,
        USER_NOT_FOUND,
        SILENT
    }
}
