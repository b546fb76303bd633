/*
 * Client calls to the PresentationService endpoints of the environment service URL: synchronize,
 * download, features and nested details. Each call builds its URL through UrlHelper and hands it
 * to HTTPHelper, either blocking or with a callback. Synchronize replies are JSON, and the two
 * typed variants parse them into PresentationSynchronizeResponse. Downloads go either to a
 * caller-given path or to a zip named after the presentation id in a folder of that id under the
 * temporary presentation path.
 */
package com.fennero.core.serviceclient;

import android.content.Context;

import com.fennero.core.Interfaces.FutureCallback;
import com.fennero.core.Interfaces.ProgressCallback;
import com.fennero.core.helpers.FileHelper;
import com.fennero.core.helpers.GsonHelper;
import com.fennero.core.helpers.HTTPHelper;
import com.fennero.core.helpers.PathHelper;
import com.fennero.core.helpers.UrlHelper;
import com.fennero.core.utils.ITLog;
import com.fennero.core.utils.Profiler;

import core.client.entity.Presentation;
import core.client.entity.SettingManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PresentationService {
    private static final String TAG = PresentationService.class.getSimpleName();

    /**
     * Never returns null: a failed request, an invalid reply or a JSON error gives an empty
     * PresentationSynchronizeResponse. On success, previousVersion records the local version the
     * request was made with. presentation.presentationId must not be null, since toString is
     * called on it.
     */
    public static PresentationSynchronizeResponse synchronizeResponse (Presentation presentation, String authToken) {
        PresentationSynchronizeResponse response = null;
        JSONObject jsonResponse = synchronizePresentation(presentation.presentationId.toString(), presentation.version, authToken);
        try {
            if (Endpoints.isValidResponse(jsonResponse)) {
                response = GsonHelper.fromJsonObject(jsonResponse.getJSONObject("Content"), PresentationSynchronizeResponse.class);
                response.previousVersion = presentation.version;
            }
        } catch (JSONException e) {
            ITLog.e(TAG, "synchronizeResponse failed", e);
        }

        if (response == null){
            return new PresentationSynchronizeResponse();
        }
        return response;
    }

    /**
     * Returns null when presentationId is null, when ServiceResponse reports the reply invalid, or
     * when parsing throws; the JSONException is dropped without logging.
     */
    public static PresentationSynchronizeResponse getPresentationDataSync(String presentationId, long presentationVersionId,
                                                                          String authenticaionToken) {
        PresentationSynchronizeResponse response = null;
        if (presentationId != null) {
            String url = UrlHelper.getPresentationServiceSynchronizeUrl(presentationVersionId, presentationId, authenticaionToken);
            String httpResponseStr = HTTPHelper.getSync(url);

            try {
                ServiceResponse sr = new ServiceResponse(httpResponseStr);
                if (sr.isValid()) {
                    response = GsonHelper.fromJsonObject(sr.Content, PresentationSynchronizeResponse.class);
                }
            } catch (JSONException e) {
            }
        }

        return response;
    }

    /**
     * Blocking request returning the raw JSON reply, or null when presentationId is null or
     * HTTPHelper gives nothing back.
     */
    public static JSONObject synchronizePresentation(String presentationId, long presentationVersionId, String authToken) {
        JSONObject response = null;

        if (presentationId != null) {
            String url = UrlHelper.getPresentationServiceSynchronizeUrl(presentationVersionId, presentationId, authToken);
            response = HTTPHelper.getAsJsonSync(url);

            if (response == null) {
                ITLog.d(TAG, "synchronizePresentation| response was null");
            }
        }

        return response;
    }

    public static void synchronizePresentationAsync(Context context, String presentationId, long presentationVersionId, String authToken,
                                                    FutureCallback<JSONObject> callback) {
        // Invalid parameters are reported through the callback with an exception and a null
        // result, and no request is made; a null callback is allowed on every path.
        if (presentationId == null || context == null) {
            ITLog.w(TAG, "synchronizePresentationAsync: invalid params");
            if (callback != null) {
                callback.onCompleted(new Exception("Invalid params"), null);
            }
            return;
        }
        String url = UrlHelper.getPresentationServiceSynchronizeUrl(presentationVersionId, presentationId, authToken);
        HTTPHelper.getAsJson(url, new FutureCallback<JSONObject>() {
            @Override
            public void onCompleted(Exception e, JSONObject result) {
                // The outcome is logged and then passed on unchanged, error included, to the
                // caller's callback.
                if (e != null) {
                    ITLog.e(TAG, "synchronizePresentationAsync: Failure Response", e);
                } else {
                    ITLog.d(TAG, "synchronizePresentationAsync: Response");
                    ITLog.d(TAG, String.valueOf(result));
                }
                if (callback != null) {
                    callback.onCompleted(e, result);
                }
            }
        });
    }

    /**
     * Synchronously downloads the presentation identified by presentationDownloadId.
     *
     * @return the path to the downloaded file.
     */
    public static String downloadPresentationSync(String presentationId, String presentationDownloadId, String authenticationToken, ProgressCallback onProgress) {
        // Same key in the try and in finally, so both calls happen on every exit, the early null
        // returns included.
        Profiler.profile("download-presentation-sync");
        String downloadZipFullName;
        try {


            // Determine the destination path of the downloaded package
            String downloadDestinationFolderPath = PathHelper.join(PathHelper.getTempPresentationPath(), presentationId);
            // For id p1 the file is joined from the temporary presentation path, p1 and p1.zip.
            String zipFileName = presentationId + ".zip";
            downloadZipFullName = PathHelper.join(downloadDestinationFolderPath, zipFileName);
            // Returns null when the folder for the zip cannot be made, before any download starts.
            if (false == FileHelper.ensureDirectoryForFile(downloadZipFullName)) {
                return null;
            }

            // Build the full download URL
            String urlBase = SettingManager.getEnvironmentServiceUrl();
            // The environment service URL followed by the segments PresentationService, Download,
            // the download id and the token, as joined by UrlHelper.
            String urlFull = urlBase + UrlHelper.join("PresentationService", "Download", presentationDownloadId, authenticationToken);

            // Download the file
            File file = HTTPHelper.downloadFileSync(urlFull, downloadZipFullName, onProgress);

            // A null file from downloadFileSync gives null here; otherwise the path built above is
            // returned, not a path taken from the file.
            if (file == null) {
                return null;
            }
        } finally {
            Profiler.profile("download-presentation-sync");
        }
        return downloadZipFullName;
    }

    /**
     * Same destination and URL scheme as downloadPresentationSync, but the ids come from the
     * synchronize reply and the File itself is returned, null when the folder cannot be made.
     */
    public static File downloadPresentation(PresentationSynchronizeResponse presSync, String authToken, long bytesToDownload,
                                            long bytesDownloadedInPreviousSession, ProgressCallback onProgress) {

        String downloadDestinationFolderPath = PathHelper.join(PathHelper.getTempPresentationPath(), presSync.PresentationId);
        String zipFileName = presSync.PresentationId + ".zip";
        String downloadZipFullName = PathHelper.join(downloadDestinationFolderPath, zipFileName);
        File file = null;
        if (FileHelper.ensureDirectoryForFile(downloadZipFullName)) {
            String urlBase = SettingManager.getEnvironmentServiceUrl();
            String url = urlBase + UrlHelper.join("PresentationService", "Download", presSync.DownloadId, authToken);
            file = HTTPHelper.downloadFileSync(url, downloadZipFullName, onProgress);
        }
        return file;

    }

    /**
     * Unlike the other downloads, the target path comes from the caller and no folder is created
     * here; completion is reported to downloadCallback.
     */
    public static void downloadPresentationAsync(String downloadId, String authToken, String filePath, long bytesToDownload,
                                                 long bytesDownloadedInPreviousSession, ProgressCallback progressCallback, FutureCallback<File> downloadCallback) {
        String urlBase = SettingManager.getEnvironmentServiceUrl();
        String url = urlBase + UrlHelper.join("PresentationService", "Download", downloadId, authToken);
        HTTPHelper.downloadFile(url, filePath, progressCallback, downloadCallback);

    }

    /**
     * Blocking; the reply is returned as HTTPHelper gives it, without validation.
     */
    public static JSONObject getPresentationFeatures(String version, String presentationId, String authToken) {
        String url = SettingManager.getEnvironmentServiceUrl() +
                UrlHelper.join("PresentationService", "GetPresentationFeatures", version, presentationId, authToken);
        JSONObject response = HTTPHelper.getAsJsonSync(url);
        return response;
    }

    /**
     * Arguments come in the order token, version, id, but the URL takes them as version, id,
     * token, as in getPresentationFeatures.
     */
    public static JSONObject getNestedPresentationDetails(String authToken, String presentationVersion, String presentationId) {
        String url = SettingManager.getEnvironmentServiceUrl() +
                UrlHelper.join("PresentationService", "GetNestedPresentationDetails", presentationVersion, presentationId, authToken);
        JSONObject response = HTTPHelper.getAsJsonSync(url);
        return response;
    }

    /**
     * Blocking download of a details package to filePath through the same Download endpoint used
     * for presentations.
     */
    public static File getDetailsPackage(String authToken, String downloadId, String filePath, long bytesToDownload,
                                         long bytesDownloadedInPreviousSession, ProgressCallback progressCallback) {
        String url = SettingManager.getEnvironmentServiceUrl() +
                UrlHelper.join("PresentationService", "Download", downloadId, authToken);
        File response = HTTPHelper.downloadFileSync(url, filePath, progressCallback);
        return response;
    }
}
