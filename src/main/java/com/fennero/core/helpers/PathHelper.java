/*
 * Builds slash-separated file paths under the app's internal files directory for downloads,
 * per-user data and presentations, plus a database path built from the package name. Every builder
 * goes through join, which puts "/" between the segments and then turns backslashes into forward
 * slashes. join does not collapse repeated slashes or trim segments.
 */
package com.fennero.core.helpers;

import com.fennero.core.singletons.CApplication;

public class PathHelper {

    public static final String PATH_ASSET_PRESENTATION_DATA = "presentation";
    public static final String PATH_ASSET_APPLICATION_DATA = "application";

    public static final String PATH_USER_ROOT = "users";
    public static final String PATH_PRESENTATION_ROOT = "presentation";
    public static final String PATH_THUMBNAILS = "thumbnails";
    public static final String PATH_NOMENCLATURES = "nomenclatures";

    /**
     * join("a", "b\\c") first builds "a/b\\c", and cleanPath then turns it into "a/b/c"; with no
     * arguments the result is "".
     */
    public static String join(String ... args) {
        String ret = "";

        for (int i=0;i<args.length;i++) {
            ret += args[i];
            if (i != args.length - 1)
                ret += "/";
        }

        return cleanPath(ret);
    }

    public static String cleanPath(String filePath) {
        if (filePath == null || filePath.length() == 0)
            return filePath;

        return filePath.replace('\\', '/');
    }

    /**
     * Keeps everything before the last slash, so "users/bob/file.txt" gives "users/bob"; a path
     * without a slash makes lastIndexOf return -1, and substring then throws
     * StringIndexOutOfBoundsException.
     */
    public static String getRootPath(String filePath) {
        return filePath.substring(0, filePath.lastIndexOf("/"));
    }

    public static String getTempPath() {
        return PathHelper.join(getFilesPath(), "downloads");
    }

    public static String getTempPresentationPath() {
        return PathHelper.join(getTempPath(), "presentation");
    }

    public static String getUserPath(String strUser) {
        return PathHelper.join(getFilesPath(), PATH_USER_ROOT, strUser);
    }

    public static String getFilesPath() {
        return CApplication.getInstance().getContext().getFilesDir().getPath();
    }

    public static String getUserPresentationPath(String strUser) {
        return PathHelper.join(getFilesPath(), PATH_USER_ROOT, strUser, PATH_PRESENTATION_ROOT);
    }

    /**
     * Each presentation folder is named id-version, so id "p1" at version 4 for user "u" gives
     * ".../users/u/presentation/p1-4".
     */
    public static String getPresentationPathForUser(String strPresentationId, long strPresentationVersion, String strUserId) {
        String strUserPath = getUserPresentationPath(strUserId);

        return PathHelper.join(strUserPath, strPresentationId + "-" + strPresentationVersion);
    }

    /**
     * The result has no leading slash, so it is the relative path
     * "data/data/<package>/databases/<name>.db".
     */
    public static String getDatabasePath(String databaseName) {
        return PathHelper.join("data",
                "data",
                CApplication.getInstance().getContext().getPackageName(),
                "databases",
                databaseName + ".db");
    }
}
