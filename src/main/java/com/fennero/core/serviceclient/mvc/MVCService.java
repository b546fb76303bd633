/*
 * Client for the generic MVC REST endpoints: read with criteria, incremental sync, batch save and
 * create. Each posts JSON to the base URL plus "mvc/api/<table>/..." with an authenticationToken
 * header and wraps the reply in MVCResponse. The Sync variants block the caller; readAll and
 * syncAll run them on the background executor and hand the result to the callback.
 * processSyncResults then stores synced rows in the session database and, on success, records the
 * table's last read time in SharedPrefs.
 */
package com.fennero.core.serviceclient.mvc;

import com.google.gson.internal.$Gson$Types;
import com.fennero.core.Interfaces.FutureCallback;
import com.fennero.core.helpers.DateHelper;
import com.fennero.core.helpers.GenericDataHelper;
import com.fennero.core.helpers.GsonHelper;
import com.fennero.core.helpers.HTTPHelper;
import com.fennero.core.singletons.SharedPrefs;
import com.fennero.core.user.UserSession;
import org.androidannotations.api.BackgroundExecutor;
import com.fennero.core.utils.ITLog;

import core.client.entity.SettingManager;

import intouch.client.common.DBManager;
import intouch.client.common.interfaces.SQLiteTransaction;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

public class MVCService {
  private static final String TASK_NAME = "mvc_task";
  private static final String TAG = MVCService.class.getSimpleName();
  
