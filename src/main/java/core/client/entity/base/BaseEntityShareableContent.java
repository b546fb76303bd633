/*
 * Maps one row of the EntityShareableContent table onto public fields and persists it through
 * SQLCipher. read loads the row whose entity_shareable_content_id matches, and delete removes the
 * row by that key. save writes every column with INSERT OR REPLACE, so create and update share one
 * path. Each database method uses the database passed in, or DBManager's default when given null,
 * so callers can group several entities in one transaction. getAssociatedShareableContent keeps
 * the linked ShareableContent in a field and reloads it only when the link id changes.
 */
package core.client.entity.base;

import android.text.TextUtils;
import android.util.Log;

import com.fennero.core.helpers.DateHelper;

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

@SuppressWarnings("CanBeFinal")
public class BaseEntityShareableContent extends BaseEntity {

   //region Static Fields

    private static final String TAG = BaseEntityShareableContent.class.getSimpleName();

    //endregion

    //region Table Definition

    public static final String TABLE_NAME  = "EntityShareableContent";
    /**
     * These column names appear both in the SQL text of this class and in the cursor lookups of
     * BaseEntityShareableContentManager, so a renamed column is changed in one place.
     */
    public static final String COLUMN_ENTITYSHAREABLECONTENTID = "entity_shareable_content_id";
    public static final String COLUMN_ENTITYTYPECD = "entity_type_cd";
    public static final String COLUMN_ENTITYID = "entity_id";
    public static final String COLUMN_SHAREABLECONTENTID = "shareable_content_id";
    public static final String COLUMN_MINIMUMVERSION = "minimum_version";
    public static final String COLUMN_MAXIMUMVERSION = "maximum_version";
    public static final String COLUMN_ISACTIVE = "active_ind";
    public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
    public static final String COLUMN_CREATEDID = "created_id";
    public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
    public static final String COLUMN_MODIFIEDID = "modified_id";
    public static final String COLUMN_ROWHASH = "row_hash";
    public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
    public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";

    //endregion

    //region Instance Fields

    public String entityShareableContentId;
    public String entityTypeCd;
    public String entityId;
    public String shareableContentId;
    /**
     * The version bounds are written as decimal text by save and read back with getLong; a new
     * object has 0 for both.
     */
    public long minimumVersion;
    public long maximumVersion;
    /**
     * Stored as 1 or 0 in active_ind.
     */
    public boolean isActive;
    /**
     * Set to the current time by the no-argument constructor, and by save if still null, so a
     * saved row always has a created date.
     */
    public Date createdDtTm;
    public String createdId;
    public Date modifiedDtTm;
    public String modifiedId;
    public String rowHash;
    public String rowHashProviderId;
    public boolean isSystemDefined;
    public IUser userContext;
    /**
     * Cache for getAssociatedShareableContent; save does not write it, initialize does not copy it
     * and clear does not reset it.
     */
    public ShareableContent shareableContent;

    //endregion

    //region  Constructors

    //Constructor
    public BaseEntityShareableContent() {
        // The primary key stays null until the caller sets it, and createdDtTm records when the
        // object was built, not when it was saved.
        super();
        createdDtTm = new Date();
        createdId = "00000000-0000-0000-0000-000000000000";
        entityShareableContentId = null;
        //Initialize guid values so they're never null
        entityTypeCd = "00000000-0000-0000-0000-000000000000";
        entityId = "00000000-0000-0000-0000-000000000000";
        shareableContentId = "00000000-0000-0000-0000-000000000000";
        createdId = "00000000-0000-0000-0000-000000000000";
    }

    /**
     * Sets only the key: unlike the no-argument constructor, createdDtTm and the GUID fields stay
     * null, so the object holds just the key until read(null, database) loads the row.
     */
    public BaseEntityShareableContent(String primaryKey) {
        super();
        this.entityShareableContentId = primaryKey;
    }

