package com.fennero.core.helpers;

import com.fennero.core.user.UserSession;
import com.fennero.core.utils.ITLog;

import core.client.entity.SettingManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlHelper {
    private static final String TAG = "UrlHelper";

    /**
     * Join the given URL segments and URL-encode each of them.
     *
     * @param args URL segments to join with "/"s
     * @return a String representing the joined URL
     */
    public static String join(String... args) {
        // Null segments are skipped, but "/" is added only for non-last positions. So join("a",
        // null) gives "a/", and join("a b", "c/d") gives "a+b/c%2Fd".
        String url = "";
        try {
            for (int i = 0; i < args.length; i++) {
                String comp = args[i];
                if (comp != null) {
                    url += URLEncoder.encode(comp, "UTF-8");
                    if (i < args.length - 1) url += "/";
                }
            }
        } catch (UnsupportedEncodingException e) {
            ITLog.e(TAG, "Failed to join URL", e);
        }
        return url;
    }

    /**
     * Gets the presentation thumbnail URL for the given download ID.
     *
     * @param downloadId the download id.
     * @return the presentation thumbnail URL.
     */
    public static String getThumbnailUrl(String downloadId) {
        // No separator is added after the base URL, so the configured service URL must end with
        // "/" for the path to form.
        return SettingManager.getEnvironmentServiceUrl() + UrlHelper.join("PresentationService", "Download", downloadId, UserSession.getInstance().getAuthenticationToken());
    }

    /**
     * Gets the presentation service synchronize URL.
     *
     * @param version the presentation version to be used.
     * @param presentationId the current presentation id to be used.
     * @param authToken the current authentication token to be used.
     *
     * @return the presentation service synchronize URL.
     */
    public static String getPresentationServiceSynchronizeUrl(long version, String presentationId, String authToken) {

        String urlBase = SettingManager.getEnvironmentServiceUrl();
        return urlBase + UrlHelper.join(
                "PresentationService",
                "Synchronize",
                Long.toString(version),
                presentationId,
                authToken
                );
    }

}
