/*
 * Hosts the login screen as a Cordova web page and bridges it to native session setup. onCreate
 * registers listeners on the shared EventBus for login outcome events and for the page's data
 * requests, then loadCordova embeds the login presentation in a CordovaFragment. Once the web view
 * has loaded, localized label strings are pushed into the page through JavaScript. A loginSuccess
 * event runs finishLogin, which stores the token and user fields, syncs data and prepares the
 * thumbnail folder. It then, on the main thread, opens the startup presentation or a default view
 * and finishes this activity; onDestroy removes the listeners onCreate added.
 */
package com.fennero.core.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.fennero.core.Interfaces.IEventListener;
import com.fennero.core.R;
import com.fennero.core.cordova.ContentCallbackData;
import com.fennero.core.eventbus.EventBus;
import com.fennero.core.eventbus.EventEmitter;
import com.fennero.core.helpers.AppointmentHelper;
import com.fennero.core.helpers.GsonHelper;
import com.fennero.core.helpers.HTTPHelper;
import com.fennero.core.helpers.LocalizeHelper;
import com.fennero.core.helpers.PathHelper;
import com.fennero.core.helpers.PresentationHelper;
import com.fennero.core.helpers.UserHelper;
import com.fennero.core.singletons.CApplication;
import com.fennero.core.user.UserSession;
import com.fennero.core.utils.CallbackData;
import com.fennero.core.utils.Constants;
import com.fennero.core.utils.ITLog;

import core.client.entity.ApplicationManager;
import core.client.entity.AuthenticationProvider;
import core.client.entity.AuthenticationProviderManager;
import core.client.entity.Presentation;
import core.client.entity.SettingManager;
import core.client.entity.UserManager;

import intouch.client.common.DBManager;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CordovaFragment;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the fragment's interaction listener so the CordovaFragment can report when its web
 * view has started and when it has finished loading.
 */
public class LoginActivity extends BaseCoreActivity implements CordovaFragment.OnFragmentInteractionListener {

    /**
     * Self reference used as the Context by the anonymous Runnables and dialog builders below;
     * onDestroy sets it to null.
     */
    public LoginActivity activity = null;
    /**
     * Bound to the main looper, so any Runnable posted through it runs on the UI thread whichever
     * thread makes the post.
     */
    private Handler UIHandler;
    /**
     * Static, so it is not tied to one instance's lifetime; onDestroy resets it to null so it does
     * not keep a destroyed activity reachable.
     */
    public static Activity mCallingActivity = null;
    /**
     * Assigned only when loadCordova finds the login page's main file and adds the fragment;
     * initLocaleStrings evaluates JavaScript through it.
     */
    private CordovaFragment CordovaFragmentRef = null;
    private static final String TAG = "LoginActivity";
    /**
     * Created once in onCreate as non-cancelable, so the back button cannot dismiss it;
     * showProgress shows it, hideProgress hides it and onDestroy dismisses it.
     */
    private ProgressDialog ProgressDialog = null;
    private int SetRememberMe = 0;
    /**
     * Key read from the last-logged-user JSON in handleGetLastAuthProvider.
     */
    public static final String KEY_USER_ID = "UserId";

    /**
     * Listeners are kept in fields so onDestroy can pass removeListener the same objects that
     * onCreate passed to on.
     */
    private IEventListener onLoginFail = null;
    private IEventListener onLoginSuccess = null;
    private IEventListener onLoginStart = null;
    /** The login page's requests (CorePlugin exec methods) and their handlers. */
    private final HashMap<String, IEventListener<ContentCallbackData>> mPageHandlers = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        UIHandler = new Handler(Looper.getMainLooper());

        setContentView(R.layout.activity_login);

        ProgressDialog =  new ProgressDialog(this);
        ProgressDialog.setCancelable(false);

        onLoginStart = new IEventListener() {
            @Override
            public void call(EventEmitter emitter, CallbackData callbackData) {
            }
        };

