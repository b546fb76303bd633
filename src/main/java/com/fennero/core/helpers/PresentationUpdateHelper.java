package com.fennero.core.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.fennero.core.Interfaces.FutureCallback;
import com.fennero.core.Interfaces.ICallback;
import com.fennero.core.Interfaces.ProgressCallback;
import com.fennero.core.R;
import com.fennero.core.serviceclient.PresentationService;
import com.fennero.core.serviceclient.PresentationSynchronizeResponse;
import com.fennero.core.serviceclient.PresentationUpdateRequest;
import com.fennero.core.singletons.CApplication;
import com.fennero.core.user.UserSession;
import com.fennero.core.utils.Constants;
import com.fennero.core.utils.ITLog;

import core.client.entity.ApplicationView;
import core.client.entity.ApplicationViewManager;
import core.client.entity.Presentation;
import core.client.entity.SettingManager;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides helper methods to update a presentation.
 */
public class PresentationUpdateHelper {
    /**
     * Log tag passed to every ITLog call in this class.
     */
    private static final String TAG = PresentationUpdateHelper.class.getSimpleName();

    /**
     * ICallback to interface on a new message
     */
    public ICallback mOnNewMessageCallback;
    // Fields to store sync presentation handler data
    private long mCurrentVersion = 0;
    /**
     * Every sync call overwrites this id and the version. handlePresentationUpdate copies them
     * before starting a download, so install uses the values of the sync that started it.
     */
    private String mCurrentPresentationId = null;
    /**
     * The Activity
     */
    public Activity mCurrentActivity = null;
    /**
     * The ICallback to be called when a presentation update is final
     */
    public ICallback mOnPresentationUpdateFinishCallback = null;
    /**
     * Stays -1 until a synchronize response arrives. The response Size is then cast to int and
     * passed as the expected download size.
     */
    private int mCurrentPresentationSize = -1;
    /**
     * The ICallback to be called on progress update
     */
    public ICallback mOnProgressCallback = null;
    private boolean mFileDownloadResult = false;
    /**
     * The User ID
     */
    public String mCurrentUserId = null;
    /**
     * The authentication token to be used when downloading a file
     */
    public String mCurrentAuthToken = null;
    /**
     * The ProgressCallback to be called when reporting the progress of download/response request
     */
    public ProgressCallback mProgressCallback = null;

    /**
     * Gets a new instance of the PresentationUpdateHelper class
     */
    public PresentationUpdateHelper() {
        super();
    }

    /**
     * Initialize a new instance of the PresentationUpdateHelper class
     *
     * @param pur the PresentationUpdateRequest to be used to update a presentation
     * @param activity the activity
     */
    public PresentationUpdateHelper(PresentationUpdateRequest pur, Activity activity) {
        this();
        // pur must be non-null. Its id, version, user and token become the defaults used by
        // checkForPresentationUpdate. The activity is used only by the async synchronize request.
        this.mCurrentVersion = pur.mVersion;
        this.mCurrentPresentationId = pur.mPresentationId;
        this.mCurrentUserId = pur.mUserId;
        this.mCurrentAuthToken = pur.mAuthToken;
        this.mCurrentActivity = activity;
    }

    /**
     * Checks and updates the current presentation.
     * The version number associated with the presentationId will determine whether or not an update is available.
     * Updating via the cellular network is always allowed if the presentation does not exist yet.
     */
    public void checkForPresentationUpdate() {
        // A presentation already stored for this user, id and version is synced under the cellular
        // restriction. A missing one passes bypass3GSizeLimit=true, so the cellular setting never
        // blocks a first download. Neither path shows alerts.
        if (PresentationHelper.presentationExists(mCurrentUserId, mCurrentPresentationId, mCurrentVersion)) {
            syncPresentation(mCurrentPresentationId, mCurrentVersion, false, false);
        } else {
            syncPresentation(mCurrentPresentationId, mCurrentVersion, true, false);
        }
    }

