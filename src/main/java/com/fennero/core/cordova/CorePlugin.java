/*
 * Serves the Cordova "CorePlugin" bridge. execute resolves each action to a public method of the
 * same name with a (String, JSONArray, CallbackContext) signature and runs it on Cordova's thread
 * pool. Most of these methods read one JSON object from the first argument, call a singleton or
 * service helper such as LocalizeHelper, SettingManager, MVCService or UserService, and answer the
 * callback with a value or an error text. exec instead forwards the call to the EventBus under the
 * method name found in its arguments and leaves the reply to the listener that handles it. The
 * class keeps no per-call state of its own.
 */
package com.fennero.core.cordova;

import android.content.Intent;
import android.net.Uri;

import com.fennero.core.Interfaces.FutureCallback;
import com.fennero.core.Interfaces.ICallback;
import com.fennero.core.eventbus.EventBus;
import com.fennero.core.helpers.DateHelper;
import com.fennero.core.helpers.GsonHelper;
import com.fennero.core.helpers.HTTPHelper;
import com.fennero.core.helpers.LocalizeHelper;
import com.fennero.core.serviceclient.LibraryService;
import com.fennero.core.serviceclient.ServiceResponse;
import com.fennero.core.serviceclient.UserService;
import com.fennero.core.serviceclient.mvc.MVCQuery;
import com.fennero.core.serviceclient.mvc.MVCResponse;
import com.fennero.core.serviceclient.mvc.MVCService;
import com.fennero.core.singletons.CApplication;
import com.fennero.core.singletons.SharedPrefs;
import com.fennero.core.tasks.BackgroundSyncTask;
import com.fennero.core.utils.CallbackData;
import com.fennero.core.utils.ITLog;