    @Override
    public void initialize(BaseEntity entityData) {
        // Copies only when the argument is a BaseEntityShareableContent; any other BaseEntity
        // leaves this object unchanged. The copy is shallow, so both objects share the same Date
        // instances, and userContext and shareableContent are not copied.
        if(entityData instanceof BaseEntityShareableContent) {
            BaseEntityShareableContent data = (BaseEntityShareableContent)entityData;
            this.entityShareableContentId = data.entityShareableContentId;
            this.entityTypeCd = data.entityTypeCd;
            this.entityId = data.entityId;
            this.shareableContentId = data.shareableContentId;
            this.minimumVersion = data.minimumVersion;
            this.maximumVersion = data.maximumVersion;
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

    //endregion

    //region On To One Relationships

    public BaseEntityShareableContent(BaseEntity data) {
        // this() runs first, so if data is not a BaseEntityShareableContent the object keeps the
        // defaults of the no-argument constructor.
        this();
        initialize(data);
    }

    public ShareableContent getAssociatedShareableContent(SQLiteDatabase database) {
        // The cache is rebuilt when it is empty or when shareableContentId no longer matches the
        // cached object's id; for example, a cache for id A is replaced after shareableContentId
        // changes to B. TextUtils.equals treats two nulls as equal. The boolean from read is
        // ignored, so the new object is cached and returned whether or not a row was found.
        if(shareableContent == null || !TextUtils.equals(shareableContent.shareableContentId, shareableContentId)) {
            shareableContent = new ShareableContent();
            shareableContent.shareableContentId = this.shareableContentId;
            shareableContent.read(null, database);
        }
        return shareableContent;
    }

    //endregion

    //region CRUD

    public void clear() {
        // Resets to null, zero and false rather than to the constructor defaults. The
        // shareableContent cache is kept, but getAssociatedShareableContent replaces it on its
        // next call unless the cached object's id is also null.
        this.entityShareableContentId = null;
        this.entityTypeCd = null;
        this.entityId = null;
        this.shareableContentId = null;
        this.minimumVersion = 0;
        this.maximumVersion = 0;
        this.isActive = false;
        this.createdDtTm = null;
        this.createdId = null;
        this.modifiedDtTm = null;
        this.modifiedId = null;
        this.rowHash = null;
        this.rowHashProviderId = null;
        this.isSystemDefined = false;
    }

    @Override
    public boolean create(SQLiteDatabase transactionDatabase) {
        // Because save uses INSERT OR REPLACE, create on a key that already exists replaces that
        // row instead of failing.
        return save(transactionDatabase);
    }

    @Override
    public boolean read(String primaryKey, SQLiteDatabase transactionDatabase) {
        boolean ret = false;
        SQLiteDatabase database = transactionDatabase;
        Cursor cursor = null;
        try {
            // A null key means this object's own key, so read(null, database) refreshes the fields
            // from the stored row.
            if(primaryKey == null) {
                primaryKey = entityShareableContentId;
            }

            if(database == null) {
                database = DBManager.getDefaultDatabase();
            }
            String selectQuery = "SELECT * FROM '" + TABLE_NAME + "' WHERE entity_shareable_content_id = ? ;";

            //Get the parameters for the query
            List<String> qBinds = new ArrayList<>();
            if(primaryKey != null) {
                qBinds.add(primaryKey);
            } else if(entityShareableContentId != null) {
                qBinds.add(entityShareableContentId);
            }

            cursor = database.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));
            //Only the first returned row is loaded
            if(cursor.moveToFirst()) {
                this.entityShareableContentId = cursor.getString(cursor.getColumnIndex(COLUMN_ENTITYSHAREABLECONTENTID));
                this.entityTypeCd = cursor.getString(cursor.getColumnIndex(COLUMN_ENTITYTYPECD));
                this.entityId = cursor.getString(cursor.getColumnIndex(COLUMN_ENTITYID));
                this.shareableContentId = cursor.getString(cursor.getColumnIndex(COLUMN_SHAREABLECONTENTID));
                this.minimumVersion = cursor.getLong(cursor.getColumnIndex(COLUMN_MINIMUMVERSION));
                this.maximumVersion = cursor.getLong(cursor.getColumnIndex(COLUMN_MAXIMUMVERSION));
                this.isActive = cursor.getInt(cursor.getColumnIndex(COLUMN_ISACTIVE)) != 0;
                //Dates are stored as ISO8601 text by save()
                String createdDtTmValue = cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDDTTM));
                // A NULL column stays null instead of being passed to the parser.
                this.createdDtTm = createdDtTmValue != null ? DateHelper.parseISO8601(createdDtTmValue) : null;
                this.createdId = cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDID));
                String modifiedDtTmValue = cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDDTTM));
                this.modifiedDtTm = modifiedDtTmValue != null ? DateHelper.parseISO8601(modifiedDtTmValue) : null;
                this.modifiedId = cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDID));
                this.rowHash = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASH));
                this.rowHashProviderId = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASHPROVIDERID));
                this.isSystemDefined = cursor.getInt(cursor.getColumnIndex(COLUMN_ISSYSTEMDEFINED)) != 0;
                // ret turns true only after every column is copied; when no row matches, the
                // fields keep their earlier values and false is returned.
                ret = true;
            }
        } catch (Exception e) {
            // Any exception is logged and gives false; fields assigned before the failure keep
            // their new values.
            Log.e(TAG, "Error reading " + TABLE_NAME + " row", e);
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    @Override
    public boolean update(SQLiteDatabase transactionDatabase) {
        // Same path as create, so update also inserts a row when none exists with this key.
        return save(transactionDatabase);
    }

    @Override
    public boolean delete(SQLiteDatabase transactionDatabase) {
        // Returns true whenever the statement runs without an exception, even if no row had this
        // key.
        boolean ret = false;
        SQLiteDatabase database = transactionDatabase;
        try {
            if(database == null) {
                database = DBManager.getDefaultDatabase();
            }
            // With the clause from PrimaryKeyWhereClause the text becomes DELETE FROM
            // 'EntityShareableContent' WHERE entity_shareable_content_id=? , and its single
            // placeholder is bound next.
            String sqlStmt = String.format("DELETE FROM '" + TABLE_NAME + "' WHERE %s",PrimaryKeyWhereClause(entityShareableContentId));
            SQLiteStatement stmt = database.compileStatement(sqlStmt);
            try {
                stmt.bindString(1, entityShareableContentId != null ? entityShareableContentId : "null");
                stmt.execute();
            } finally {
                // The statement is closed even when binding or execution throws; the outer catch
                // then logs the error and returns false.
                stmt.close();
            }
            ret = true;
        } catch (Exception e) {
            Log.e(TAG, "Error deleting " + TABLE_NAME + " row", e);
        }
        return ret;
    }

    @SuppressWarnings("StringConcatenationInLoop")
    public boolean save(SQLiteDatabase transactionDatabase) {
        boolean ret = false;
        // Missing creation fields are filled in on this object itself, so the values stay in
        // memory after the call as well as in the row.
        if (createdDtTm == null) {
            createdDtTm = new Date();
        }
        if (createdId == null) {
            createdId = "00000000-0000-0000-0000-000000000000";
        }
        SQLiteDatabase database = transactionDatabase;
        if(database == null) {
            database = DBManager.getDefaultDatabase();
        }
        // Compile an insert-or-replace statement for all columns.
        String sqlStmt = "INSERT OR REPLACE INTO '" + TABLE_NAME + "' (" +
                COLUMN_ENTITYSHAREABLECONTENTID + ", " +
                COLUMN_ENTITYTYPECD + ", " +
                COLUMN_ENTITYID + ", " +
                COLUMN_SHAREABLECONTENTID + ", " +
                COLUMN_MINIMUMVERSION + ", " +
                COLUMN_MAXIMUMVERSION + ", " +
                COLUMN_ISACTIVE + ", " +
                COLUMN_CREATEDDTTM + ", " +
                COLUMN_CREATEDID + ", " +
                COLUMN_MODIFIEDDTTM + ", " +
                COLUMN_MODIFIEDID + ", " +
                COLUMN_ROWHASH + ", " +
                COLUMN_ROWHASHPROVIDERID + ", " +
                COLUMN_ISSYSTEMDEFINED + " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        // compileStatement runs outside the try, so an exception from it, like one from
        // getDefaultDatabase above, reaches the caller instead of turning into false.
        SQLiteStatement stmt = database.compileStatement(sqlStmt);
        try {
            // Bind positions follow the column order of the statement above, 1 for the key through
            // 14 for system_defined_ind; adding a column means extending the column list, the
            // placeholders and these binds together.
            stmt.bindString(1, entityShareableContentId);
            stmt.bindString(2, entityTypeCd);
            stmt.bindString(3, entityId);
            stmt.bindString(4, shareableContentId);
            // Numbers and flags are bound as text, so a version of 3 is sent as 3 in text form and
            // isActive true as 1.
            stmt.bindString(5, Long.toString(minimumVersion));
            stmt.bindString(6, Long.toString(maximumVersion));
            stmt.bindString(7, Integer.toString(isActive ? 1 : 0));
            // Dates are written as ISO8601 text, the form read() parses back.
            stmt.bindString(8, DateHelper.formatISO8601(createdDtTm, false));
            stmt.bindString(9, createdId);
            // Optional columns get SQL NULL when unset; since the whole row is replaced, saving
            // with one of these fields null clears a value stored earlier.
            if (modifiedDtTm != null) {
                stmt.bindString(10, DateHelper.formatISO8601(modifiedDtTm, false));
            } else {
                stmt.bindNull(10);
            }

            if (modifiedId != null) {
                stmt.bindString(11, modifiedId);
            } else {
                stmt.bindNull(11);
            }

            if (rowHash != null) {
                stmt.bindString(12, rowHash);
            } else {
                stmt.bindNull(12);
            }

            if (rowHashProviderId != null) {
                stmt.bindString(13, rowHashProviderId);
            } else {
                stmt.bindNull(13);
            }

            stmt.bindString(14, Integer.toString(isSystemDefined ? 1 : 0));
            // executeInsert returns the new row id, or -1 when nothing was inserted, which is the
            // only path to false that does not go through an exception.
            if (stmt.executeInsert() != -1) {
                ret = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "Error saving " + TABLE_NAME + " row", e);
        } finally {
            stmt.close();
        }

        return ret;
    }

    //endregion

    //region Private Methods

    // The key value is bound as parameter 1 by the caller
    private String PrimaryKeyWhereClause(String primaryKey) {
        // Yields entity_shareable_content_id=? with a trailing space; the key value is never
        // placed in the SQL text itself.
        StringBuilder result = new StringBuilder();
        result.append(COLUMN_ENTITYSHAREABLECONTENTID + "=? ");
        return result.toString();
    }

    //endregion
}
