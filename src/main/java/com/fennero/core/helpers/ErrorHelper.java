package com.fennero.core.helpers;

import com.fennero.core.utils.ITLog;

/**
 * Reports errors meant for the developers. No mail host is set up, so reports go to the log.
 */
public class ErrorHelper {

    private static final String TAG = "ErrorHelper";

    /**
     * Logs the report with its recipient; a null recipient means the developers.
     */
    public static void submitDevError(String recipient, String htmlBody) {
        ITLog.e(TAG, "Developer error for " + (recipient == null ? "developers" : recipient) + ": " + htmlBody);
    }
}
