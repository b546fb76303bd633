/*
 * Pushes locally changed entity rows to the server and then pulls server changes back, as an
 * AsyncTask whose background step runs both passes and hands its result to an optional callback.
 * doInBackground first saves the appointment and measure entities through syncMeasureActivity,
 * then saves a second list of entities through syncNewEntities, then reads each entity type
 * through runSync. Per-entity last-save times in SharedPrefs, keyed by entity name and mUserId,
 * decide which rows each save pass sends, and they are advanced only after a valid response.
 */
package com.fennero.core.tasks;

import android.os.AsyncTask;
import android.os.Looper;

import com.fennero.core.Interfaces.FutureCallback;
import com.fennero.core.helpers.DateHelper;
import com.fennero.core.helpers.GenericDataHelper;
import com.fennero.core.helpers.GsonHelper;
import com.fennero.core.helpers.HTTPHelper;
import com.fennero.core.serviceclient.mvc.MVCQuery;
import com.fennero.core.serviceclient.mvc.MVCResponse;
import com.fennero.core.serviceclient.mvc.MVCService;
import com.fennero.core.singletons.SharedPrefs;
import com.fennero.core.utils.ITLog;

import core.client.entity.SettingManager;

import java.util.Date;
import java.util.List;

public class BackgroundSyncTask extends AsyncTask<String, Boolean, Boolean> {
    private static final String TAG = BackgroundSyncTask.class.getSimpleName();

    /**
     * Receives the overall result on the thread that runs onPostExecute; may be null, in which
     * case the result is dropped.
     */
    private FutureCallback<Boolean> mOnComplete;
    public String mAuthToken;
    /**
     * Both may be null, as StartupProcessTask passes them; mUserId keys the last-save times and
     * the local read, and mAuthToken goes to the batch save.
     */
    public String mUserId;

    public BackgroundSyncTask(String userId, String authToken, FutureCallback<Boolean> onComplete) {
        mOnComplete = onComplete;
        mAuthToken = authToken;
        mUserId = userId;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // note: do not do any UI logic in this method
        Boolean success = null;

        // The result stays null when work is skipped for lack of network or because background
        // sync is off, so the callback sees null rather than false in those cases.
        if (!HTTPHelper.isNetworkConnected()) {
            ITLog.d(TAG, "no network connection");
        } else if (!SettingManager.isBackgroundSyncEnabled()) {
            ITLog.d(TAG, "background sync is not enabled");
        } else {
            // Its boolean result is ignored, so a failure in this first save pass does not make
            // the task report false.
            syncMeasureActivity(null);

            // try saving some potential changes
            String[] saveEntities = new String[]{
                    "Contact",
                    "Address",
                    "AppointmentParticipant"
            };
            success = true;
            for (String e : saveEntities) {
                MVCResponse r = syncNewEntities(e);
                if (r.isValid()) {
                    // Only a valid save advances the time, so the rows of a failed entity are
                    // offered again on the next run.
                    SharedPrefs.getInstance().setLastSaveTime(e, new Date(), mUserId);
                } else {
                    ITLog.w(TAG, "MVC Save failed for entity: " + e);
                    if (success) success = false;
                }
            }

            // query
            String[] syncEntities = new String[]{
                    "Contact",
                    "Address",
                    "Appointment",
                    "AppointmentParticipant",
                    "ProgramParticipant"
            };

            // Every entity is read even after an earlier failure; any failed save or read leaves
            // the result false.
            for (String e : syncEntities) {
                MVCResponse r = runSync(e, null);
                if (r == null || !r.isValid()) {
                    ITLog.w(TAG, "MVC Read failed for entity: " + e);
                    if (success) success = false;
                }
            }
        }

        return success;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // Runs on the UI thread by AsyncTask rules; the callback's first argument is always null
        // here.
        if (mOnComplete != null)
            mOnComplete.onCompleted(null, success);
    }

    public MVCResponse syncNewEntities(String entityName) {
        MVCResponse resp;

        // The method reads the local database and makes a blocking service call, so on the main
        // thread it logs and returns an empty response without doing either.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ITLog.e(TAG, "syncNewEntitiesSync cannot be used on the main thread!");
            resp = new MVCResponse();
        }
        else {
            Date lastSave = SharedPrefs.getInstance().getLastSaveTime(entityName, mUserId);
            // Keeps only rows modified after the stored last-save time for this entity and user
            // whose system_defined_ind is 0.
            String queryString = "SELECT * FROM "
                    + entityName + " WHERE modified_dt_tm > '"
                    + DateHelper.formatISO8601(lastSave, false, true)
                    + "' AND system_defined_ind = 0";

            List<?> entitiesToSave = GenericDataHelper.readAll(entityName, queryString, mUserId);

            resp = new MVCResponse();

            if (entitiesToSave.size() > 0) {
                // tell the server about the new entities
                resp = MVCService.saveBatchSync(mAuthToken, entityName, GsonHelper.toJsonArray(entitiesToSave));
            }
            else {
                // nothing to save counts as success
                resp.Status = 1;
            }
        }

        return resp;
    }

    /**
     * Runs syncMeasureActivity on a new plain thread, which passes the main-thread check in
     * syncNewEntities; the callback is invoked on that thread.
     */
    public void syncMeasureActivityAsync(final FutureCallback<MVCResponse> onComplete) {
        Thread t = new Thread(new Runnable() {
            public void run() { syncMeasureActivity(onComplete); }
        });
        t.start();
    }

    /**
     * Saves the four entities in order and stops at the first failure, so later entities keep
     * their old last-save time and are retried next call; the callback gets the last response
     * seen, either the failing one or that of MeasureActivity.
     */
    public boolean syncMeasureActivity(FutureCallback<MVCResponse> onComplete) {

        boolean success = true;

        String[] saveEntities = new String[]{
            "Appointment",
            "AppointmentPresentation",
            "Measure",
            "MeasureActivity"
        };
        MVCResponse r = null;

        for (String e : saveEntities) {
            r = syncNewEntities(e);
            if(!r.isValid()) {
                ITLog.w(TAG, "Failed to save new entities: " + e);
                success = false;
                break;
            } else {
                ITLog.d(TAG, "MVC Save success: " + e);
                SharedPrefs.getInstance().setLastSaveTime(e, new Date(), mUserId);
            }
        }

        if (onComplete != null) {
            onComplete.onCompleted(null, r);
        }

        return success;
    }

    /**
     * Builds a query for one table with the given where clause and asks for inactive rows as well.
     */
    public MVCQuery getMVCQuery(String tableName, String query)
    {
        MVCQuery mvcQuery = new MVCQuery();
        mvcQuery.where(query);
        mvcQuery.tableName = tableName;
        mvcQuery.add("IncludeInactiveResults", true);
        return mvcQuery;
    }

    public MVCResponse runSync(String className, String query)
    {
        // The last read time is looked up with a null user, unlike the per-user save times in
        // syncNewEntities.
        Date dateSync = SharedPrefs.getInstance().getLastReadTime(className, null);

        // Without a where clause the query only asks for inactive results to be included.
        MVCQuery qry;
        if(query != null)
            qry = getMVCQuery(className, query);
        else
            qry = new MVCQuery().setIncludeInactiveResults();

        MVCResponse sresp = MVCService.syncAllForUserSync(className, dateSync, null, qry);
        // The response goes to processSyncResults whatever its validity, before the caller checks
        // it.
        MVCService.processSyncResults(className, sresp);
        return sresp;
    }
}
