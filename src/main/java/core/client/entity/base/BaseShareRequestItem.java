/*
 * Maps one row of the ShareRequestItem table onto this object's public fields and back, against
 * the encrypted database passed in or DBManager's default database when the argument is null. Each
 * item points to a parent ShareRequest through shareRequestId and to a ShareableContent through
 * shareableContentId, and either can be loaded lazily and cached. create and update both call
 * save, which writes all sixteen columns with one INSERT OR REPLACE, so a save on an existing key
 * overwrites that row. read fills the fields from the row with the matching share_request_item_id,
 * and delete removes the row for the current item id.
 */
package core.client.entity.base;

import android.text.TextUtils;
import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.ShareRequest;
import core.client.entity.ShareableContent;

import intouch.client.common.DBManager;
import intouch.client.common.entities.BaseEntity;
import intouch.client.common.interfaces.IUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class BaseShareRequestItem extends BaseEntity {

    private static final String TAG = BaseShareRequestItem.class.getSimpleName();

    public static final String TABLE_NAME = "ShareRequestItem";

    /**
     * These names match the column names hard-coded in the SQL below. The SQL does not use the
     * constants, so a renamed column has to be changed in both places.
     */
    public static final String COLUMN_SHAREREQUESTITEMID = "share_request_item_id";
    public static final String COLUMN_SHAREREQUESTID = "share_request_id";
    public static final String COLUMN_ENTITYTYPECD = "entity_type_cd";
    public static final String COLUMN_ENTITYID = "entity_id";
    public static final String COLUMN_ENTITYVERSION = "entity_version";
    public static final String COLUMN_SHAREABLECONTENTID = "shareable_content_id";
    public static final String COLUMN_TOPICCD = "topic_cd";
    public static final String COLUMN_MESSAGECD = "message_cd";
    public static final String COLUMN_ISACTIVE = "active_ind";
    public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
    public static final String COLUMN_CREATEDID = "created_id";
    public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
    public static final String COLUMN_MODIFIEDID = "modified_id";
    public static final String COLUMN_ROWHASH = "row_hash";
    public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
    public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";



    //region Members

    public String shareableContentId;

    public String entityId;

    public Date modifiedDtTm;

    public String shareRequestItemId;

    public boolean isActive;

    public boolean isSystemDefined;

    public String entityTypeCd;

    public Date createdDtTm;

    public String messageCd;

    public String shareRequestId;

    public String createdId;

    public String modifiedId;

    /**
     * Stored as text by save and read back with getLong. It defaults to 0 and is reset to 0 by
     * clear.
     */
    public long entityVersion;

    public String topicCd;

    public String rowHash;

    public String rowHashProviderId;

    public IUser userContext;


    //endregion


    public BaseShareRequestItem() {
        super();

        // The default constructor pre-fills createdDtTm, createdId and shareRequestId. save binds
        // shareRequestId without a null check, so a new item starts with a non-null parent id even
        // before one is assigned.
        createdDtTm = new Date();
        createdId = "00000000-0000-0000-0000-000000000000";


        shareRequestItemId = null;
        shareRequestId = "00000000-0000-0000-0000-000000000000";
        createdId = "00000000-0000-0000-0000-000000000000";
    }

    /**
     * Only the key is set here. shareRequestId, createdDtTm and createdId stay null; save fills
     * the created fields but not shareRequestId.
     */
    public BaseShareRequestItem(String primaryKey) {
        super();

        shareRequestItemId = primaryKey;
    }

    /**
     * this() runs first, so the defaults stay in place when data is not a BaseShareRequestItem and
     * initialize copies nothing.
     */
    public BaseShareRequestItem(BaseEntity data) {
        this();
        initialize(data);
    }

    public ShareRequest shareRequest;
    /**
     * Loads the parent ShareRequest for this item's shareRequestId and caches it. It reloads only
     * when the cached object's id differs; TextUtils.equals treats two nulls as equal. The result
     * of read is ignored, so an object holding only the id is cached even if no row exists.
     */
    public ShareRequest getAssociatedShareRequest(SQLiteDatabase database) {

        if(shareRequest == null || !TextUtils.equals(shareRequest.shareRequestId, this.shareRequestId)){

            shareRequest = new ShareRequest();
            shareRequest.shareRequestId = shareRequestId;
            shareRequest.read(null, database);
        }

        return shareRequest;
    }


    public ShareableContent shareableContent;
    /**
     * Works the same way for shareableContentId: it builds a ShareableContent with that id, reads
     * it, and keeps it until the id changes. A missing row still leaves an object cached.
     */
    public ShareableContent getAssociatedShareableContent(SQLiteDatabase database) {

        if(shareableContent == null || !TextUtils.equals(shareableContent.shareableContentId, this.shareableContentId)){

            shareableContent = new ShareableContent();
            shareableContent.shareableContentId = shareableContentId;
            shareableContent.read(null, database);
        }

        return shareableContent;
    }


    @Override
    public void initialize(BaseEntity entityData) {

        // TODO: Handle FK's in initalize as well.
        if(entityData instanceof BaseShareRequestItem) {
            // Copies all sixteen persisted fields. The cached shareRequest and shareableContent
            // objects are not copied and keep their current values.
            BaseShareRequestItem data = (BaseShareRequestItem)entityData;

            this.shareRequestItemId = data.shareRequestItemId;
            this.shareRequestId = data.shareRequestId;
            this.entityTypeCd = data.entityTypeCd;
            this.entityId = data.entityId;
            this.entityVersion = data.entityVersion;
            this.shareableContentId = data.shareableContentId;
            this.topicCd = data.topicCd;
            this.messageCd = data.messageCd;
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
     * Resets every persisted field, including shareRequestId, to null, false or 0. The created
     * fields are brought back to defaults by save, but shareRequestId is not, so it must be set
     * before saving again.
     */
    public void clear() {

        // TODO: Handle FK's in clear as well.
        shareRequestItemId = null;
        shareRequestId = null;
        entityTypeCd = null;
        entityId = null;
        entityVersion = 0;
        shareableContentId = null;
        topicCd = null;
        messageCd = null;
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
         // Because save upserts, calling create on an existing item id overwrites that row instead
         // of failing.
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
                // shareRequestItemId is replaced by the stored value.
                if(primaryKey == null)
                    primaryKey = this.shareRequestItemId;

                if(database == null)
                    database = DBManager.getDefaultDatabase();

                // Create Select Query
                String selectQuery = "SELECT * FROM 'ShareRequestItem' WHERE share_request_item_id = ? ;";

                List<String> qBinds = new ArrayList<String>();
                if(primaryKey != null)
                    qBinds.add(primaryKey);
                else if(this.shareRequestItemId != null)
                    qBinds.add(this.shareRequestItemId);


                cursor = database.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));

                // Only the first matching row is read
                if (cursor.moveToFirst()) {

                    // The fields are overwritten only when a row exists. When nothing matches, the
                    // object is left as it was and false is returned.
                    this.shareRequestItemId = cursor.getString(cursor.getColumnIndex("share_request_item_id"));

                    this.shareRequestId = cursor.getString(cursor.getColumnIndex("share_request_id"));

                    this.entityTypeCd = cursor.getString(cursor.getColumnIndex("entity_type_cd"));

                    this.entityId = cursor.getString(cursor.getColumnIndex("entity_id"));

                    this.entityVersion = cursor.getLong(cursor.getColumnIndex("entity_version"));

                    this.shareableContentId = cursor.getString(cursor.getColumnIndex("shareable_content_id"));

                    this.topicCd = cursor.getString(cursor.getColumnIndex("topic_cd"));

                    this.messageCd = cursor.getString(cursor.getColumnIndex("message_cd"));

                    // save stores the flag as the text 1 or 0, and getInt reads it back as a
                    // number, so any nonzero value counts as true.
                    this.isActive = cursor.getInt(cursor.getColumnIndex("active_ind")) != 0;

                    // Dates round-trip as ISO 8601 strings written by save. modifiedDtTm may come
                    // back from a NULL column.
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
                // A parse or database failure is logged and returned as false. The finally block
                // closes the cursor on every path.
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

            String sqlStmt = String.format("DELETE FROM 'ShareRequestItem' WHERE %s",
                    PrimaryKeyWhereClause(this.shareRequestItemId));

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
        // The defaults are applied first because the created columns are bound with bindString and
        // have no null branch.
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
        SQLiteStatement stmt = database.compileStatement("INSERT OR REPLACE INTO 'ShareRequestItem' (share_request_item_id, share_request_id, entity_type_cd, entity_id, entity_version, shareable_content_id, topic_cd, message_cd, active_ind, created_dt_tm, created_id, modified_dt_tm, modified_id, row_hash, row_hash_provider_id, system_defined_ind ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

        // INSERT OR REPLACE replaces any row that clashes on a unique key. All sixteen columns are
        // rewritten from the fields, and each nullable field becomes NULL rather than keeping its
        // old value.
        try {

            // The item id and shareRequestId are bound directly as strings. Unlike the optional
            // columns below, they have no bindNull fallback.
            stmt.bindString(1, this.shareRequestItemId);
            stmt.bindString(2, this.shareRequestId);
            if (this.entityTypeCd != null)
                stmt.bindString(3, this.entityTypeCd);
            else
                stmt.bindNull(3);
            if (this.entityId != null)
                stmt.bindString(4, this.entityId);
            else
                stmt.bindNull(4);
            // The long is bound as its decimal text, so version 42 is stored as 42 and read back
            // with getLong.
            stmt.bindString(5, Long.toString(this.entityVersion));
            if (this.shareableContentId != null)
                stmt.bindString(6, this.shareableContentId);
            else
                stmt.bindNull(6);
            if (this.topicCd != null)
                stmt.bindString(7, this.topicCd);
            else
                stmt.bindNull(7);
            if (this.messageCd != null)
                stmt.bindString(8, this.messageCd);
            else
                stmt.bindNull(8);
            // Flags are written as the text 1 or 0 to match the getInt != 0 check in read.
            stmt.bindString(9, Integer.toString(this.isActive ? 1 : 0));
            stmt.bindString(10, DateHelper.formatISO8601(this.createdDtTm, false));
            stmt.bindString(11, this.createdId);
            if (this.modifiedDtTm != null)
                stmt.bindString(12, DateHelper.formatISO8601(this.modifiedDtTm, false));
            else
                stmt.bindNull(12);

            if (this.modifiedId != null)
                stmt.bindString(13, this.modifiedId);
            else
                stmt.bindNull(13);
            if (this.rowHash != null)
                stmt.bindString(14, this.rowHash);
            else
                stmt.bindNull(14);
            if (this.rowHashProviderId != null)
                stmt.bindString(15, this.rowHashProviderId);
            else
                stmt.bindNull(15);
            stmt.bindString(16, Integer.toString(this.isSystemDefined ? 1 : 0));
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
        // Builds the WHERE text from the shareRequestItemId field with single quotes doubled. For
        // example, x'y gives share_request_item_id='x''y' with a trailing space.
        String sb = "";
        sb = String.format("share_request_item_id='%s' ", ((this.shareRequestItemId != null) ? this.shareRequestItemId.replace("'", "''") : "null"));
        return sb;
    }

    //endregion

}