    /**
     * ASYNC: Checks and updates the current presentation.
     * The version number associated with the presentationId will determine whether or not an update is available.
     * Updating via the cellular network is always allowed if the presentation does not exist yet.
     *
     * @param callback the callback method that'll be called when the update is complete.
     * A boolean will be passed into the callback method to signal whether or not the update was performed.
     */
    public void checkForPresentationUpdateAsync(FutureCallback<Boolean> callback) {
        // Same choice as checkForPresentationUpdate. The callback is handed through to
        // syncPresentationAsync.
        if (PresentationHelper.presentationExists(mCurrentUserId, mCurrentPresentationId, mCurrentVersion)) {
            syncPresentationAsync(mCurrentPresentationId, mCurrentVersion, false, false, callback);
        } else {
            syncPresentationAsync(mCurrentPresentationId, mCurrentVersion, true, false, callback);
        }
    }

    /**
     * Syncs the presentation by sending a request to the service and handles the response.
     * Synchronous version of method.
     *
     * @param presentationId The presentation id.
     * @param version The presentation version.
     * @param bypass3GSizeLimit If set to true, there will be no limit on the downloadable size over 3G.
     * @param showAlert If set to true, the user will see upon no internet service availability message.
     * @return the result of handling the response; false if no request was sent or it failed.
     */
    public boolean syncPresentation(String presentationId, long version, boolean bypass3GSizeLimit, boolean showAlert) {
        // The service check runs first. With showAlert false, shouldShowAlert is false even when
        // the service is down, so the request is still sent.
        if (shouldShowAlert(showAlert)) {
            showNetworkRequiredAlert();
            return false;
        } else if (enforceCellularRestriction(bypass3GSizeLimit)) {
            return false;
        }

        // Stored before the request so that handlePresentationUpdate resolves paths and versions
        // against this presentation.
        mCurrentVersion = version;
        mCurrentPresentationId = presentationId;
        // send request
        JSONObject response = PresentationService.synchronizePresentation(
                presentationId,
                version,
                mCurrentAuthToken);

        ITLog.d(TAG, "syncPresentation response");
        if (response == null) {
            ITLog.d(TAG, "NULL Response");
        } else {
            ITLog.d(TAG, response.toString());
        }
        // A null response means the request failed. The fail alert appears only when the caller
        // asked for alerts.
        if (response == null) { // the request was not successful
            if (showAlert) {
                showFailAlert();
            }
            return false;
        } else {
            // handleSynchronizeResponse has a single return statement, which returns false, so
            // this method returns false on every path.
            return handleSynchronizeResponse(response);
        }

    }

