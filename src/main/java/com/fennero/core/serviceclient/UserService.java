/*
 * Static client calls to the remote user service: each builds a request object, serializes it with
 * Gson, posts it to the environment base URL plus joined path segments, and turns the JSON reply
 * into a result. Lookup, password reset, password set and user-data calls block the caller's
 * thread. Login runs on a background executor and reports only through the success and error
 * handlers. Login and setPassword build the password-encryption key the same way, so the two must
 * stay in step. Calls made without a session token use Constants.DEFAULT_SECURITY_TOKEN as the
 * last path segment.
 */
package com.fennero.core.serviceclient;

import com.fennero.core.Interfaces.HttpOnErrorHandler;
import com.fennero.core.Interfaces.HttpOnSuccessHandler;
import com.fennero.core.R;
import com.fennero.core.helpers.CryptoHelper;
import com.fennero.core.helpers.DeviceHelper;
import com.fennero.core.helpers.GCMHelper;
import com.fennero.core.helpers.GsonHelper;
import com.fennero.core.helpers.HTTPHelper;
import com.fennero.core.helpers.UrlHelper;
import com.fennero.core.singletons.CApplication;
import com.fennero.core.user.UserSession;
import org.androidannotations.api.BackgroundExecutor;
import com.fennero.core.utils.Constants;
import com.fennero.core.utils.ITLog;

import core.client.entity.AuthenticationProvider;
import core.client.entity.SettingManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UserService {
  private static final String TAG = "UserService";

  /**
   * Blocks on the network and returns null unless the reply wraps into a ServiceResponse whose
   * isValid() is true; only then is its Content mapped to the response type.
   */
  public static LookupUserByUsernameResponse lookupUserByUsername(AuthenticationProvider authProvider,
                                                                  String strUsername) {

    LookupUserByUsernameRequest request = new LookupUserByUsernameRequest(authProvider, strUsername);
      // The request carries this device's description: app context, MAC address, push registration
      // id and device name.
      request.Machine = new Machine( CApplication.getInstance().getContext(),
          DeviceHelper.getMACAddress(null), GCMHelper.getRegistrationId(), DeviceHelper.getName());

    String payload = GsonHelper.toJson(request);
    String url = SettingManager.getEnvironmentServiceUrl() +  UrlHelper.join(
        "UserService", "LookupUserByUsernameProvider", Constants.DEFAULT_SECURITY_TOKEN);

    JSONObject jsonResponse = HTTPHelper.postAsJsonSync(url, payload);
    ServiceResponse sr = new ServiceResponse(jsonResponse);
    LookupUserByUsernameResponse finalResponse = null;

    if (sr.isValid()) {
      finalResponse = GsonHelper.fromJsonObject(sr.Content, LookupUserByUsernameResponse.class);
    }
    return finalResponse;
  }

  public static void loginWithProvider(final AuthenticationProvider authProvider, final String password,
                                       final HttpOnSuccessHandler onSuccess, final HttpOnErrorHandler onError) {

    // Returns at once; the request and both handlers run on the background thread, so a handler
    // that updates views must move back to the main thread itself.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("loginWithProvider", 0, "") {

      @Override
      public void execute() {
        CryptoHelper ch = new CryptoHelper();
        // Needs a logged-in session, since the user id and user come from UserSession; a null id
        // throws inside the task before any handler is called.
        String userId = UserSession.getInstance().getUserId();

        // Key layout is upper-cased user id, "::", then the password, e.g. id "ab12" with password
        // "pw" gives "AB12::pw".
        String encryptKey = userId.toUpperCase() + "::" + password;
        String strEncryptedPassword = ch.encrypt(encryptKey);

        LoginRequest loginRequest = new LoginRequest(authProvider, UserSession.getInstance().getUserId(),
            new Machine(CApplication.getInstance().getContext(), DeviceHelper.getMACAddress(null), GCMHelper.getRegistrationId(), DeviceHelper.getName()),
            UserSession.getInstance().getUser().username, strEncryptedPassword);

        String payload = GsonHelper.toJson(loginRequest);
        String url = SettingManager.getEnvironmentServiceUrl() + UrlHelper.join("UserService", "LoginWithProvider");
        JSONObject response = HTTPHelper.postAsJsonSync(url, payload);

        if (response != null) {
          try {
            // A reply with no Status, or Status 1, is a success: {"Status":1} and {} both reach
            // onSuccess, while {"Status":0} logs any Messages and reaches onError.
            if(!response.has("Status") || (response.has("Status") && response.getInt("Status") == 1)) {
              if (onSuccess != null) {
                onSuccess.handleSuccess(response);
              }
            }
            else {
              if (response.has("Messages")) {
                ITLog.w(TAG, "Messages: " + response.getJSONArray("Messages").toString());
              }
              if (onError != null) {
                onError.handleError("Response status was invalid", null);
              }
            }
          }
          catch (JSONException e) {
            // A Status that is not an integer makes getInt throw, and the raw response is then
            // passed to onError.
            if (onError != null) {
              onError.handleError("Failed to process response", response);
            }
          }
        }
        else {
          if (onError != null) {
            onError.handleError("Response was empty", null);
          }
        }
      }
    });
  }

  /**
   * Service and method names come from string resources and the token is the last path segment;
   * the raw JSON is returned with no status check or wrapping.
   */
  public static JSONObject getUserDataWithAuthToken(String authToken, GetUserDataRequest request) {
    String service = CApplication.getInstance().getResString(R.string.service_user_service);
    String method = CApplication.getInstance().getResString(R.string.service_method_get_user_data);

    String payload = GsonHelper.toJson(request);
    String url = SettingManager.getEnvironmentServiceUrl() + UrlHelper.join(service, method, authToken);

    return HTTPHelper.postAsJsonSync(url, payload);
  }

  public static ServiceResponse forgotPassword(String username) {
    PasswordResetRequest request = new PasswordResetRequest();
    request.Username = username;
    String url = SettingManager.getEnvironmentServiceUrl() + UrlHelper.join("UserService", "SendPasswordResetLink", Constants.DEFAULT_SECURITY_TOKEN);

    String payload = GsonHelper.toJson(request);
    String response = HTTPHelper.postSync(url, payload);
    ServiceResponse sr = null;

    // postSync returns the body as text; if it cannot be parsed the error is logged and null is
    // returned.
    try {
      sr = new ServiceResponse(response);
    } catch (JSONException e) {
      ITLog.e(TAG, "Bad", e);
    }

    return sr;
  }

  public static ServiceResponse setPassword(String userId, String username, String password) {
    // Must match the key layout used by loginWithProvider, or the password set here will not match
    // at login.
    String encryptKey = userId.toUpperCase() + "::" + password;
    String strEncryptedPassword = new CryptoHelper().encrypt(encryptKey);

    PasswordResetRequest resetRequest = new PasswordResetRequest();
    resetRequest.Username = username;
    resetRequest.Password = strEncryptedPassword;
    resetRequest.UserId = userId;

    String url = SettingManager.getEnvironmentServiceUrl() + UrlHelper.join("UserService", "SetPassword", Constants.DEFAULT_SECURITY_TOKEN);
    JSONObject response = HTTPHelper.postAsJsonSync(url, GsonHelper.toJson(resetRequest));
    return new ServiceResponse(response);
  }
}
