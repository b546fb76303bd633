/*
 * Loads FulfillmentRequest rows into objects of any BaseFulfillmentRequest subclass through
 * reflection. readAll replaces a null query with a select-all query and skips an empty one. Any
 * other query goes to constructResult, which runs the raw SQL and turns each cursor row into an
 * object through buildObject. The query text runs as given with no bind arguments, so callers must
 * pass a complete statement with literals already quoted. Failures are logged and show up as a
 * null result rather than an exception.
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

public class BaseFulfillmentRequestManager implements IEntityManager<BaseFulfillmentRequest> {

    private static final String TAG = BaseFulfillmentRequestManager.class.getSimpleName();
    /**
     * Selects every row of the table with no filter or ordering.
     */
    private static final String DEFAULT_READ_QUERY = "SELECT * FROM " + BaseFulfillmentRequest.TABLE_NAME + " ";

    /**
     * Stock ReadAll Method
     * @param transactionDatabase SQLite Database
     * @return List<FulfillmentRequest>
     */
    @Override
    public <T extends BaseFulfillmentRequest> List<T> readAll(Class<T> clazz, String query, SQLiteDatabase transactionDatabase) {

        // A null query means all rows. An empty string skips the query, and the method returns
        // null.
        if(query == null) {
            query = DEFAULT_READ_QUERY;
        }

        List<T> retval = null;

        try {
            if(!query.isEmpty()) {
                retval = constructResult(clazz, query, transactionDatabase);
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed during ReadAll", e);
        }

        return retval;
    }

    private <T extends BaseFulfillmentRequest> List<T> constructResult(Class<T> clazz, String query, SQLiteDatabase transactionDatabase) {

        List<T> retval = new ArrayList<T>();
        Cursor cursor = null;
        SQLiteDatabase database = null;

        try {
            database = (transactionDatabase != null ? transactionDatabase : DBManager.getDefaultDatabase());

            // No bind arguments are passed, so any values must already be inside the query text.
            cursor = database.rawQuery(query, null);

            // The cursor starts before the first row, so moveToNext visits each row exactly once.
            while (cursor.moveToNext()) {
                // buildObject returns null when reflection fails, and that null is added to the
                // list as it is.
                T object = buildObject(clazz, cursor);
                retval.add(object);
            }
        } catch (Exception e) {
            // On error null is returned rather than the rows built so far.
            Log.e(TAG, "Error Creating CodeSet", e);
            // After an error the caller gets null, not the rows built up to that point.
            retval = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return retval;
    }

    private <T extends BaseFulfillmentRequest> T buildObject(Class<T> clazz, Cursor cursor) {

        try {

            // newInstance runs the class's no-argument constructor. Its defaults are then
            // overwritten by the column values below, so clazz needs an accessible no-argument
            // constructor.
            BaseFulfillmentRequest request = clazz.newInstance();

            request.fulfillmentRequestId = cursor.getString(cursor.getColumnIndex(BaseFulfillmentRequest.COLUMN_FULFILLMENTREQUESTID));
            request.title = cursor.getString(cursor.getColumnIndex(BaseFulfillmentRequest.COLUMN_TITLE));
            request.appointmentId = cursor.getString(cursor.getColumnIndex(BaseFulfillmentRequest.COLUMN_APPOINTMENTID));
            request.requestedByParticipantId = cursor.getString(cursor.getColumnIndex(BaseFulfillmentRequest.COLUMN_REQUESTEDBYPARTICIPANTID));
            request.fulfillmentRequestClassCd = cursor.getString(cursor.getColumnIndex(BaseFulfillmentRequest.COLUMN_FULFILLMENTREQUESTCLASSCD));
            request.fulfillmentMethodCd = cursor.getString(cursor.getColumnIndex(BaseFulfillmentRequest.COLUMN_FULFILLMENTMETHODCD));
            request.submittedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseFulfillmentRequest.COLUMN_SUBMITTEDDTTM)));
            request.clientSideDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseFulfillmentRequest.COLUMN_CLIENTSIDEDTTM)));
            request.authenticationLogId = cursor.getString(cursor.getColumnIndex(BaseFulfillmentRequest.COLUMN_AUTHENTICATIONLOGID));
            // As in the entity's own read, any nonzero integer in a boolean column maps to true.
            request.isActive = cursor.getInt(cursor.getColumnIndex(BaseFulfillmentRequest.COLUMN_ISACTIVE)) != 0;
            request.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseFulfillmentRequest.COLUMN_CREATEDDTTM)));
            request.createdId = cursor.getString(cursor.getColumnIndex(BaseFulfillmentRequest.COLUMN_CREATEDID));
            request.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseFulfillmentRequest.COLUMN_MODIFIEDDTTM)));
            request.modifiedId = cursor.getString(cursor.getColumnIndex(BaseFulfillmentRequest.COLUMN_MODIFIEDID));
            request.rowHash = cursor.getString(cursor.getColumnIndex(BaseFulfillmentRequest.COLUMN_ROWHASH));
            request.rowHashProviderId = cursor.getString(cursor.getColumnIndex(BaseFulfillmentRequest.COLUMN_ROWHASHPROVIDERID));
            request.isSystemDefined = cursor.getInt(cursor.getColumnIndex(BaseFulfillmentRequest.COLUMN_ISSYSTEMDEFINED)) != 0;

            // The cast is unchecked but holds, because the object was created from clazz itself.
            return (T)request;
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Failed ot access class", e);
        } catch (InstantiationException e) {
            Log.e(TAG, "Failed ot instantiate object", e);
        }
        // Reached only after a reflection failure. The caller receives null for this row.
        return null;
    }
}