        onLoginFail = new IEventListener() {

            @Override
            public void call(EventEmitter emitter, CallbackData callbackData) {
                // The alert is shown unless the event explicitly sends showAlert false, because a
                // missing key defaults to true. Example: requestData {"showAlert": false} ends the
                // handler with no dialog and no log entry.
                boolean showAlert = callbackData.requestData.optBoolean("showAlert", true);
                if(showAlert) {
                    // opt returns the stored object as is, so the emitter must store a
                    // Constants.LoginFailure value under loginFailed. When the key is absent the
                    // value is null and the generic failed-login message is shown.
                    Constants.LoginFailure loginFailed = (Constants.LoginFailure) callbackData.requestData.opt("loginFailed");
                    if (loginFailed == null) {
                        showAlert(LocalizeHelper.getString("login_vc_failed_login_title", "Login Failed"),
                                LocalizeHelper.getString("login_vc_login_failed", "Login Failed"), false);
                    } else switch (loginFailed) {
                        // Every case uses the same localized title and differs only in the message
                        // text. SILENT only writes a debug log, and any value not listed falls to
                        // the generic message.
                        case USER_ACCOUNT_LOCKED:
                            showAlert(LocalizeHelper.getString("login_vc_failed_login_title", "Login Failed"),
                                    LocalizeHelper.getString("login_vc_account_locked", "Locked"), false);
                        break;
                        case PASSWORD_INVALID:
                            showAlert(LocalizeHelper.getString("login_vc_failed_login_title", "Login Failed"),
                                    LocalizeHelper.getString("login_vc_login_failed", "Login Failed"), false);
                        break;
                        case USER_NOT_FOUND:
                            showAlert(LocalizeHelper.getString("login_vc_failed_login_title", "Login Failed"),
                                    LocalizeHelper.getString("error_user_not_found", "User not found."), false);
                        break;
                        case SILENT:
                            ITLog.d(TAG, "Silent login failure, skipping alert");
                        break;
                        default:
                            showAlert(LocalizeHelper.getString("login_vc_failed_login_title", "Login Failed"),
                                    LocalizeHelper.getString("login_vc_login_failed", "Login Failed"), false);
                        break;
                    }
                }
            }
        };

        onLoginSuccess = new IEventListener () {
            public void call(EventEmitter emitter, CallbackData callbackData) {
                // optString returns an empty string for a missing key, so finishLogin receives ""
                // rather than null for any field the event leaves out.
                finishLogin(
                        callbackData.requestData.optString("authToken"),
                        callbackData.requestData.optString("participantId"),
                        callbackData.requestData.optString("authProviderId"));
            }
        };

        // These register on the singleton bus, so they stay attached to this instance until
        // onDestroy removes them.
        EventBus.getInstance().on("loginStarted", onLoginStart);
        EventBus.getInstance().on("loginFailed", onLoginFail);
        EventBus.getInstance().on("loginSuccess", onLoginSuccess);

        // Each key is the event name under which the page's request arrives. Keeping the method
        // references in this map matters: evaluating this::handleX again is not guaranteed to give
        // the same object, so both the loop below and the one in onDestroy iterate this map to add
        // and remove identical listener instances.
        mPageHandlers.put("getFirstLogin", this::handleGetFirstLogin);
        mPageHandlers.put("getApplicationType", this::handleGetApplicationType);
        mPageHandlers.put("getAuthProviders", this::handleGetAuthProviders);
        mPageHandlers.put("getLastAuthProvider", this::handleGetLastAuthProvider);
        mPageHandlers.put("getAuthProviderForUser", this::handleGetAuthProviderForUser);
        for (Map.Entry<String, IEventListener<ContentCallbackData>> handler : mPageHandlers.entrySet()) {
            EventBus.getInstance().on(handler.getKey(), handler.getValue());
        }

