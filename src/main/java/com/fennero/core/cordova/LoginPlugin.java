/*
 * Signs users in for the web layer, either against the remote service or, when offline, against a
 * locally stored encrypted password. It also offers user and provider lookups, remember-me and
 * password recovery. The public login action stores its callback in mCurrentLoginCallback and sets
 * mIsLoggingIn under a class-wide lock. The private overload then resolves a local User,
 * initializes UserSession and branches to loginWithProvider, loginLocally or lookupUser. Outcomes
 * are published through loginFailed or loginSuccess, which emit an EventBus event and clear
 * mIsLoggingIn, before the stored callback is answered. Several failures still reply through
 * success with a data object.
 */
package com.fennero.core.cordova;

import com.fennero.core.Interfaces.HttpOnErrorHandler;
import com.fennero.core.Interfaces.HttpOnSuccessHandler;
import com.fennero.core.eventbus.EventBus;
import com.fennero.core.helpers.CryptoHelper;
import com.fennero.core.helpers.GsonHelper;
import com.fennero.core.helpers.HTTPHelper;
import com.fennero.core.helpers.UserHelper;
import com.fennero.core.serviceclient.LoginResponse;
import com.fennero.core.serviceclient.LookupUserByUsernameResponse;
import com.fennero.core.serviceclient.ServiceResponse;
import com.fennero.core.serviceclient.UserService;
import com.fennero.core.user.UserSession;
import com.fennero.core.utils.CallbackData;
import com.fennero.core.utils.Constants;
import com.fennero.core.utils.ITLog;

import core.client.entity.AuthenticationProvider;
import core.client.entity.AuthenticationProviderManager;
import core.client.entity.SettingManager;
import core.client.entity.User;
import core.client.entity.UserManager;

