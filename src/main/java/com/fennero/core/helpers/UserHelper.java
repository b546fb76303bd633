/*
 * Static helpers for the signed-in user. syncUserData runs an incremental user-data sync through
 * UserService and keeps its last-sync time in a per-user LocalSetting. Other helpers return the
 * last logged-in user as JSON with the password decrypted, keep a per-user remember-me flag, and
 * open per-user databases through DBManager. The LocalSetting readers take the first row matching
 * name and key. The job-processor database is opened under the USER_JOB_PROCESSOR id.
 */
package com.fennero.core.helpers;

import com.fennero.core.serviceclient.GetUserDataRequest;
import com.fennero.core.serviceclient.GetUserDataResponse;
import com.fennero.core.serviceclient.LocalSetting;
import com.fennero.core.serviceclient.UserService;
import com.fennero.core.user.UserSession;
import com.fennero.core.utils.ITLog;

import core.client.entity.ApplicationManager;
import core.client.entity.User;
import core.client.entity.UserManager;

import intouch.client.common.DBManager;

import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class UserHelper {
    private static final String TAG = "UserHelper";

    /**
     * Fixed identifiers for the job-processor and anonymous participants and users;
     * USER_JOB_PROCESSOR is the user id passed to getDatabaseForJobProcessor.
     */
    public static final String PARTICIPANT_ID_JOB_PROCESSOR = "972425e2-b872-4688-9fac-9a084dd12121";
    public static final String USER_JOB_PROCESSOR = "00000000-0000-0000-0000-000000000001",
                               USER_ANONYMOUS = "00000000-0000-0000-0000-000000000002",
                               PARTICIPANT_ID_ANONYMOUS = "58579613-28e2-e511-9085-005056b774f0";

    /**
     * The lastUserSyncDate value holds epoch milliseconds and becomes the request's LastSyncDate.
     * When no such setting exists, one holding "0" is created and a fixed start date is sent
     * instead. The stored time only moves forward after a response whose Status is not -1 has been
     * saved. A failed call therefore repeats from the same point, and a failed first call leaves
     * "0", which the next call parses as zero milliseconds.
     */
    public static void syncUserData() {
        GetUserDataRequest gudr = new GetUserDataRequest();
        List<LocalSetting> lsList = LocalSetting.allByNameAndKey("lastUserSyncDate", UserSession.getInstance().getUserId());
        LocalSetting ls = null;
        if(lsList.size() > 0)
            ls = lsList.get(0);
        if(ls != null)
            gudr.LastSyncDate = new Date(Long.parseLong(ls.mValue));
        else {
            ls = new LocalSetting("lastUserSyncDate", "user", UserSession.getInstance().getUserId(), "0");
            ls.create();
            gudr.LastSyncDate = new Date(1420131578000L); //Start with sync date from 2015-01-01
        }
        gudr.ApplicationId = ApplicationManager.getApplicationId();
        JSONObject result = UserService.getUserDataWithAuthToken(
                UserSession.getInstance().getAuthenticationToken(),
                gudr);
        try {
            if (result != null && result.getInt("Status") != -1) {
                JSONObject content = result.getJSONObject("Content");
                GetUserDataResponse gudResponse = GsonHelper.fromJson(content.toString(), GetUserDataResponse.class);
                gudResponse.save(null);
                // The client clock is stored, so the next request asks for changes since this
                // local time.
                ls.mValue = Long.toString(new Date().getTime());
                ls.update();
                ITLog.d(TAG, "");
                ITLog.d(TAG, result.toString());
            }
            else {
                ITLog.e(TAG, "FAILED TO GET USER DATA");
                // The report holds the serialized request and, if any, the raw response, joined
                // with <br> tags.
                String errStr = "Getting user data failed: <br>" + GsonHelper.toJson(gudr);
                if(result != null)
                    errStr += "<br><br> Response: <br>" + result;

                ErrorHelper.submitDevError("dev.team@mail.example", errStr);
            }
        }
        catch(JSONException ex) {
            ITLog.e(TAG, "syncUserData", ex);
        }
    }

    /**
     * Returns null when no user has logged in. A non-empty password is decrypted, and if the
     * plaintext contains "::", only the text after the first "::" is kept; for example "a::b::c"
     * gives "b::c". The user object is changed in place before conversion, so the JSON carries the
     * decrypted value.
     */
    public static JSONObject getLastLoggedUserAsJsonObject() {
        JSONObject joUser = null;
        User user = UserManager.loadLatestLoggedUser();
        CryptoHelper ch = new CryptoHelper();
        if(user != null && user.password != null && user.password.length() > 0) {
            String decryptedPass = ch.decrypt(user.password);
            if(decryptedPass != null && decryptedPass.contains("::"))
                decryptedPass = decryptedPass.split("::", 2)[1];
            user.password = decryptedPass;
        }
        if(user != null)
            joUser = GsonHelper.toJsonObject(user);
        return joUser;
    }

    /**
     * Updates the first rememberMe row for userId or creates one, storing "true" or "false".
     */
    public static void setRememberMe(String userId, boolean rememberMe) {
        List<LocalSetting> lsList = LocalSetting.allByNameAndKey("rememberMe", userId);
        if(lsList.size() > 0) {
            LocalSetting ls = lsList.get(0);
            ls.mValue = Boolean.toString(rememberMe);
            ls.update();
        }
        else {
            LocalSetting ls = new LocalSetting("rememberMe", "user", userId, Boolean.toString(rememberMe));
            ls.create();
        }
    }

    /**
     * False when no row exists or its value is null; parseBoolean also gives false for any text
     * other than "true" in any case.
     */
    public static boolean getRememberMe(String userId) {
        boolean returnVal = false;
        List<LocalSetting> lsList = LocalSetting.allByNameAndKey("rememberMe", userId);
        if(lsList.size() > 0){
            LocalSetting ls = lsList.get(0);
            if(ls.mValue != null)
                returnVal = Boolean.parseBoolean(ls.mValue);
        }
        return returnVal;
    }

    /**
     * Opens the SQLCipher database that DBManager associates with this user id.
     */
    public static SQLiteDatabase getDatabaseForUser(String userId) {
        return DBManager.openDatabase(userId);
    }
	
	public static SQLiteDatabase getDatabaseForJobProcessor() {
		return getDatabaseForUser(USER_JOB_PROCESSOR);
	}
}