        // Called last, after every page handler is registered, so a listener already exists for
        // any request the page sends once it is running.
        loadCordova();
    }

    @Override
    protected void onDestroy() {
        // Removes exactly the instances added in onCreate. A listener left on the singleton bus
        // would keep receiving events and keep this destroyed activity reachable.
        EventBus.getInstance().removeListener("loginStarted", onLoginStart);
        EventBus.getInstance().removeListener("loginFailed", onLoginFail);
        EventBus.getInstance().removeListener("loginSuccess", onLoginSuccess);
        for (Map.Entry<String, IEventListener<ContentCallbackData>> handler : mPageHandlers.entrySet()) {
            EventBus.getInstance().removeListener(handler.getKey(), handler.getValue());
        }

        // Dismissed before the reference is dropped, so the dialog's window does not outlive the
        // activity.
        ProgressDialog.dismiss();
        ProgressDialog = null;

        UIHandler = null;
        activity = null;
        CordovaFragmentRef = null;
        // Clears the static reference, which would otherwise hold on to the destroyed activity.
        mCallingActivity = null;
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Builds the login page URL from the presentation whose type matches the fixed type id. The
     * main file name, read from the database opened with the fixed id, is joined to that
     * presentation's folder for the same id and version. The fragment is added only when a main
     * file exists; otherwise a debug build shows an alert and other builds show a toast. Analytics
     * setup runs whenever the presentation is found, even when its file is not.
     */
    protected void loadCordova() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Presentation loginPresentation = PresentationHelper.getPresentationByType("EDBA9380-0951-437E-A2C4-EC73A7789188");
        if (loginPresentation != null && loginPresentation.presentationId != null) {
            String strFileName = PresentationHelper.getMainFileForPresentation(loginPresentation.presentationId, DBManager.openDatabase("00000000-0000-0000-0000-000000000001"));
            if (strFileName != null) {
                String url = PathHelper.join(PathHelper.getPresentationPathForUser(loginPresentation.presentationId, loginPresentation.version, "00000000-0000-0000-0000-000000000001"), strFileName);
                CordovaFragmentRef = CordovaFragment.newInstance(url);
                ft.add(R.id.login_view, CordovaFragmentRef);
                // commit schedules the add rather than running it immediately; the web view then
                // loads and reports back through onWebViewStarted and onWebViewLoaded.
                ft.commit();
            } else {
                ITLog.e(TAG, "Failed to load login plugin");
                if (CApplication.getInstance().isDebug() == true) {
                    showAlert("Error", "Failed to load login", false);
                }
                else {
                    Toast.makeText(this, "Failed to load.", Toast.LENGTH_LONG).show();
                }
            }

            UserSession.getInstance().setupAnalytics(null, loginPresentation, DBManager.openDatabase("00000000-0000-0000-0000-000000000001"));
        }
        else {
            // With no login presentation only an error is logged, and the activity stays open with
            // nothing added to login_view.
            ITLog.e(TAG, "Failed to find application view for login, unable to continue ");
        }
    }

    @Override
    public void onWebViewStarted(CordovaWebView webView) {
    }

    @Override
    public void onWebViewLoaded(CordovaWebView webView) {
        // Runs after the page has loaded, so the page's localizedStringsWithJson function exists
        // when initLocaleStrings calls it.
        initLocaleStrings();
    }

    /**
     * Answers the page's first-login query from the app's run count, and only a count of exactly 1
     * gives true. Example: run count 1 replies {returnKey: true, result: 1}, while run count 4
     * replies {returnKey: false, result: 1}. Like the other handlers, it does nothing when the
     * request has no callback, and the page then gets no reply.
     */
    public void handleGetFirstLogin(EventEmitter emitter, ContentCallbackData callbackData) {
        if (callbackData.callback != null) {
            try {

                JSONObject jsonResponseData = new JSONObject();
                boolean isFistLogin = (CApplication.getInstance().getRunCount() == 1)? true : false;
                jsonResponseData.put(callbackData.returnKey, isFistLogin);
                jsonResponseData.put("result", 1);
                callbackData.callback.success(jsonResponseData);
            } catch (JSONException e) {
                ITLog.e(TAG, "handleGetApplicationType", e);
                callbackData.callback.error("handleGetFirstLogin failed");
            }
        }

    }

    /**
     * Replies with the application type under the request's returnKey plus result 1. A
     * JSONException sends an error string through the same callback instead.
     */
    public void handleGetApplicationType(EventEmitter emitter, ContentCallbackData callbackData) {
        if (callbackData.callback != null) {
            try {

                JSONObject jsonResponseData = new JSONObject();
                jsonResponseData.put(callbackData.returnKey, ApplicationManager.getApplicationType());
                jsonResponseData.put("result", 1);
                callbackData.callback.success(jsonResponseData);
            } catch (JSONException e) {
                ITLog.e(TAG, "failed to handle login call", e);
                callbackData.callback.error("handleGetApplicationType failed");
            }
        }
    }

    /**
     * Reads AuthenticationProvider records through readAll, with both extra arguments null, and
     * converts the list into a JSONArray with Gson under returnKey. The read happens outside the
     * try, so only JSON failures reach the error callback.
     */
    public void handleGetAuthProviders(EventEmitter emitter, ContentCallbackData callbackData) {
        if (callbackData.callback != null) {
            AuthenticationProviderManager manager = new AuthenticationProviderManager();
            List<AuthenticationProvider> result = manager.readAll(AuthenticationProvider.class, null, null);

            try {
                JSONArray authProvidersJSON = GsonHelper.toJsonArray(result);

                JSONObject jsonResponseData = new JSONObject();
                jsonResponseData.put(callbackData.returnKey, authProvidersJSON);
                jsonResponseData.put("result", 1);
                callbackData.callback.success(jsonResponseData);
            } catch (JSONException e) {
                ITLog.e(TAG, "handleGetAuthProviders Failed", e);
                callbackData.callback.error("handleGetAuthProviders failed");
            }

        }
    }


    /**
     * Returns the last logged-in user's JSON with a rememberMe field added: 1 when
     * UserHelper.getRememberMe is true for that UserId, otherwise 0. Example: a stored remember-me
     * of true produces {..., "rememberMe": 1} under returnKey, with result 1.
     */
    public void handleGetLastAuthProvider(EventEmitter emitter, ContentCallbackData callbackData) {
        if (callbackData.callback != null) {

            try {
                JSONObject result = UserHelper.getLastLoggedUserAsJsonObject();
                int rememberMe = 0;
                // org.json's getString throws JSONException when UserId is absent, so such a
                // record goes to the error callback instead of being sent with rememberMe 0.
                String userId = result.getString(KEY_USER_ID);
                if (userId != null) {
                    if (UserHelper.getRememberMe(userId)) {
                        rememberMe = 1;
                    } else {
                        rememberMe = 0;
                    }
                }

                result.put("rememberMe", rememberMe);

                JSONObject jsonResponseData = new JSONObject();
                jsonResponseData.put(callbackData.returnKey, result);
                jsonResponseData.put("result", 1);
                callbackData.callback.success(jsonResponseData);
            } catch (JSONException e) {
                ITLog.e(TAG, "handleGetLastAuthProvider", e);
                callbackData.callback.error("handleGetLastAuthProvider failed");
            }
        }
    }


    /**
     * A request without userId still succeeds, with result 0 and nothing under returnKey. With
     * userId, it looks up that user's provider id and sets result 1.
     */
    public void handleGetAuthProviderForUser(EventEmitter emitter, ContentCallbackData callbackData) {
        if (callbackData.callback != null) {

            try {
                JSONObject jsonResponseData = new JSONObject();
                if (callbackData.requestData.has("userId") == true) {
                    String authId = UserManager.getAuthenticationProviderIdForUser(callbackData.requestData.getString("userId"));
                    // org.json's put with a null value removes the key instead of storing null, so
                    // when no provider id is found the reply carries only result 1.
                    jsonResponseData.put(callbackData.returnKey, (authId == null) ? null : authId);
                    jsonResponseData.put("result", 1);
                } else {
                    jsonResponseData.put("result", 0);
                }
                callbackData.callback.success(jsonResponseData);
            } catch (JSONException e) {
                ITLog.e(TAG, "failed to handle login call", e);
                callbackData.callback.error("handleGetAuthProviderForUser failed");
            }
        }
    }

    /**
     * The order here matters. The user record is updated and persisted before any sync runs, and
     * the thumbnail folder exists before loadDefaultView hands off to the next screen.
     */
    protected void finishLogin( String authenticationToken, String participantId, String authProviderId )
    {
        UserSession.getInstance().setAuthenticationToken(authenticationToken);
        UserSession.getInstance().getUser().lastLoginDtTm = new Date();
        UserSession.getInstance().getUser().participantId = participantId;
        UserSession.getInstance().getUser().authenticationProviderId = authProviderId;
        UserSession.getInstance().getUser().update(null);

        // User data syncs only when all three checks pass: login required, connected and service
        // available. The appointment sync below runs regardless of these checks.
        if( SettingManager.isLoginRequired() && SettingManager.isConnected() && HTTPHelper.isServiceAvailable() )
        {
            UserHelper.syncUserData();
        }

        AppointmentHelper.syncAppointmentData();


        // Get the current user's storage path and add the thumnail directory
        String path = PathHelper.getUserPath(UserSession.getInstance().getUser().userId);
        // Thumbnails go in a thumbnails folder under the user's storage path, and mkdirs also
        // creates any missing parent folders.
        path = PathHelper.join(path, "thumbnails");
        File thumbnailDir = new File(path);

        // If the path doesn't exist, create it
        if(!thumbnailDir.exists())
            thumbnailDir.mkdirs();

        // The screen change is posted to the main thread, so this method returns before it
        // happens.
        loadDefaultView();
    }

    protected void loadDefaultView()
    {
        // Posted to the main-looper handler so that starting activities and calling finish run on
        // the UI thread, whatever thread calls loadDefaultView.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                // When the startup presentation opens, it takes priority over the default view
                // type.
                if ( loadStartupPresentation() )
                {
                    // the startup presentation was opened, nothing else to show
                }
                else
                {
                    // Picks the next screen from the default view type. A null type, the library
                    // type id or any id not listed opens PresentationLibraryBrowseActivity. The
                    // seven ids listed after the library id start no activity here.
                    String defaultViewType = ApplicationManager.getDefaultApplicationViewType();
                    if (defaultViewType == null) {
                        Intent myIntent = new Intent(activity, PresentationLibraryBrowseActivity.class);
                        activity.startActivity(myIntent);
                    }
                    else if( defaultViewType.equals("4C2FB515-D2A3-4372-A45A-86AA02278AE6")) {
                        // Present a default presentation library
                        Intent myIntent = new Intent(activity, PresentationLibraryBrowseActivity.class);
                        activity.startActivity(myIntent);
                    }
                    // the following view types open no activity
                    else if( defaultViewType.equals("709C43B7-8965-4783-ABDB-92C63033DDB3") ) {

                    }
                    else if( defaultViewType.equals("A8ADD605-0709-4CFC-A5E8-2F199ACC26CD") ) {

                    }
                    else if( defaultViewType.equals("213387DB-5B19-4735-A883-7D6D6E8FA894") ) {

                    }
                    else if( defaultViewType.equals("46B6A2CF-4972-4110-9061-3F18BAE694AE") ) {

                    }
                    else if( defaultViewType.equals("044EBA88-618F-43DE-BA9A-EEC2BCEB38EB") ) {

                    }
                    else if( defaultViewType.equals("FEFF5705-9D94-4C32-B398-333E976E35CF") ) {

                    }
                    else if( defaultViewType.equals("09401260-318A-48A8-B48D-91958FF35009") ) {

                    }
                    else
                    {
                        Intent myIntent = new Intent(activity, PresentationLibraryBrowseActivity.class);
                        activity.startActivity(myIntent);
                    }
                }

                // Runs in every branch, so the login activity closes whether or not a new screen
                // was started.
                finish();

            }
        });
    }

    /**
     * @brief  loadStartupPresentation Loads the startup presentation
     * @return true if the startup presentation was opened, false otherwise
     */
    protected boolean loadStartupPresentation() {
        // Used as named: the method returns dotHandled (true) once the presentation is opened, and
        // its negation (false) otherwise.
        boolean dotHandled = true;

        String startupPresentationId = SettingManager.getStartupPresentationId();
        // A null or empty setting skips straight to returning false.
        if (startupPresentationId != null && startupPresentationId.length() > 0) {
            Presentation startupPresentation = new Presentation();
            startupPresentation.presentationId = startupPresentationId;
            // When read reports failure the method returns false, and loadDefaultView falls back
            // to the default view type.
            if(startupPresentation.read(null, UserHelper.getDatabaseForJobProcessor()))
            {
                // The static flag is set before openPresentation is called, so it is already in
                // place when the presentation is opened.
                HtmlPresentationActivity.IsStartupPresentation = true;
                PresentationHelper.openPresentation(this, startupPresentation,
                        null, UserHelper.getDatabaseForJobProcessor());
                return dotHandled;
            }
        }
        return !dotHandled;
    }


    /**
     * Maps the page's key names, taken from string resources, to localized labels plus the APK
     * version. It then calls the page's localizedStringsWithJson with the map as a JavaScript
     * object literal. Example: a single key k with label v yields the script
     * localizedStringsWithJson({"k":"v"});.
     */
    private void initLocaleStrings(){

        JSONObject jsonLocaleJson = new JSONObject();
        try {
            jsonLocaleJson.put(activity.getString(R.string.wv_key_login), LocalizeHelper.getString(R.array.l_root_vc_login_plugin_labels_login));
            jsonLocaleJson.put(activity.getString(R.string.wv_key_register), LocalizeHelper.getString(R.array.l_root_vc_login_plugin_labels_register));
            jsonLocaleJson.put(activity.getString(R.string.wv_key_username), LocalizeHelper.getString(R.array.l_root_vc_login_plugin_labels_username));
            jsonLocaleJson.put(activity.getString(R.string.wv_key_password), LocalizeHelper.getString(R.array.l_root_vc_login_plugin_labels_password));
            jsonLocaleJson.put(activity.getString(R.string.wv_key_sign_in), LocalizeHelper.getString(R.array.l_root_vc_login_plugin_labels_sign_in));
            jsonLocaleJson.put(activity.getString(R.string.wv_key_remember), LocalizeHelper.getString(R.array.l_root_vc_login_plugin_labels_remember_me));
            jsonLocaleJson.put(activity.getString(R.string.wv_key_forgot_pass), LocalizeHelper.getString(R.array.l_root_vc_login_plugin_labels_forgotpassword));
            jsonLocaleJson.put(activity.getString(R.string.wv_key_logging_in), LocalizeHelper.getString(R.array.l_root_vc_login_plugin_labels_logging_in));
            jsonLocaleJson.put(activity.getString(R.string.wv_key_step_1_reg), LocalizeHelper.getString(R.array.l_root_vc_login_plugin_labels_step1reg));
            jsonLocaleJson.put(activity.getString(R.string.wv_key_step_2_reg), LocalizeHelper.getString(R.array.l_root_vc_login_plugin_labels_step2reg));
            jsonLocaleJson.put(activity.getString(R.string.wv_key_step_3_reg), LocalizeHelper.getString(R.array.l_root_vc_login_plugin_labels_step3reg));
            jsonLocaleJson.put(activity.getString(R.string.wv_key_step_1), LocalizeHelper.getString(R.array.l_root_vc_login_plugin_labels_step1));
            jsonLocaleJson.put(activity.getString(R.string.wv_key_step_2), LocalizeHelper.getString(R.array.l_root_vc_login_plugin_labels_step2));
            jsonLocaleJson.put(activity.getString(R.string.wv_key_step_3), LocalizeHelper.getString(R.array.l_root_vc_login_plugin_labels_step3));
            jsonLocaleJson.put(activity.getString(R.string.wv_key_email_label), LocalizeHelper.getString(R.array.l_root_vc_login_plugin_labels_emaillabel));
            jsonLocaleJson.put(activity.getString(R.string.wv_key_pass_label), LocalizeHelper.getString(R.array.l_root_vc_login_plugin_labels_passlabel));
            jsonLocaleJson.put(activity.getString(R.string.wv_key_fname_label), LocalizeHelper.getString(R.array.l_root_vc_login_plugin_labels_fnamelabel));
            jsonLocaleJson.put(activity.getString(R.string.wv_key_lname_label), LocalizeHelper.getString(R.array.l_root_vc_login_plugin_labels_lnamelabel));
            jsonLocaleJson.put(activity.getString(R.string.wv_key_email_ph), LocalizeHelper.getString(R.array.l_root_vc_login_plugin_labels_emailplaceholder));
            jsonLocaleJson.put(activity.getString(R.string.wv_key_pass_ph), LocalizeHelper.getString(R.array.l_root_vc_login_plugin_labels_passplaceholder));
            jsonLocaleJson.put(activity.getString(R.string.wv_key_confirm_pass_ph), LocalizeHelper.getString(R.array.l_root_vc_login_plugin_labels_confirmpassplaceholder));
            jsonLocaleJson.put(activity.getString(R.string.wv_key_fname_ph), LocalizeHelper.getString(R.array.l_root_vc_login_plugin_labels_fnameplaceholder));
            jsonLocaleJson.put(activity.getString(R.string.wv_key_lname_ph), LocalizeHelper.getString(R.array.l_root_vc_login_plugin_labels_lnameplaceholder));
            jsonLocaleJson.put(activity.getString(R.string.wv_key_continue), LocalizeHelper.getString(R.array.l_root_vc_login_plugin_labels_continue));
            jsonLocaleJson.put(activity.getString(R.string.wv_key_skip), LocalizeHelper.getString(R.array.l_root_vc_login_plugin_labels_skip));
            jsonLocaleJson.put(activity.getString(R.string.wv_key_finish), LocalizeHelper.getString(R.array.l_root_vc_login_plugin_labels_finish_));
            jsonLocaleJson.put(activity.getString(R.string.wv_key_welcome_1), LocalizeHelper.getString(R.array.l_root_vc_login_plugin_labels_welcome1));
            jsonLocaleJson.put(activity.getString(R.string.wv_key_welcome_2), LocalizeHelper.getString(R.array.l_root_vc_login_plugin_labels_welcome2));
            jsonLocaleJson.put(activity.getString(R.string.wv_key_welcome_3), LocalizeHelper.getString(R.array.l_root_vc_login_plugin_labels_welcome3));
            jsonLocaleJson.put(activity.getString(R.string.wv_key_check_mail), LocalizeHelper.getString(R.array.l_root_vc_login_plugin_labels_check_email));
            jsonLocaleJson.put(activity.getString(R.string.wv_key_username), LocalizeHelper.getString(R.array.l_root_vc_login_plugin_labels_username));
            jsonLocaleJson.put(activity.getString(R.string.wv_key_agree), LocalizeHelper.getString(R.array.l_root_vc_login_plugin_labels_agree_tos));
            jsonLocaleJson.put(activity.getString(R.string.wv_key_required_field_missing), "MISSING");
            jsonLocaleJson.put(activity.getString(R.string.wv_key_login_complexity_message), "MISSING");
            jsonLocaleJson.put(activity.getString(R.string.wv_key_app_version), CApplication.getInstance().getApkVersion());

        } catch (JSONException e) {
            // A JSONException stops filling the map, but the entries added so far are still sent
            // to the page.
            ITLog.e(TAG, "Fail", e);
        }

        String javascript = String.format("localizedStringsWithJson(%s);", jsonLocaleJson.toString());

        // Depends on CordovaFragmentRef, which is set only when loadCordova added the fragment;
        // this method runs from that fragment's web-view-loaded callback.
        CordovaFragmentRef.evalJS(javascript);
    }

    private void loginFailed(String strUserId, boolean increaseFailCount) {
        loginFailed(strUserId, increaseFailCount, null);
    }

    private void loginFailed(String strUserId, boolean increaseFailCount, String loginErrMsg) {
        if( increaseFailCount && strUserId != null )
        {
            UserManager.incrementUserLoginFailure(strUserId);
        }
        final String title = loginErrMsg;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String _title = title;
                if (_title == null) {
                     _title = LocalizeHelper.getString("login_vc_failed_login_title", "Login Failed");
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(_title)
                        .setMessage(LocalizeHelper.getString("login_vc_login_failed", "Login failed"))
                        .setPositiveButton(LocalizeHelper.getString("ok_alert_button", "OK"), null);

                Dialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    /**
     * Posted to the UI handler so it can be called from any thread. The same dialog instance is
     * reshown each time with a fixed English message.
     */
    protected void showProgress()
    {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                ProgressDialog.setMessage("Please wait...");
                ProgressDialog.show();
            }
        });
    }

    /**
     * hide keeps the dialog so showProgress can reuse it; only onDestroy dismisses it.
     */
    protected void hideProgress()
    {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                ProgressDialog.hide();
            }
        });
    }

    /**
     * Shows a cancelable alert with the localized network title and message, and an OK button that
     * just closes it. Like the progress methods, it is posted to the UI thread.
     */
    protected void showNetworkConnectionAlert()
    {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                String localTitle = LocalizeHelper.getString(R.array.l_generic_required_network_title);
                String localMsg = LocalizeHelper.getString(R.array.l_generic_required_network_message);
                String okMsg = LocalizeHelper.getString(R.array.l_ok_alert_button);
                new AlertDialog.Builder(activity)
                    .setTitle(localTitle)
                    .setMessage(localMsg)
                    .setCancelable(true)
                    .setPositiveButton(okMsg, null)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();

            }
        });
    }

}