import java.lang.reflect.Method;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginPlugin extends CordovaPlugin {
    private static final String TAG = LoginPlugin.class.getSimpleName();

    /**
     * Callback of the login in progress. The local, lookup and asynchronous branches answer this
     * field rather than a parameter, so it is set before the private login path runs.
     */
    private CallbackContext mCurrentLoginCallback = null;
    /**
     * Sent with each loginFailed event. Set from showAlert, default true, on every login call that
     * has arguments.
     */
    private boolean mShowAlert = true;

    /**
     * Set true when a login starts and cleared by loginFailed or loginSuccess. While it is true,
     * further login calls are ignored and get no reply.
     */
    private boolean mIsLoggingIn = false;

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) {
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Method m = LoginPlugin.class.getMethod(action, String.class, JSONArray.class, CallbackContext.class);
                    m.invoke(LoginPlugin.this, action, args, callbackContext);
                } catch (Exception ex) {
                    ITLog.e(TAG, "Failed to invoke plugin method: " + action, ex);
                    callbackContext.error("Failed to invoke plugin method: " + action);
                }
            }
        });
        return true;
    }

    public void loginWithUsername(String action, JSONArray args, CallbackContext callbackContext) {
        // The lock is the class object, so login starts are serialized across all instances, while
        // the flag and callback it guards belong to each instance.
        synchronized (LoginPlugin.class) {
            if (!mIsLoggingIn) {
                mIsLoggingIn = true;
                mCurrentLoginCallback = callbackContext;
                JSONObject arguments = args.optJSONObject(0);
                if (arguments != null) {
                    String username = arguments.optString("username");
                    String password = arguments.optString("password");
                    // optString never yields null, so the equals check on the provider id in the
                    // private overload cannot throw when providerId is missing.
                    String authProviderId = arguments.optString("providerId");
                    boolean rememberMe = arguments.optBoolean("rememberMe");
                    mShowAlert = arguments.optBoolean("showAlert", true);
                    loginWithUsername(username, password, authProviderId, rememberMe);
                } else {
                    // The failure is published first, which clears mIsLoggingIn, and only then
                    // does the caller hear the error.
                    loginFailed(Constants.LoginFailure.GENERIC);
                    mCurrentLoginCallback.error("invalid arguments");
                }
            }
        }
    }

    public void getLastAuthProvider(String action, JSONArray args, CallbackContext callbackContext) {
        ITLog.d(TAG, "getLastAuthProvider");
        User user = UserManager.loadLatestLoggedUser();
        if (user != null) {
            // The password is cleared on the loaded object before serialization, so it is not sent
            // to the web layer.
            user.password = null;
        }
        callbackContext.success(GsonHelper.toJson(user));
    }

    public void getAuthenticationProviderIdForUser(String action, JSONArray args, CallbackContext callbackContext) {
        ITLog.d(TAG, "getAuthenticationProviderIdForUser");
        JSONObject arguments = args.optJSONObject(0);
        // Missing arguments and a user with no provider both end in the error reply.
        String authProviderId = arguments != null ? UserManager.getAuthenticationProviderIdForUser(arguments.optString("userId")) : null;
        if (authProviderId != null) {
            callbackContext.success(authProviderId);
        } else {
            callbackContext.error("no provider for user");
        }
    }

    public void registerUser(String action, JSONArray args, CallbackContext callbackContext) {
        ITLog.d(TAG, "registerUser");
    }

    public void setRememberMe(String action, JSONArray args, CallbackContext callbackContext) {
        ITLog.d(TAG, "setRememberMe");
        JSONObject arguments = args.optJSONObject(0);
        if (arguments != null) {
            // Without a userId argument, the setting applies to the current session's user.
            UserHelper.setRememberMe(arguments.optString("userId", UserSession.getInstance().getUserId()), arguments.optBoolean("rememberMe"));
            callbackContext.success();
        } else {
            callbackContext.error("invalid arguments");
        }
    }

    public void lookupUserByUsernameProvider(String action, JSONArray args, CallbackContext cc) {
        JSONObject jsonArgs = args.optJSONObject(0);
        if (jsonArgs != null) {
            String username = jsonArgs.optString("username");
            String authProviderId = jsonArgs.optString("authProviderId");
            AuthenticationProvider authProvider;
            // Only the all-zero provider id is used as given, through a bare provider that carries
            // just that id. Any other value is replaced by the default provider.
            if (authProviderId != null && authProviderId.equalsIgnoreCase("00000000-0000-0000-0000-000000000000")) {
                authProvider = new AuthenticationProvider();
                authProvider.authenticationProviderId = "00000000-0000-0000-0000-000000000000";
            } else {
                authProvider = AuthenticationProviderManager.getDefaultAuthProvider();
            }
            LookupUserByUsernameResponse response = UserService.lookupUserByUsername(authProvider, username);
            if (response != null) {
                cc.success(GsonHelper.toJson(response));
            } else {
                cc.error("invalid response");
            }
        } else {
            cc.error("invalid arguments");
        }
    }

    public void forgotPassword(String action, JSONArray args, CallbackContext cc) {
        JSONObject jsonArgs = args.optJSONObject(0);
        if (jsonArgs != null) {
            String username = jsonArgs.optString("username");
            ServiceResponse response = UserService.forgotPassword(username);
            // Only a response that reports itself valid is serialized back; anything else gets a
            // generic error.
            if (response.isValid()) {
                cc.success(GsonHelper.toJson(response));
            } else {
                cc.error("invalid response");
            }
        } else {
            cc.error("invalid arguments");
        }
    }

    private void loginFailed(Constants.LoginFailure failure) {
        // Publishes the failure reason together with the caller's showAlert choice, then clears
        // mIsLoggingIn so a new login can start. It does not answer the callback; the caller does
        // that afterwards.
        EventBus.getInstance().emit("loginFailed",
                new CallbackData()
                        .addRequestData("loginFailed", failure)
                        .addRequestData("showAlert", mShowAlert));
        mIsLoggingIn = false;
    }

    private void loginSuccess(LoginResponse response) {
        // Passes the token, participant id and provider id to loginSuccess listeners. Like
        // loginFailed, it clears the in-progress flag and leaves the reply to the caller.
        CallbackData cd = new CallbackData()
                .addRequestData("authToken", response.AuthenticationToken)
                .addRequestData("participantId", response.ParticipantId)
                .addRequestData("authProviderId", response.AuthenticationProviderId);
        EventBus.getInstance().emit("loginSuccess", cd);
        mIsLoggingIn = false;
    }

    private void loginWithUsername(String username, String password, String authProviderId, final boolean rememberMe) {
        EventBus.getInstance().emit("loginStarted", new CallbackData().addRequestData("username", username));

        AuthenticationProvider authProvider = new AuthenticationProvider();
        // The provider read from the given id is the one used below for the remote login or
        // lookup, even when the local user was found through the default or standard provider.
        authProvider.read(authProviderId, null);
        User user = null;

        // For the all-zero id, the local user is searched under the default provider first and, if
        // not found, under the standard provider; either provider may be absent.
        if (authProviderId.equals("00000000-0000-0000-0000-000000000000")) {
            AuthenticationProvider defaultProvider = AuthenticationProviderManager.getDefaultAuthProvider();
            AuthenticationProvider standardProvider = AuthenticationProviderManager.getStandardAuthProvider();
            if (defaultProvider != null) {
                user = UserManager.getUserByUsernameAndAuthProvider(username, defaultProvider.authenticationProviderId);
            }
            if (user == null && standardProvider != null) {
                user = UserManager.getUserByUsernameAndAuthProvider(username, standardProvider.authenticationProviderId);
            }
        } else {
            user = UserManager.getUserByUsernameAndAuthProvider(username, authProviderId);
        }
        if (user != null) {
            UserSession.getInstance().initializeUser(user);
            // The remote path needs both the stored connected setting and an active network;
            // otherwise the stored password decides.
            if (SettingManager.isConnected() && HTTPHelper.isNetworkConnected()) {
                loginWithProvider(authProvider, password);
            } else {
                loginLocally(user, password);
            }
        } else {
            // No local user was found, so the service is asked about the username before any
            // remote login.
            lookupUser(authProvider, username, password);
        }
    }

    private void loginLocally(User user, String password) {
        // Compares the decrypted stored password with the entered one. A match builds a response
        // carrying Constants.DEFAULT_SECURITY_TOKEN instead of a token from the server.
        String enc = new CryptoHelper().decrypt(user.password);
        if (enc.equals(password)) {
            LoginResponse tmpResponse = new LoginResponse();
            tmpResponse.AuthenticationToken = Constants.DEFAULT_SECURITY_TOKEN;
            tmpResponse.ParticipantId = user.participantId;
            tmpResponse.AuthenticationProviderId = user.authenticationProviderId;
            // Listeners hear of success before the callback receives {"data": response}.
            loginSuccess(tmpResponse);
            JSONObject json = new JSONObject();
            try {
                json.put("data", GsonHelper.toJsonObject(tmpResponse));
            } catch (JSONException ex) {
                // noop
            }
            mCurrentLoginCallback.success(json);
        } else {
            loginFailed(Constants.LoginFailure.PASSWORD_INVALID);
            mCurrentLoginCallback.error("invalid password");
        }
    }

    private void loginWithProvider(AuthenticationProvider authProvider, final String password) {
        UserService.loginWithProvider(authProvider, password, new HttpOnSuccessHandler() {
            @Override
            public void handleSuccess(JSONObject result) {
                ITLog.d(TAG, "loginWithProvider - Complete");
                // The LoginResponse is read from the Content object of the service result.
                LoginResponse response = GsonHelper.fromJsonObject(result.optJSONObject("Content"), LoginResponse.class);
                JSONObject json = new JSONObject();
                try {
                    String authenticationStatus = response.AuthenticationStatusCd;
                    // The status is compared, ignoring case, against four fixed codes. One gives
                    // USER_ACCOUNT_LOCKED, one PASSWORD_INVALID, and one SILENT, which adds the
                    // session's username and user id to the reply. The fourth is success. A
                    // missing or unknown status is a GENERIC failure.
                    if (authenticationStatus != null) {
                        if (authenticationStatus.equalsIgnoreCase("2D6E1727-A73B-E111-AD8F-A2AEE8182D95")) {
                            loginFailed(Constants.LoginFailure.USER_ACCOUNT_LOCKED);
                        } else if (authenticationStatus.equalsIgnoreCase("5481EECC-A63B-E111-AD8F-A2AEE8182D95")) {
                            loginFailed(Constants.LoginFailure.PASSWORD_INVALID);
                        } else if (authenticationStatus.equalsIgnoreCase("6DF21739-A73B-E111-AD8F-A2AEE8182D95")) {
                            json.putOpt("username", UserSession.getInstance().getUser().username);
                            json.putOpt("userid", UserSession.getInstance().getUser().userId);
                            loginFailed(Constants.LoginFailure.SILENT);
                        } else if (authenticationStatus.equalsIgnoreCase("606595A8-A63B-E111-AD8F-A2AEE8182D95")) {
                            // On success the entered password is encrypted onto the session user
                            // before update, the value loginLocally later decrypts and compares.
                            UserSession.getInstance().getUser().password = new CryptoHelper().encrypt(password);
                            UserSession.getInstance().getUser().update(null);
                            loginSuccess(response);
                        } else {
                            ITLog.d(TAG, "Unknown authenticationStatus: " + authenticationStatus);
                            loginFailed(Constants.LoginFailure.GENERIC);
                        }
                    } else {
                        loginFailed(Constants.LoginFailure.GENERIC);
                    }
                    // Whatever the status, the reply goes through success with the response under
                    // data. The web side reads AuthenticationStatusCd to tell failure from
                    // success.
                    json.put("data", GsonHelper.toJsonObject(response));
                    mCurrentLoginCallback.success(json);
                } catch (JSONException ex) {

                }
            }
        }, new HttpOnErrorHandler() {
            @Override
            public void handleError(String ex, JSONObject details) {
                if (ex != null) { ITLog.e(TAG, ex); }
                if (details != null) { ITLog.w(TAG, details.toString()); }
                // In loginWithProvider, only the error handler answers through error.
                loginFailed(Constants.LoginFailure.GENERIC);
                mCurrentLoginCallback.error("login failed");
            }
        });
    }

    private void lookupUser(AuthenticationProvider authProvider, String username, String strPassword) {
        // A synchronous service call, unlike the asynchronous loginWithProvider.
        final LookupUserByUsernameResponse response = UserService.lookupUserByUsername(authProvider, username);
        if (response != null) {
            if (response.AuthenticationStatus.equalsIgnoreCase("F0BCDABC-A63B-E111-AD8F-A2AEE8182D95")) {
                loginFailed(Constants.LoginFailure.USER_NOT_FOUND);
                // Copies the status into AuthenticationStatusCd, so this reply uses the same field
                // as the loginWithProvider replies.
                response.AuthenticationStatusCd = response.AuthenticationStatus;
                JSONObject json = new JSONObject();
                try {
                    json.put("data", GsonHelper.toJsonObject(response));
                } catch (JSONException ex) {

                }
                mCurrentLoginCallback.success(json);
            } else {
                // The service knows the user, so a User with the service's id and the encrypted
                // password becomes the session user. The success branch of loginWithProvider then
                // updates this object.
                User newUser = new User();
                newUser.userId = response.UserId;
                newUser.username = username;
                newUser.password = new CryptoHelper().encrypt(strPassword);
                newUser.authenticationProviderId = authProvider.authenticationProviderId;
                newUser.isActive = true;
                UserSession.getInstance().initializeUser(newUser);
                loginWithProvider(authProvider, strPassword);
            }
        } else {
            ITLog.w(TAG, "lookupUser response was null");
            loginFailed(Constants.LoginFailure.GENERIC);
            JSONObject json = new JSONObject();
            try {
                // putOpt skips null values, so the reply is an empty object {} rather than
                // {"data": null}.
                json.putOpt("data", null);
            } catch (JSONException ex) {
                // noop
            }
            mCurrentLoginCallback.success(json);
        }
    }
}
