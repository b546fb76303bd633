/*
 * Answers web-layer requests about a locally known presentation: its start file URL, thumbnail and
 * state, plus download and open. Each action reads presentationId from the first argument, builds
 * a Presentation and goes on only if exists() holds; otherwise it falls through to an error reply.
 * Actions are dispatched by name through reflection on the Cordova thread pool, so file access and
 * the blocking thumbnail download run off the calling thread. Only downloadPresentation replies
 * later, from a completion callback.
 */
package com.fennero.core.cordova;

import com.fennero.core.Interfaces.FutureCallback;
import com.fennero.core.helpers.HTTPHelper;
import com.fennero.core.helpers.PathHelper;
import com.fennero.core.helpers.PresentationHelper;
import com.fennero.core.helpers.UrlHelper;
import com.fennero.core.user.UserSession;
import com.fennero.core.utils.ITLog;

import core.client.entity.Presentation;

import java.io.File;
import java.lang.reflect.Method;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PresentationPlugin extends CordovaPlugin {
    private static final String TAG = PresentationPlugin.class.getSimpleName();

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) {
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any public method with the (String, JSONArray, CallbackContext) signature
                    // can be reached by its name. Any other name, or an exception thrown inside
                    // the method, ends in the error reply.
                    Method m = PresentationPlugin.class.getMethod(action, String.class, JSONArray.class, CallbackContext.class);
                    m.invoke(PresentationPlugin.this, action, args, callbackContext);
                } catch (Exception e) {
                    ITLog.e(TAG, "Failed tp invoke plugin method: " + action, e);
                    callbackContext.error("failed to invoke plugin method: " + action);
                }
            }
        });
        return true;
    }

    public void getPresentationStartPath(String action, JSONArray args, CallbackContext callbackContext) {
        JSONObject arg = args.optJSONObject(0);
        // isNull is true both for a missing key and for an explicit JSON null, so either one
        // reaches the error reply.
        if (arg != null && !arg.isNull("presentationId")) {
            String presentationId = arg.optString("presentationId");
            Presentation p = new Presentation(presentationId);
            if (p.exists()) {
                String startFile = PresentationHelper.getMainFileForPresentation(presentationId, null);
                String fullPath = PathHelper.getPresentationPathForUser(p.presentationId, p.version, UserSession.getInstance().getUserId());
                fullPath = PathHelper.join(fullPath, startFile);
                callbackContext.success("file://" + fullPath);
                return;
            }
        }
        callbackContext.error("failed to get presentation start path");
    }

    public void getPresentationThumbnail(String action, JSONArray args, CallbackContext callbackContext) {
        JSONObject arg = args.optJSONObject(0);
        if (arg != null && !arg.isNull("presentationId")) {
            String presentationId = arg.optString("presentationId");
            Presentation p = new Presentation(presentationId);
            if (p.exists()) {
                String thumbPath = p.getThumbnailPath();
                File f = new File(thumbPath);
                // The thumbnail is fetched only when it is not already on disk. The download is
                // synchronous, so this thread blocks until it ends.
                if (!f.exists()) {
                    String strUrl = UrlHelper.getThumbnailUrl(p.getAssociatedThumbnailDocument(null).documentId);
                    HTTPHelper.downloadFileSync(strUrl, thumbPath, null);
                }
                // The file URL is returned whether or not the download created the file.
                callbackContext.success("file://" + f.getPath());
                return;
            }
        }
        callbackContext.error("failed to get thumbnail path");
    }

    public void getPresentationState(String action, JSONArray args, CallbackContext callbackContext) {
        JSONObject arg = args.optJSONObject(0);
        if (arg != null && !arg.isNull("presentationId")) {
            String presentationId = arg.optString("presentationId");
            Presentation p = new Presentation(presentationId);
            if (p.exists()) {
                // The integer state is sent back as a numeric reply.
                int state = p.getPresentationState();
                callbackContext.success(state);
                return;
            }
        }
        callbackContext.error("failed to get presentation state");
    }

    /**
     * Params:
     * {
     *  presentationId: [String]
     * }
     *
     * Success function returns:
     *
     * {
     *  presentationId,
     *  version
     * }
     *
     * Error function returns the message "download failed".
     */
    public void downloadPresentation(String action, JSONArray args, CallbackContext callbackContext) {
        JSONObject arg = args.optJSONObject(0);
        if (arg != null && !arg.isNull("presentationId")) {
            String presentationId = arg.optString("presentationId");
            final Presentation p = new Presentation(presentationId);
            if (p.exists()) {
                // Returns straight away and the callback sends the reply; the return below keeps
                // the fallback error from also being sent.
                PresentationHelper.downloadPresentation(p, null, new FutureCallback<Boolean>() {
                    @Override
                    public void onCompleted(Exception ex, Boolean status) {
                        // Only the exception decides the outcome; the Boolean status is not read.
                        if (ex != null) {
                            ITLog.e(TAG, "download failed", ex);
                            callbackContext.error("download failed");
                        } else {
                            JSONObject reply = new JSONObject();
                            // Re-reads the record so the reply carries the version stored after
                            // the download, not the one loaded before it.
                            p.read();
                            try {
                                reply.put("presentationId", p.presentationId);
                                reply.put("version", p.version);
                            } catch (JSONException ex2) {
                                // noop
                            }
                            callbackContext.success(reply);
                        }
                    }
                });
                return;
            }
        }
        callbackContext.error("download failed");
    }

    /**
     * Opens the presentation as the "openPresentation" event does; replies whether it opened.
     */
    public void openPresentation(String action, JSONArray args, CallbackContext callbackContext) {
        ITLog.d(TAG, "openPresentation");
        JSONObject arg = args.optJSONObject(0);
        if (arg != null && !arg.isNull("presentationId")) {
            Presentation p = new Presentation(arg.optString("presentationId"));
            // exists() is checked first, so opening is only tried for a known presentation. A
            // false result from openPresentation gives the error reply.
            if (p.exists() && PresentationHelper.openPresentation(cordova.getActivity(), p, null, null)) {
                callbackContext.success();
                return;
            }
        }
        callbackContext.error("failed to open presentation");
    }
}