import core.client.entity.ApplicationManager;
import core.client.entity.AuthenticationProvider;
import core.client.entity.AuthenticationProviderManager;
import core.client.entity.Setting;
import core.client.entity.SettingManager;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CorePlugin extends CordovaPlugin {

    public static final String TASK_NAME = "core_plugin_task";

    public static final String PLUGIN_NAME = "CorePlugin";

    public static final String EVENT_EXECUTE_COMMAND = "executeCommand";
    public static final String EVENT_SHOW_ALERT = "showAlert";
    public static final String EVENT_OUTVOKE = "outvoke";
    public static final String EVENT_INVOKE = "invoke";

    public static final String KEY_EVENT = "event";
    public static final String KEY_EVENT_CALLBACK = "callback";
    public static final String KEY_EVENT_DATA = "data";
    public static final String KEY_EVENT_SOURCE = "source";
    public static final String KEY_EVENT_MESSAGE = "message";
    public static final String KEY_HAS_JSON = "hasJson";
    public static final String KEY_RETURN_KEY = "returnedKey";

    private static final String TAG = CorePlugin.class.getSimpleName();

    public static final String COMMAND_EXEC = "exec";

    @Override
    public void initialize(final CordovaInterface cordovaInterface, final CordovaWebView cordovaWebView) {
        super.initialize(cordovaInterface, cordovaWebView);
    }


    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) {
        // The log line below is written when the call is queued, not when it has finished; results
        // and failures reach the page only through callbackContext.
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reflection limits callable actions to public methods with exactly this
                    // parameter list, such as "exec" or "dialPhoneNumber"; any exception thrown by
                    // the target arrives wrapped and is answered with the generic error text.
                    Method m = CorePlugin.class.getMethod(action, String.class, JSONArray.class, CallbackContext.class);
                    m.invoke(CorePlugin.this, action, args, callbackContext);
                }
                catch (Exception e) {
                    ITLog.e(TAG, "Failed to call referenced function: " + action, e);
                    callbackContext.error("Failed to call referenced function: " + action);
                }
            }
        });
        ITLog.d(TAG, "Handled event: " + action);
        return true;
    }

    public void exec(String action, JSONArray args, CallbackContext callbackContext) {

        // Expects args such as [{"method": name, ...}, returnKey]; the whole ContentCallbackData,
        // callback included, is emitted, so the listener that handles it can answer the page
        // itself.
        ContentCallbackData contentData = new ContentCallbackData(action, args, callbackContext);
        if (contentData.method != null) {
            ITLog.d(TAG, "executeCommand Method: " + contentData.method);
            // A method nothing listens for is answered, so the page doesn't wait forever.
            if (!EventBus.getInstance().emit(contentData.method, contentData)) {
                callbackContext.error("no handler for method " + contentData.method);
            }
        } else {
            callbackContext.error("no method");
        }
    }


    public void getLaunchParams(String action, JSONArray args, CallbackContext callbackContext) {
        callbackContext.success(new JSONObject());
    }


    /**
     * Expects [{key, defaultValue}] and replies with the string LocalizeHelper gives for that
     * pair; a missing object or field throws JSONException and ends in the error below.
     */
    @SuppressWarnings("unused")
    public void getLocalizedString(String action, JSONArray args, CallbackContext callbackContext) {

        try {
            JSONObject dict = args.getJSONObject(0);
            if (dict != null) {
                String str = LocalizeHelper.getString(dict.getString("key"), dict.getString("defaultValue"));
                callbackContext.success(str);
                return;
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        callbackContext.error("Failed to translate string");
    }

    /**
     * Expects [{pairs: [{key, defaultValue}, ...]}] and replies with one object that maps each key
     * to its localized string, so pairs for "ok" and "cancel" give {"ok": ..., "cancel": ...}. A
     * repeated key keeps the last entry, and one malformed pair fails the whole batch.
     */
    @SuppressWarnings("unused")
    public void getLocalizedBatch(String action, JSONArray args, CallbackContext callbackContext) {

        try {
            JSONObject dict = args.getJSONObject(0);
            if (dict != null) {
                JSONArray dicts = dict.getJSONArray("pairs");
                if (dicts != null) {
                    JSONObject ret = new JSONObject();
                    for (int i = 0; i < dicts.length(); i++) {
                        JSONObject obj = dicts.getJSONObject(i);
                        String str = LocalizeHelper.getString(obj.getString("key"), obj.getString("defaultValue"));
                        ret.put(obj.getString("key"), str);
                    }
                    callbackContext.success(ret);
                    return;
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        callbackContext.error("Failed to translate batch");
    }

    @SuppressWarnings("unused")
    public void getIsFirstLaunch(String action, JSONArray args, CallbackContext callbackContext) {
        boolean isFirstRun = false;
        // The run count is kept in SharedPrefs; only a count of exactly 1 counts as first launch,
        // and the reply is 1 or 0 rather than a boolean.
        if (SharedPrefs.getInstance().getRunCount() == 1) {
            isFirstRun = true;
        }
        callbackContext.success(isFirstRun ? 1 : 0);
    }

    @SuppressWarnings("unused")
    public void getApplicationType(String action, JSONArray args, CallbackContext callbackContext) {
        callbackContext.success(ApplicationManager.getApplicationType());
    }

    @SuppressWarnings("unused")
    public void getApplicationId(String action, JSONArray args, CallbackContext callbackContext) {
        callbackContext.success(ApplicationManager.getApplicationId());
    }

    /**
     * Looks up a Setting by the settingCd field and replies with it as JSON. When the request, the
     * setting or its conversion is missing, the reply is a success with no value, so the page must
     * read an empty result as not found.
     */
    @SuppressWarnings("unused")
    public void getApplicationSettingByType(String action, JSONArray args, CallbackContext callbackContext) {
        final JSONObject req = args.optJSONObject(0);
        if (req != null) {
            Setting setting = SettingManager.getSettingByCode(req.optString("settingCd"));
            if (setting != null) {
                JSONObject json = GsonHelper.toJsonObject(setting);
                if (json != null) {
                    callbackContext.success(json);
                    return;
                }
            }
        }

        callbackContext.success();
    }

    @SuppressWarnings("unused")
    public void getAuthenticationProviders(String action, JSONArray args, CallbackContext callbackContext) {
        AuthenticationProviderManager mgr = new AuthenticationProviderManager();
        // Only rows with active_ind=1 are read; the list is serialized with Gson and sent as a
        // JSON string, which the page has to parse.
        String json = GsonHelper.getGsonInstance().toJson(
                mgr.<AuthenticationProvider>readAll(
                        AuthenticationProvider.class,
                        "SELECT * FROM AuthenticationProvider WHERE active_ind=1",
                        null
                )
        );
        callbackContext.success(json);

    }

    /**
     * Checks the arguments object, applicationId, the connected setting and service reachability
     * in turn, and each failed check ends the call with its own error. If no download is due, the
     * reply is 0; otherwise the reply is "Success" or the exception message, sent from
     * LibraryService's callback rather than from this thread.
     */
    @SuppressWarnings("unused")
    public void synchronizePresentationLibrary(String action, JSONArray args, final CallbackContext callbackContext) {
        JSONObject arg = args.optJSONObject(0);
        if (arg == null) {
            ITLog.w(TAG, "synchronizePresentationLibrary: null arguments");
            callbackContext.error("invalid arguments");
        }
        else {
            // optString with a null default returns null only when the key is absent, so an empty
            // string still passes this check.
            String applicationId = arg.optString("applicationId", null);
            if (applicationId == null) {
                ITLog.w(TAG, "synchronizePresentationLibrary: invalid applicationId");
                callbackContext.error("invalid applicationid");
            }
            else {
                if (!SettingManager.isConnected()) {
                    ITLog.w(TAG, "synchronizePresentationLibrary: app is not connected");
                    callbackContext.error("app is not connected");
                }
                else {
                    if (!HTTPHelper.isServiceAvailable()) {
                        ITLog.w(TAG, "synchronizePresentationLibrary: service not available");
                        callbackContext.error("service not available");
                    }
                    else {
                        // Whether to download is SettingManager's decision, based on the last sync
                        // date stored for this application and passed in epoch milliseconds.
                        if (!SettingManager.isPresentationLibraryDownloadableFromDate(
                                SharedPrefs.getInstance().getLastLibrarySyncDate(applicationId).getTime())
                                ) {

                            ITLog.d(TAG, "synchronizePresentationLibrary: library does not need to be updated");
                            callbackContext.success(0);

                        }
                        else {

                            LibraryService.updateLibrary(applicationId, new ICallback() {
                                @Override
                                public void invoke(Exception ex, Object... args) {
                                    if (ex != null) {
                                        ITLog.e(TAG, "synchronizePresentationLibrary: updateLibrary failed", ex);
                                        callbackContext.error(ex.getMessage());
                                    }
                                    else {
                                        callbackContext.success("Success");
                                    }
                                }
                            });

                        }
                    }
                }
            }
        }
    }

    public void synchronizeAppointments(String action, JSONArray args, CallbackContext callbackContext) {
        callbackContext.success("Success");
    }

    /**
     * Runs BackgroundSyncTask and replies 1 when it reports true and 0 for false or a null result;
     * the exception passed to onCompleted is not examined, so a failure still arrives as a success
     * with 0.
     */
    @SuppressWarnings("unused")
    public void startBackgroundSync(String action, JSONArray args, final CallbackContext callbackContext) {
        BackgroundSyncTask bgSyncTask = new BackgroundSyncTask(null, null, new FutureCallback<Boolean>() {
            @Override
            public void onCompleted(Exception e, Boolean result) {
                int value = 0;
                if (result != null) {
                    value = result ? 1 : 0;
                }
                callbackContext.success(value);
            }
        });
        bgSyncTask.execute("");
    }

    @SuppressWarnings("unused")
    public void setBackgroundSyncEnabled(String action, JSONArray args, CallbackContext callbackContext) {
        callbackContext.success(1);
    }

    /**
     * Replies {eventName: [requestData, ...]} for the events deferred until a page asks.
     */
    public void getDeferredEvents(String action, JSONArray args, CallbackContext callbackContext) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, List<CallbackData>> deferred : EventBus.getInstance().getAllDeferred().entrySet()) {
                JSONArray events = new JSONArray();
                for (CallbackData event : deferred.getValue()) {
                    events.put(event.requestData);
                }
                json.put(deferred.getKey(), events);
            }
        } catch (JSONException e) {
            // A JSONException from put stops the loop, and the object built up to that point is
            // still sent as the reply.
            ITLog.e(TAG, "getDeferredEvents", e);
        }
        ITLog.d(TAG, json.toString());
        callbackContext.success(json);
    }

    /**
     * Requires username, userid and password in the first object; the service call runs
     * synchronously on this pool thread, and a valid response is sent back as a Gson JSON string.
     */
    @SuppressWarnings("unused")
    public void setPassword(String action, JSONArray args, final CallbackContext cc) {
        JSONObject jsonArgs = args.optJSONObject(0);
        if (jsonArgs != null) {
            String username = jsonArgs.optString("username", null);
            String userId = jsonArgs.optString("userid", null);
            String password = jsonArgs.optString("password", null);

            if (username != null && userId != null && password != null) {
                ServiceResponse response = UserService.setPassword(userId, username, password);
                if (response.isValid()) {
                    cc.success(GsonHelper.toJson(response));
                }
                else {
                    cc.error("invalid response");
                }
            } else {
                cc.error("Invalid params");
            }
        } else {
            cc.error("invalid arguments");
        }
    }

    /**
     * Checks the connected setting and the network, builds an MVCQuery, then runs either the
     * per-user or the general sync for the entity. The reply is 1 only if the response is valid
     * and processSyncResults succeeds, and 0 otherwise.
     */
    @SuppressWarnings("unused")
    public void syncEntities(String action, JSONArray args, final CallbackContext cc) {
        if (!SettingManager.isConnected()) {
            cc.error("operation not allowed");
        }
        else {
            if (!HTTPHelper.isNetworkConnected()) {
                cc.error("no internet connection");
            }
            else {
                JSONObject jargs = args.optJSONObject(0);
                if (jargs != null) {
                    boolean forUser = jargs.optBoolean("forUser", false);
                    boolean includeInactive = jargs.optBoolean("includeInactiveResults", false);
                    String entityName = jargs.optString("entityName", null);
                    String lastSyncId = jargs.optString("lastSyncId");
                    String queryStr = jargs.optString("query");
                    Date lastSyncDate = DateHelper.parseISO8601(jargs.optString("lastSyncDate"));

                    // A JavaScript null that arrived as the text "null" is turned back into a real
                    // null before it reaches the service.
                    if (lastSyncId != null && lastSyncId.equalsIgnoreCase("null")) {
                        lastSyncId = null;
                    }

                    if (entityName == null) {
                        cc.error("entityName cannot be null");
                    } else {
                        MVCQuery mvcQuery = null;

                        // optString without a default returns "" for a missing key, so queryStr is
                        // not null here and a query object carrying the table name and the
                        // IncludeInactiveResults flag is built.
                        if (queryStr != null) {
                            mvcQuery = new MVCQuery();
                            mvcQuery.where(queryStr);
                            mvcQuery.tableName = entityName;
                            mvcQuery.add("IncludeInactiveResults", includeInactive);
                        }

                        MVCResponse response;
                        if (forUser) {
                            response = MVCService.syncAllForUserSync(entityName, lastSyncDate, lastSyncId, mvcQuery);
                        } else {
                            response = MVCService.syncAllSync(entityName, lastSyncDate, lastSyncId, mvcQuery);
                        }

                        boolean success = false;
                        if (response != null && response.isValid()) {
                            success = MVCService.processSyncResults(entityName, response);
                        }

                        cc.success(success ? 1 : 0);
                    }
                }
                else {
                    cc.error("invalid arguments");
                }
            }
        }
    }


    /**
     * Runs syncNewEntities for the given class name synchronously and sends the Gson-serialized
     * response either way: as the success value when it is valid, and as the error payload
     * otherwise.
     */
    @SuppressWarnings("unused")
    public void syncNewEntities(String action, JSONArray args, final CallbackContext cc) {
        JSONObject jsonArgs = args.optJSONObject(0);
        if (jsonArgs != null) {
            String entityClassName = jsonArgs.optString("className", null);
            if (entityClassName != null) {
                BackgroundSyncTask bgtask = new BackgroundSyncTask(null, null, null);
                MVCResponse response = bgtask.syncNewEntities(entityClassName);

                if (response.isValid()) {
                    cc.success(GsonHelper.toJson(response));
                }
                else {
                    cc.error(GsonHelper.toJson(response));
                }
            } else {
                cc.error("Invalid class name");
            }
        } else {
            cc.error("invalid arguments");
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in after "tel:" and does not place
     * the call; the reply 1 means the dialer was launched, not that a call was made.
     */
    @SuppressWarnings("unused")
    public void dialPhoneNumber(String action, JSONArray args, final CallbackContext cc) {
        JSONObject jsonArgs = args.optJSONObject(0);
        if (jsonArgs != null) {
            String phoneNumber = jsonArgs.optString("number", null);
            if (phoneNumber != null) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phoneNumber));
                CApplication.getInstance().getCurrentActivity().startActivity(intent);
                cc.success(1);
            } else {
                cc.error("invalid args");
            }
        } else {
            cc.error("invalid args");
        }
    }
}
