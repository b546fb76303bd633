package com.fennero.core.helpers;

import android.content.Context;
import android.content.res.AssetManager;

import com.fennero.core.singletons.CApplication;
import com.fennero.core.utils.ITLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the files bundled in the app's assets and copies asset folders to the file system. Paths
 * are relative to the assets root, e.g. "application/PresentationLibrary.json".
 */
public class AssetHelper {

    private static final String TAG = "AssetHelper";

    private static AssetManager getAssets(Context context) {
        return (context != null ? context : CApplication.getInstance().getContext()).getAssets();
    }

    /**
     * The whole file as UTF-8 text, or null when it is missing or cannot be read.
     */
    public static String readFile(String assetPath) {
        try (InputStream in = getAssets(null).open(assetPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            FileHelper.copyFile(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            ITLog.w(TAG, "readFile failed to read asset: " + assetPath);
            return null;
        }
    }

    /**
     * Null when the file is missing or is not a JSON object.
     */
    public static JSONObject readFileAsJsonObject(String assetPath) {
        String content = readFile(assetPath);
        if (content == null)
            return null;

        try {
            return new JSONObject(content);
        } catch (JSONException e) {
            ITLog.w(TAG, "readFileAsJsonObject, not a json object: " + assetPath);
            return null;
        }
    }

    /**
     * Names of the entries in an asset folder, or null when it cannot be listed.
     */
    public static String[] getList(String dir) {
        return list(null, dir);
    }

    /**
     * Only the first part of each name is kept: Robolectric's asset manager lists every file below
     * the folder ("id/index.html") where a device lists the folder's own entries ("id").
     */
    private static String[] list(Context context, String dir) {
        try {
            Set<String> names = new LinkedHashSet<>();
            for (String name : getAssets(context).list(dir)) {
                names.add(name.split("/")[0]);
            }
            return names.toArray(new String[0]);
        } catch (IOException e) {
            ITLog.w(TAG, "list failed for: " + dir);
            return null;
        }
    }

    /**
     * Copies an asset folder, and every folder below it, into destDir, creating folders as needed
     * and overwriting files. A null context means the app context. False when any file fails, e.g.
     * a missing asset folder.
     */
    public static boolean copyAssetFolder(Context context, String assetDir, String destDir) {
        AssetManager assets = getAssets(context);
        String[] names = list(context, assetDir);

        // Assets has no folder flag: a name without entries is a file (empty folders are not
        // packaged).
        if (names == null || names.length == 0)
            return copyAssetFile(assets, assetDir, new File(destDir));

        new File(destDir).mkdirs();

        boolean success = true;
        for (String name : names) {
            success &= copyAssetFolder(context, PathHelper.join(assetDir, name), PathHelper.join(destDir, name));
        }
        return success;
    }

    /**
     * Copies an asset folder to PathHelper.getTempPath()/assetDir, where installPresentation looks
     * for a downloaded presentation.
     */
    public static boolean downloadAssetFolder(String assetDir) {
        return copyAssetFolder(null, assetDir, PathHelper.join(PathHelper.getTempPath(), assetDir));
    }

    /**
     * The asset is opened first, so a missing asset creates no folder or file.
     */
    private static boolean copyAssetFile(AssetManager assets, String assetPath, File destFile) {
        try (InputStream in = assets.open(assetPath)) {
            if (!FileHelper.ensureDirectoryForFile(destFile)) {
                ITLog.e(TAG, "copyAssetFile failed to create folder for: " + destFile.getPath());
                return false;
            }

            try (OutputStream out = new FileOutputStream(destFile)) {
                FileHelper.copyFile(in, out);
            }
            return true;
        } catch (IOException e) {
            ITLog.e(TAG, "copyAssetFile failed: " + assetPath + " >> " + destFile.getPath(), e);
            return false;
        }
    }
}
