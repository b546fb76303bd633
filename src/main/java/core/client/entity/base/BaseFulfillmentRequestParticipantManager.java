/*
 * Loads FulfillmentRequestParticipant rows in bulk: readAll runs a caller-supplied SQL query, or a
 * select over the whole table when the query is null. constructResult walks the cursor, and
 * buildObject turns each row into an instance of the requested subclass. Each row is mapped with
 * the same column-to-field mapping the entity's own read uses.
 */
package core.client.entity.base;

import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import intouch.client.common.DBManager;
import intouch.client.common.interfaces.IEntityManager;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class BaseFulfillmentRequestParticipantManager implements IEntityManager<BaseFulfillmentRequestParticipant> {
    private static final String TAG = BaseFulfillmentRequestParticipantManager.class.getSimpleName();
    private static final String DEFAULT_READ_QUERY = "SELECT * FROM FulfillmentRequestParticipant ";
    @Override
    public <T extends BaseFulfillmentRequestParticipant> List<T> readAll(Class<T> clazz, String query, SQLiteDatabase transactionDatabase) {
        // An empty query returns null without touching the database, so null means an empty query
        // or a failure, while a query that matches no rows gives an empty list.
        if (query == null) {
            query = DEFAULT_READ_QUERY;
        }

        List<T> retval = null;

        try {
            if (!query.isEmpty()) {
                retval = constructResult(clazz, query, transactionDatabase);
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed during ReadAll", e);
        }
        return retval;
    }
    /**
     * Errors during the cursor loop are logged, and null is returned instead of the rows built so
     * far, so a failure does not yield a partial list.
     */
    private <T extends BaseFulfillmentRequestParticipant> List<T> constructResult(Class<T> clazz, String query, SQLiteDatabase transactionDatabase){
        List<T> retval = new ArrayList<>();
        SQLiteDatabase database = transactionDatabase;
        Cursor cursor = null;
        try {
            if (database == null) {
                database = DBManager.getDefaultDatabase();
            }

            // The query runs as given with no bound arguments, so any values have to be written
            // into the SQL text by the caller.
            cursor = database.rawQuery(query, null);
            // The cursor starts before the first row, so moveToNext visits every row once.
            while (cursor.moveToNext()) {
                retval.add(buildObject(clazz, cursor));
            }
        } catch (Exception e) {
            Log.e(TAG, "Error Creating CodeSet", e);
            retval = null;
        }
        finally {
            if(cursor != null)
                cursor.close();
        }
        return retval;
    }

    /**
     * Creates the object through Class.newInstance, so T needs an accessible no-argument
     * constructor; on a reflection failure this logs and returns null, and constructResult adds
     * that null to the list as an entry.
     */
    private <T extends BaseFulfillmentRequestParticipant> T buildObject(Class<T> clazz, Cursor cursor) {
        try {
            BaseFulfillmentRequestParticipant participant = clazz.newInstance();
            participant.fulfillmentRequestParticipantId = cursor.getString(cursor.getColumnIndex("fulfillment_request_participant_id"));
            participant.fulfillmentRequestId = cursor.getString(cursor.getColumnIndex("fulfillment_request_id"));
            participant.participantId = cursor.getString(cursor.getColumnIndex("participant_id"));
            participant.participantEmailAddress = cursor.getString(cursor.getColumnIndex("participant_email_address"));
            participant.shippingAddressId = cursor.getString(cursor.getColumnIndex("shipping_address_id"));
            participant.signature = cursor.getString(cursor.getColumnIndex("signature"));
            participant.licenseId = cursor.getString(cursor.getColumnIndex("license_id"));
            participant.modifiedId = cursor.getString(cursor.getColumnIndex("modified_id"));
            // Integer flag columns map to true for any nonzero value.
            participant.isActive = cursor.getInt(cursor.getColumnIndex("active_ind")) != 0;
            participant.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("created_dt_tm")));
            participant.createdId = cursor.getString(cursor.getColumnIndex("created_id"));
            participant.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("modified_dt_tm")));
            participant.rowHash = cursor.getString(cursor.getColumnIndex("row_hash"));
            participant.rowHashProviderId = cursor.getString(cursor.getColumnIndex("row_hash_provider_id"));
            participant.isSystemDefined = cursor.getInt(cursor.getColumnIndex("system_defined_ind")) != 0;
            return (T) participant;
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Failed ot access class", e);
        } catch (InstantiationException e) {
            Log.e(TAG, "Failed ot instantiate object", e);
        }
        return null;
    }
}