    /**
     * Syncs the presentation by sending a request to the service and handles the response.
     * Asynchronous version of method.
     *
     * @param presentationId The presentation id.
     * @param version The presentation version.
     * @param bypass3GSizeLimit If set to true, there will be no limit on the downloadable size over 3G.
     * @param showAlert If set to true, the user will see upon no internet service availability message.
     * @param callback the callback.
     */
    public void syncPresentationAsync(String presentationId, long version, boolean bypass3GSizeLimit, final boolean showAlert, final FutureCallback<Boolean> callback) {
        if (shouldShowAlert(showAlert)) {
            showNetworkRequiredAlert();
            return;
        } else if (enforceCellularRestriction(bypass3GSizeLimit)) {
            return;
        }

        mCurrentVersion = version;
        mCurrentPresentationId = presentationId;
        // send request
        PresentationService.synchronizePresentationAsync(
                mCurrentActivity != null ? mCurrentActivity : CApplication.getInstance().getContext(),
                presentationId,
                version,
                mCurrentAuthToken,
                new FutureCallback<JSONObject>() {
                    @Override
                    public void onCompleted(Exception e, JSONObject result) {
                        if (e != null) {
                            ITLog.d(TAG, "debug here");
                            if (callback != null) {
                                callback.onCompleted(e, false);
                            }
                        } else if (result == null) {
                            ITLog.d(TAG, "NULL response");
                            if (showAlert) {
                                showFailAlert();
                            }
                            if (callback != null) {
                                callback.onCompleted(new Exception("NULL RESPONSE"), false);
                            }
                        } else {
                            // The inner callback forwards the exception and result unchanged.
                            handleSynchronizeResponseAsync(
                                    result, new FutureCallback<Boolean>() {
                                        @Override
                                        public void onCompleted(Exception e, Boolean result) {
                                            if (callback != null) {
                                                callback.onCompleted(e, result);
                                            }
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * Updates the current presentation from the given content.
     *
     * @param content The content.
     * @return always true.
     */
    boolean updateFromResponse(JSONObject content) {
        updatePresentation(content);
        return true;
    }

    /**
     * Updates the current presentation.
     *
     * @param content The content.
     * @return true, if update is successful, false otherwise.
     */
    boolean updatePresentation(JSONObject content) {
        boolean result;
        try {
            // fails with a JSONException if the content has no presentation id
            content.getString("PresentationId");
            Presentation currPresentation = GsonHelper.fromJson(content.toString(), Presentation.class);
            currPresentation.update(null);
            result = true;
        } catch (JSONException e) {
            ITLog.e(TAG, "updatePresentation", e);
            result = false;
        }
        return result;
    }

    /**
     * Shows the network-required alert to the user.
     */
    public void showNetworkRequiredAlert() {
        // The dialog is posted to the main looper so it is built on the UI thread whatever thread
        // calls this. Request callbacks may arrive on other threads. It uses mCurrentActivity, or
        // else the current activity from CApplication, and is skipped when there is none. It is not
        // cancelable, and the null button listener only dismisses it.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                String l_gen_reqNetwork_title = LocalizeHelper.getString(R.array.l_generic_required_network_title);
                String l_gen_reqNetwork_msg = LocalizeHelper.getString(R.array.l_generic_required_network_message);
                Activity activity = mCurrentActivity != null ? mCurrentActivity : CApplication.getInstance().getCurrentActivity();
                if (activity == null) {
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setTitle(l_gen_reqNetwork_title)
                        .setMessage(l_gen_reqNetwork_msg)
                        .setCancelable(false)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(LocalizeHelper.getString(R.array.l_ok_alert_button), null)
                        .show();
            }
        });
    }

    /**
     * Shows a generic fail alert to the user.
     */
    public void showFailAlert() {
        // Posted to the main looper like showNetworkRequiredAlert. Title and message are fixed
        // English text; only the button label is localized.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                String l_gen_reqNetwork_title = "Error";
                String l_gen_reqNetwork_msg = "Request Response Failed";
                Activity activity = mCurrentActivity != null ? mCurrentActivity : CApplication.getInstance().getCurrentActivity();
                if (activity == null) {
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setTitle(l_gen_reqNetwork_title)
                        .setMessage(l_gen_reqNetwork_msg)
                        .setCancelable(false)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(LocalizeHelper.getString(R.array.l_ok_alert_button), null)
                        .show();
            }
        });
    }

    /**
     * Handles the async synchronization response.
     *
     * @param response The response.
     * @param callback the callback.
     */
    private void handleSynchronizeResponseAsync(JSONObject response, final FutureCallback<Boolean> callback) {
        // Get the content object
        JSONObject content = response.optJSONObject("Content");
        if (content == null) {
            content = response;
        }

        // optString returns an empty string, never null, for a missing key. This comparison
        // ignores case, while handleSynchronizeResponse compares exactly.
        String presentationId = content.optString("PresentationId");
        // verify the presentation is valid, or bail out when there is a callback to notify
        if (presentationId == null || "00000000-0000-0000-0000-000000000000".equalsIgnoreCase(presentationId)) {
            // The return sits inside the callback check, so with a null callback the response is
            // still parsed and handled.
            if (callback != null) {
                callback.onCompleted(null, false);
                return;
            }
        }

        // Gson maps the Content fields onto PresentationSynchronizeResponse by name.
        PresentationSynchronizeResponse presSyncResponse = GsonHelper.fromJson(content.toString(), PresentationSynchronizeResponse.class);

        handlePresentationUpdate(presSyncResponse, callback);
        ITLog.d(TAG, "");

    }

    /**
     * Handles the synchronization response.
     *
     * @param response The response.
     */
    public boolean handleSynchronizeResponse(JSONObject response) {

        long startTime = System.currentTimeMillis();
        JSONObject content = response;
        try {
            // fetch the Content object from the parent response
            // (some older responses do not place contents under a Content object)
            // first check the PresentationId object that we need is available
            if (response.has("Content")) {
                content = response.getJSONObject("Content");
            }

            // getString throws JSONException when the key is absent. The catch below then logs it,
            // and finish is not called.
            String tmpPresId = content.getString("PresentationId");
            if (tmpPresId == null || "00000000-0000-0000-0000-000000000000".equals(tmpPresId)) {
                ITLog.w(TAG, "handleSynchronizeResponse| presentation id was null or invalid");
                // finish is reached only for a rejected id. A valid id goes on to the update
                // handling without calling finish here.
                finish();
            } else {
                PresentationSynchronizeResponse presSyncResponse = GsonHelper.fromJson(content.toString(), PresentationSynchronizeResponse.class);

                handlePresentationUpdate(presSyncResponse, null);
            }
        } catch (JSONException e) {
            ITLog.e(TAG, "handleSynchronizeResponse", e);
        }

        // returns immediately after starting the async download of the presentation
        return false;
    }

    /**
     * Handles the presentation update.
     *
     * @param presentationSynchronizeResponse The presentation synchronization response.
     * @param callback The callback.
     */
    private void handlePresentationUpdate(final PresentationSynchronizeResponse presentationSynchronizeResponse, final FutureCallback<Boolean> callback) {
        // set the file size
        mCurrentPresentationSize = (int) presentationSynchronizeResponse.Size;
        // Only a strictly newer version starts a download. An equal or older version leaves
        // everything as it is. Version is widened to long for the comparison.
        final int newVersion = presentationSynchronizeResponse.Version;
        final String presentationId = mCurrentPresentationId;
        final long currentVersion = mCurrentVersion;
        // version is newer than current presentation
        if (newVersion > mCurrentVersion) {

            // is the current presentation the plugin presentation of the application view?
            ApplicationView av = ApplicationViewManager.loadApplicationViewByType("4BDA2370-E8C7-4760-AC0F-B54B08F38286");
            // The flag is set before any download starts, so it stays set even if the download or
            // install later fails.
            if (av != null && mCurrentPresentationId != null && mCurrentPresentationId.equals(av.pluginPresentationId)) {
                UserSession.getInstance().reloadSplash = true;
            }

            // set updating message to user
            fireOnNewMessage("splash_startup_message_applying_updates", "Applying updates...");

            // Without a usable download id, only a warning is logged and nothing is downloaded.
            if (presentationSynchronizeResponse.DownloadId == null || "00000000-0000-0000-0000-000000000000".equals(presentationSynchronizeResponse.DownloadId)) {
                ITLog.w(TAG, "handleSynchronizeResponse| no download id found or invalid");
                if (callback != null) {
                    callback.onCompleted(null, false);
                }
            } else { // else we have a download id

                String downloadId = presentationSynchronizeResponse.DownloadId;
                // The download lands in <temp presentation path>/<id>/<id>.zip. For example, id
                // "abc" gives tmp/abc/abc.zip.
                String filePath = PathHelper.join(PathHelper.getTempPresentationPath(), mCurrentPresentationId);
                String zipFileName = mCurrentPresentationId + ".zip";
                // create the dir if it does not exists
                File destinationDir = new File(filePath);
                boolean success = true;
                // If mkdirs returns false, the download is skipped and only a warning is logged.
                if (!destinationDir.exists()) {
                    success = destinationDir.mkdirs();
                }
                if (success) {
                    long partialSize = 0;
                    File tempFile = new File(PathHelper.join(filePath, zipFileName));

                    // if a temporary file already exists, then we are resuming
                    // a previous update request
                    if (tempFile.exists()) {
                        // The existing file length is sent as the byte count already held. For
                        // example, a 4096-byte leftover file gives partialSize 4096.
                        partialSize = tempFile.length();
                        ITLog.d(TAG, "handleSynchronizeResponse | Setting partial size to " + partialSize);
                    }

                    PresentationService.downloadPresentationAsync(
                            downloadId,
                            mCurrentAuthToken,
                            tempFile.getPath(),
                            mCurrentPresentationSize,
                            partialSize,
                            mProgressCallback,
                            new FutureCallback<File>() {
                                @Override
                                public void onCompleted(Exception e, File result) {
                                    // Install runs only when a file is returned. It receives
                                    // newVersion and the id and version in effect when the
                                    // request was made.
                                    if (result != null) {
                                        boolean installSuccess = PresentationHelper.installPresentation(presentationId, newVersion, mCurrentUserId, currentVersion);

                                        if (!installSuccess) {
                                            if (callback != null) {
                                                callback.onCompleted(null, false);
                                            }
                                        } else {
                                            // The response is stored first. Then the saved
                                            // presentation's requestedExternalSystemVersion is set
                                            // to its stored version, but only if the read
                                            // succeeds. The callback still reports true when the
                                            // read fails.
                                            presentationSynchronizeResponse.update();
                                            Presentation pres = new Presentation();
                                            pres.presentationId = presentationId;
                                            if (pres.read(null, null)) {
                                                pres.requestedExternalSystemVersion = pres.version;
                                                pres.save(null);
                                            }

                                            if (callback != null) {
                                                callback.onCompleted(null, true);
                                            }
                                        }
                                    } else if (callback != null) {
                                        callback.onCompleted(e, false);
                                    }
                                }
                            });
                } else {
                    ITLog.w(TAG, "handleSynchronizeResponse| Failed to create download dir");
                    if (callback != null) {
                        callback.onCompleted(null, false);
                    }
                }
            }
        } else if (callback != null) {
            callback.onCompleted(null, false);
        }
    }

    /**
     * Finishes this instance.
     */
    public void finish() {
        if (mOnPresentationUpdateFinishCallback != null) {
            // The finish callback gets a null target and an argument array holding one null.
            mOnPresentationUpdateFinishCallback.invoke(null, new Object[]{null});
        }
    }

    /**
     * Fires the on new message event.
     *
     * @param key The message label key.
     * @param value The message value.
     */
    public void fireOnNewMessage(String key, String value) {
        if (mOnNewMessageCallback != null) {
            // Listeners receive a map with exactly the keys "key" (label key) and "value"
            // (fallback text).
            HashMap<String, Object> messageData = new HashMap<>();
            messageData.put("key", key);
            messageData.put("value", value);
            mOnNewMessageCallback.invoke(null, messageData);
        }
    }

    /**
     * Checks whether an alert window should be shown to the user or not.
     *
     * @param showAlert a boolean to show alert or not. This implies to operations that requires network connectivity to perform.
     * @return true, if an alert should be shown, false otherwise
     */
    private boolean shouldShowAlert(boolean showAlert) {
        // True only when the service is unavailable and the caller asked for alerts.
        return !HTTPHelper.isServiceAvailable() && showAlert;
    }

    /**
     * Checks whether the download is restricted because only a cellular connection is available.
     *
     * @param bypass3GSizeLimit the bypass3 gb size limit
     * @return true, if download is restricted by cellar connection
     */
    private boolean enforceCellularRestriction(boolean bypass3GSizeLimit) {
        // Restricted only when all four hold: no bypass, a token other than
        // DEFAULT_SECURITY_TOKEN, cellular downloads disabled in settings, and no Wi-Fi. Sessions
        // holding the default token are never restricted.
        return !bypass3GSizeLimit
                && !Constants.DEFAULT_SECURITY_TOKEN.equals(mCurrentAuthToken)
                && !SettingManager.isPresentationDownloadEnabledForCellular()
                && !HTTPHelper.isConnectedWifi();
    }
}
