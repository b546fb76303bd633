/*
 * Maps one row of the ShareRequest table onto this object's public fields and back, against the
 * encrypted database passed in or DBManager's default database when the argument is null. create
 * and update both call save, which writes all ten columns with one INSERT OR REPLACE, so the same
 * call inserts a new row or overwrites the existing one. read fills the fields from the row whose
 * key matches, and delete removes the row for the current shareRequestId. Related records are
 * loaded on demand and cached in public fields, and are reloaded when the cached id no longer
 * matches.
 */
package core.client.entity.base;

import android.text.TextUtils;
import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.FulfillmentRequest;
import core.client.entity.ShareRequestItem;
import core.client.entity.ShareRequestItemManager;

import intouch.client.common.DBManager;
import intouch.client.common.entities.BaseEntity;
import intouch.client.common.interfaces.IUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class BaseShareRequest extends BaseEntity {

    private static final String TAG = BaseShareRequest.class.getSimpleName();

    public static final String TABLE_NAME = "ShareRequest";

    /**
     * These names match the column names hard-coded in the SQL strings below. The SQL does not use
     * the constants, so a renamed column has to be changed in both places.
     */
    public static final String COLUMN_SHAREREQUESTID = "share_request_id";
    public static final String COLUMN_SHAREREQUESTSTATUSCD = "share_request_status_cd";
    public static final String COLUMN_ISACTIVE = "active_ind";
    public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
    public static final String COLUMN_CREATEDID = "created_id";
    public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
    public static final String COLUMN_MODIFIEDID = "modified_id";
    public static final String COLUMN_ROWHASH = "row_hash";
    public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
    public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";



    //region Members

    public String appointmentId;

    /**
     * The fields from appointmentId through title are not touched by save, read, initialize or
     * clear. Only the ten fields backed by the COLUMN_ constants ever reach the table.
     */
    public String authenticationLogId;

    public Date clientSideDtTm;

    public String fulfillmentMethodCd;

    public String fulfillmentRequestClassCd;

    public String requestedByParticipantId;

    public Date submittedDtTm;

    public String title;

    public Date modifiedDtTm;

    public String shareRequestStatusCd;

    public String shareRequestId;

    public boolean isActive;

    public boolean isSystemDefined;

    public Date createdDtTm;

    public String createdId;

    public String modifiedId;

    public String rowHash;

    public String rowHashProviderId;

    public IUser userContext;


    //endregion


    public BaseShareRequest() {
        super();

        // The default constructor pre-fills the creation fields with the same values save falls
        // back to. These values can still be overwritten by initialize or read.
        createdDtTm = new Date();
        createdId = "00000000-0000-0000-0000-000000000000";

        shareRequestId = null;
        createdId = "00000000-0000-0000-0000-000000000000";
    }

    /**
     * Only the key is set here, so createdDtTm and createdId stay null until save fills them. A
     * later read(null, db) looks up this key.
     */
    public BaseShareRequest(String primaryKey) {
        super();

        shareRequestId = primaryKey;
    }

    /**
     * this() runs first, so the defaults stay in place when data is not a BaseShareRequest and
     * initialize copies nothing.
     */
    public BaseShareRequest(BaseEntity data) {
        this();
        initialize(data);
    }

    public FulfillmentRequest shareRequest;
    /**
     * Returns a FulfillmentRequest whose fulfillmentRequestId equals this shareRequestId. The
     * object is cached and reloaded only when the ids differ; TextUtils.equals treats two nulls as
     * equal. The result of read is not checked, so the new object is cached even if no row was
     * found.
     */
    public FulfillmentRequest getAssociatedShareRequest(SQLiteDatabase database) {

        if(shareRequest == null || !TextUtils.equals(shareRequest.fulfillmentRequestId, this.shareRequestId)){

            shareRequest = new FulfillmentRequest();
            shareRequest.fulfillmentRequestId = shareRequestId;
            shareRequest.read(null, database);
        }

        return shareRequest;
    }


    /**
     * Loads the items whose share_request_id equals this request's id by handing a raw SELECT and
     * the item class to ShareRequestItemManager.readAll. This is the reverse of
     * BaseShareRequestItem.getAssociatedShareRequest.
     */
    public List<ShareRequestItem> shareRequestItemsByShareRequestId(SQLiteDatabase database)
    {
        ShareRequestItemManager mgr = new ShareRequestItemManager();
        Class readAllClass = ShareRequestItem.class;

        // Quotes in the id are doubled so it stays a single SQL literal
        String escapedId = (this.shareRequestId != null) ? this.shareRequestId.replace("'", "''") : null;
        // For the id ab'c the clause becomes share_request_id = 'ab''c'. A null id is formatted by
        // String.format as the text null, giving share_request_id = 'null'.
        String query = String.format("SELECT * FROM ShareRequestItem WHERE %s", String.format("share_request_id = '%s'", escapedId));

        List<ShareRequestItem> ret = mgr.readAll(readAllClass, query, database);

        return ret;
    }


    @Override
    public void initialize(BaseEntity entityData) {

        // TODO: Handle FK's in initalize as well.
        if(entityData instanceof BaseShareRequest) {
            // Copies exactly the ten persisted fields. The fields that are not persisted and the
            // cached shareRequest keep their current values.
            BaseShareRequest data = (BaseShareRequest)entityData;

            this.shareRequestId = data.shareRequestId;
            this.shareRequestStatusCd = data.shareRequestStatusCd;
            this.isActive = data.isActive;
            this.createdDtTm = data.createdDtTm;
            this.createdId = data.createdId;
            this.modifiedDtTm = data.modifiedDtTm;
            this.modifiedId = data.modifiedId;
            this.rowHash = data.rowHash;
            this.rowHashProviderId = data.rowHashProviderId;
            this.isSystemDefined = data.isSystemDefined;

        }
    }

    /**
     * Unlike the default constructor, this leaves createdDtTm and createdId null. A following save
     * puts the defaults back before writing.
     */
    public void clear() {

        // TODO: Handle FK's in clear as well.
        shareRequestId = null;
        shareRequestStatusCd = null;
        isActive = false;
        createdDtTm = null;
        createdId = null;
        modifiedDtTm = null;
        modifiedId = null;
        rowHash = null;
        rowHashProviderId = null;
        isSystemDefined = false;

    }

    @Override
    public boolean create(SQLiteDatabase transactionDatabase) {
         // Because save upserts, calling create on a key that already exists overwrites that row
         // instead of failing.
         return save(transactionDatabase);
    }

    @Override
    public boolean read(String primaryKey , SQLiteDatabase transactionDatabase) {

        boolean ret = false;
        Cursor cursor = null;
        SQLiteDatabase database = transactionDatabase;
            try
            {
                // An explicit key takes precedence over the field. After a successful read,
                // shareRequestId is replaced by the stored value.
                if(primaryKey == null)
                    primaryKey = this.shareRequestId;

                if(database == null)
                    database = DBManager.getDefaultDatabase();

                // Create Select Query
                String selectQuery = "SELECT * FROM 'ShareRequest' WHERE share_request_id = ? ;";

                List<String> qBinds = new ArrayList<String>();
                if(primaryKey != null)
                    qBinds.add(primaryKey);
                else if(this.shareRequestId != null)
                    qBinds.add(this.shareRequestId);


                cursor = database.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));

                // Only the first matching row is read
                if (cursor.moveToFirst()) {

                    // The fields are overwritten only when a row exists. When nothing matches, the
                    // object is left unchanged and false is returned.
                    this.shareRequestId = cursor.getString(cursor.getColumnIndex("share_request_id"));

                    this.shareRequestStatusCd = cursor.getString(cursor.getColumnIndex("share_request_status_cd"));

                    // save stores the flag as the text 1 or 0, and getInt reads it back as a
                    // number, so any nonzero value means true.
                    this.isActive = cursor.getInt(cursor.getColumnIndex("active_ind")) != 0;

                    // Dates are stored as ISO 8601 strings by save. modifiedDtTm may come back
                    // from a NULL column.
                    this.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("created_dt_tm")));


                    this.createdId = cursor.getString(cursor.getColumnIndex("created_id"));

                    this.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("modified_dt_tm")));


                    this.modifiedId = cursor.getString(cursor.getColumnIndex("modified_id"));

                    this.rowHash = cursor.getString(cursor.getColumnIndex("row_hash"));

                    this.rowHashProviderId = cursor.getString(cursor.getColumnIndex("row_hash_provider_id"));

                    this.isSystemDefined = cursor.getInt(cursor.getColumnIndex("system_defined_ind")) != 0;


                    ret = true;
                }
            } catch(Exception e) {
                // Any failure, including a date that cannot be parsed, is logged and reported as
                // false. The finally block still closes the cursor.
                Log.e(TAG, "read failed", e);
                return ret;
            } finally {
                if(cursor != null)
                    cursor.close();
            }
            return ret;
    }

    @Override
    public boolean update(SQLiteDatabase transactionDatabase) {
        return save(transactionDatabase);
    }

    @Override
    public boolean delete(SQLiteDatabase transactionDatabase) {
        // Returns true whenever the DELETE runs, even if no row matched. It returns false only
        // when an exception is thrown.
        boolean ret = false;
        SQLiteDatabase database = transactionDatabase;
        try {
            if(database == null)
                database = DBManager.getDefaultDatabase();

            String sqlStmt = String.format("DELETE FROM 'ShareRequest' WHERE %s",
                    PrimaryKeyWhereClause(this.shareRequestId));

            SQLiteStatement stmt = database.compileStatement(sqlStmt);
            try {
                stmt.execute();
            } finally {
                stmt.close();
            }
            ret = true;
        } catch(Exception e) {
            Log.e(TAG, "delete failed", e);
        }
        return ret;
    }

    public boolean save(SQLiteDatabase transactionDatabase)
    {
        // The defaults are filled in before binding because the created columns are bound with
        // bindString and have no null branch.
        boolean ret = false;

        // Required Defaults.
        if(createdDtTm == null)
            createdDtTm = new Date();
        if(createdId == null)
            createdId = "00000000-0000-0000-0000-000000000000";


        SQLiteDatabase database = transactionDatabase;
        if(database == null)
            database = DBManager.getDefaultDatabase();



        // Create a new insert statement
        SQLiteStatement stmt = database.compileStatement("INSERT OR REPLACE INTO 'ShareRequest' (share_request_id, share_request_status_cd, active_ind, created_dt_tm, created_id, modified_dt_tm, modified_id, row_hash, row_hash_provider_id, system_defined_ind ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

        // With INSERT OR REPLACE, any row that clashes on a unique key is replaced. Every column
        // is therefore rewritten from the current fields, and null fields become NULL rather than
        // keeping the old values.
        try {

            stmt.bindString(1, this.shareRequestId);
            if (this.shareRequestStatusCd != null)
                stmt.bindString(2, this.shareRequestStatusCd);
            else
                stmt.bindNull(2);
            // Flags are bound as the text 1 or 0. read turns them back into booleans with getInt
            // != 0.
            stmt.bindString(3, Integer.toString(this.isActive ? 1 : 0));
            stmt.bindString(4, DateHelper.formatISO8601(this.createdDtTm, false));
            stmt.bindString(5, this.createdId);
            if (this.modifiedDtTm != null)
                stmt.bindString(6, DateHelper.formatISO8601(this.modifiedDtTm, false));
            else
                stmt.bindNull(6);

            if (this.modifiedId != null)
                stmt.bindString(7, this.modifiedId);
            else
                stmt.bindNull(7);
            if (this.rowHash != null)
                stmt.bindString(8, this.rowHash);
            else
                stmt.bindNull(8);
            if (this.rowHashProviderId != null)
                stmt.bindString(9, this.rowHashProviderId);
            else
                stmt.bindNull(9);
            stmt.bindString(10, Integer.toString(this.isSystemDefined ? 1 : 0));
            // executeInsert returns the new row id, or -1 if nothing was inserted, and only -1
            // counts as a failure.
            if (stmt.executeInsert() != -1) {
                ret = true;
            }
        } catch (Exception e){
            Log.e(TAG, "save failed", e);
            return ret;
        } finally {
            // The statement is closed on every path, including the early return from the catch
            // block.
            stmt.close();
        }
        return ret;
    }

    //region Private Methods

    private String PrimaryKeyWhereClause(String primaryKey) {
        // Builds the WHERE text from the shareRequestId field with single quotes doubled. For
        // example, a'b gives share_request_id='a''b' with a trailing space.
        String sb = "";
        sb = String.format("share_request_id='%s' ", ((this.shareRequestId != null) ? this.shareRequestId.replace("'", "''") : "null"));
        return sb;
    }

    //endregion

}