  /**
   * The callback gets null as its first argument and the response, which may be null, as its
   * second, on the background thread.
   */
  public static void readAll(final MVCQuery query, final FutureCallback<MVCResponse> onComplete) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task(TASK_NAME, 0, "") {
      @Override
      public void execute() {
        MVCResponse response = MVCService.readAllSync(query);

        if (onComplete != null) {
          onComplete.onCompleted(null, response);
        }
      }
    });
  }

  /**
   * Returns null for a null query or when no JSON comes back; the token is read from UserSession
   * at call time.
   */
  public static MVCResponse readAllSync(final MVCQuery query) {
    MVCResponse response = null;

    if (query == null) {
      return response;
    }

    // Table "Order" gives <base>mvc/api/Order/ReadAllWithCriteria, so the base URL must end with
    // its own separator.
    final String url = String.format("%smvc/api/%s/ReadAllWithCriteria", SettingManager.getEnvironmentServiceUrl(), query.tableName);
    final String requestJson = query.toJson();
    HashMap<String, String> headers = new HashMap<>();
    headers.put("authenticationToken", UserSession.getInstance().getAuthenticationToken());
    
    JSONObject responseJson = null;
    if (requestJson != null) {
      responseJson = HTTPHelper.postAsJsonSync(url, requestJson, headers);
    }

    if (responseJson != null) {
      response = new MVCResponse(responseJson);
    }

    return response;
  }

  public static void syncAll(final String tableName, final Date lastSyncedDate, final String lastSyncedGuid, final MVCQuery query,
    final FutureCallback<MVCResponse> onComplete) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task(TASK_NAME, 0, "") {
      @Override
      public void execute() {
        MVCResponse response = MVCService.syncAllSync(tableName, lastSyncedDate, lastSyncedGuid, query);

        if (onComplete != null) {
          onComplete.onCompleted(null, response);
        }
      }
    });
  }

  /**
   * The body holds only the keys supplied: a null date, id or query is left out, so with all three
   * null the server receives {}.
   */
  public static MVCResponse syncAllSync(final String tableName, final Date lastSyncedDate, final String lastSyncedGuid,
                                        final MVCQuery query) {
    MVCResponse response = null;

    if (tableName == null) {
      return response;
    }

    final String url = String.format("%smvc/api/%s/SyncAll", SettingManager.getEnvironmentServiceUrl(), tableName);

    MVCQuery request = new MVCQuery();

    if (lastSyncedDate != null) {
      // This endpoint gets the date from DateHelper.getMikeFriendlyDate, while syncAllForUserSync
      // sends formatISO8601 output.
      request.add("LastSyncDateTime", DateHelper.getMikeFriendlyDate(lastSyncedDate));
    }
    if (lastSyncedGuid != null) {
      request.add("LastSynchedId", lastSyncedGuid);
    }
    if (query != null) {
      // The query's JSONObject is nested as an object, not as a JSON string.
      request.add("QueryCriteria", query.getJsonObject());
    }

    HashMap<String, String> headers = new HashMap<>();
    headers.put("authenticationToken", UserSession.getInstance().getAuthenticationToken());
    
    JSONObject responseJson = HTTPHelper.postAsJsonSync(url, request.toJson(), headers);

    if (responseJson != null) {
      response = new MVCResponse(responseJson);
    }

    return response;
  }

  /**
   * Same body as syncAllSync, posted to SyncAllForUser with the date in ISO 8601 form.
   */
  public static MVCResponse syncAllForUserSync(final String tableName, final Date lastSyncedDate, final String lastSyncedGuid,
                                        final MVCQuery query) {
    MVCResponse response = null;

    if (tableName == null) {
      return response;
    }

    final String url = String.format("%smvc/api/%s/SyncAllForUser", SettingManager.getEnvironmentServiceUrl(), tableName);

    MVCQuery request = new MVCQuery();

    if (lastSyncedDate != null) {
      request.add("LastSyncDateTime", DateHelper.formatISO8601(lastSyncedDate, true, false));
    }
    if (lastSyncedGuid != null) {
      request.add("LastSynchedId", lastSyncedGuid);
    }
    if (query != null) {
      request.add("QueryCriteria", query.getJsonObject());
    }

    HashMap<String, String> headers = new HashMap<>();
    headers.put("authenticationToken", UserSession.getInstance().getAuthenticationToken());
    
    JSONObject responseJson = HTTPHelper.postAsJsonSync(url, request.toJson(), headers);

    if (responseJson != null) {
      response = new MVCResponse(responseJson);
    }

    return response;
  }

  /**
   * Returns an invalid MVCResponse (Status -1) rather than null when the table or elements are
   * missing or no reply comes back, so callers can rely on isValid() alone.
   */
  public static MVCResponse saveBatchSync(final String authToken, final String tableName, final JSONArray elements) {
    MVCResponse response;

    if (tableName == null) {
      return new MVCResponse();
    }

    if (elements == null || elements.length() == 0) {
      return new MVCResponse();
    }

    final String url = String.format("%smvc/api/%s/SaveBatch", SettingManager.getEnvironmentServiceUrl(), tableName);

    HashMap<String, String> headers = new HashMap<>();
    // A null authToken falls back to the session token.
    headers.put("authenticationToken", (authToken == null ? UserSession.getInstance().getAuthenticationToken() : authToken));

    JSONObject responseJson = HTTPHelper.postAsJsonSync(url, elements.toString(), headers);

    response = new MVCResponse();

    if (responseJson != null) {
      response = new MVCResponse(responseJson);
    }

    return response;
  }

  /**
   * Posts the Gson form of entity to the table's base route; authToken is sent as given, with no
   * session fallback.
   */
  public static MVCResponse create(String tableName, String authToken, Object entity) {
    MVCResponse response;

    if (tableName == null || entity == null) {
      return new MVCResponse();
    }

    String url = SettingManager.getEnvironmentServiceUrl() + "mvc/api/" + tableName;
    String json = GsonHelper.toJson(entity);

    HashMap<String, String> headers = new HashMap<>();
    headers.put("authenticationToken", authToken);

    JSONObject responseJson = HTTPHelper.postAsJsonSync(url, json, headers);

    response = new MVCResponse();

    if (responseJson != null) {
      response = new MVCResponse(responseJson);
    }

    return response;
  }
  
  /**
   * A helper method which handles the sync data returned by the generic mvc controller
   * 
   * @param className the model runtime name
   * @param response the response
   * @return false, if saving the sync results to the database failed. True otherwise.
   */
  public static boolean processSyncResults(String className, MVCResponse response) {
    boolean success = true;
    
    // A null or invalid response counts as nothing to save: it returns true and leaves the last
    // read time alone.
    if (response == null || !response.isValid()) {
      return success;
    }
    
    ITLog.d(TAG, "BGSync: " + className + " save start");

    try {
      Class<ArrayList> listClass = ArrayList.class;
      // className must be a simple class name under core.client.entity; Content is decoded into an
      // ArrayList of that class through a Gson parameterized type.
      Class modelClass = Class.forName("core.client.entity." + className);

      Type t = $Gson$Types.newParameterizedTypeWithOwner(null, listClass, modelClass);

      final List<Object> l = (List) GsonHelper.getGsonInstance().fromJson(response.Content.toString(), t);

      // An empty list skips the database but still counts as success, so the read time is still
      // updated.
      if (l.size() > 0) {
        SQLiteDatabase db = UserSession.getInstance().getDatabase();

        // All rows are written in one transaction, and its result from GenericDataHelper.updateAll
        // becomes the return value.
        success = DBManager.inTransaction(db, new SQLiteTransaction() {
          @Override
          public boolean run(SQLiteDatabase db) {
            return GenericDataHelper.updateAll(l, db);
          }
        });
      }

    } catch (Exception ex) {
      // Any exception, such as an unknown class name or a null Content, is logged and makes the
      // result false.
      ITLog.e(TAG, "", ex);
      success = false;
    }

    if (success) {
      ITLog.d(TAG, "Setting sync time");
      // Stamped with the device's current time; a failed save keeps the earlier stamp.
      SharedPrefs.getInstance().setLastReadTime(className, new Date(), null);
    }

    ITLog.d(TAG, "BGSync: " + className + " save end");
    
    return success;
  }
}
