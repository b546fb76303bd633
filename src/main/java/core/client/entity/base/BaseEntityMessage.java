/*
 * Maps one row of the EntityMessage table to a mutable object and moves it in and out of a
 * SQLCipher database. The column-name constants match the public fields one to one. read copies a
 * row into the fields, and save writes every field back through a single INSERT OR REPLACE; create
 * and update both just call save. Each database method takes an optional handle and falls back to
 * DBManager's default database when given null. Most failures are logged and reported as a false
 * return instead of being thrown.
 */
package core.client.entity.base;

import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import intouch.client.common.DBManager;
import intouch.client.common.entities.BaseEntity;
import intouch.client.common.interfaces.IUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class BaseEntityMessage extends BaseEntity {
    public static final String TABLE_NAME = "EntityMessage";
    private static final String TAG = BaseEntityMessage.class.getSimpleName();

    public static final String COLUMN_ENTITYMESSAGEID = "entity_message_id";
    public static final String COLUMN_MESSAGECD = "message_cd";
    public static final String COLUMN_ENTITYID = "entity_id";
    public static final String COLUMN_ENTITYTYPECD = "entity_type_cd";
    public static final String COLUMN_ISACTIVE = "active_ind";
    public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";
    public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
    public static final String COLUMN_CREATEDID = "created_id";
    public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
    public static final String COLUMN_MODIFIEDID = "modified_id";
    public static final String COLUMN_ROWHASH = "row_hash";
    public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
    /**
     * Primary key value; read, delete and save all locate the row by it.
     */
    public String entityMessageId;
    public String messageCd;
    public String entityId;
    public String entityTypeCd;
    public boolean isActive;
    public Date createdDtTm;
    public String createdId;
    public Date modifiedDtTm;
    public String modifiedId;
    public String rowHash;
    public String rowHashProviderId;
    public boolean isSystemDefined;
    /**
     * Not a table column: initialize, clear, read and save all leave it untouched.
     */
    public IUser userContext;

    /**
     * Fills the audit and code fields with the default id string so a fresh object can be saved
     * without null codes, and stamps creation time as now; the key stays null for the caller to
     * set.
     */
    public BaseEntityMessage() {
        createdDtTm = new Date();
        createdId = "00000000-0000-0000-0000-000000000000";
        entityMessageId = null;
        messageCd = "00000000-0000-0000-0000-000000000000";
        entityId = "00000000-0000-0000-0000-000000000000";
        entityTypeCd = "00000000-0000-0000-0000-000000000000";
        createdId = "00000000-0000-0000-0000-000000000000";
    }

    /**
     * Unlike the no-argument constructor, this leaves createdDtTm and createdId null; save fills
     * both in, and read(null, db) looks up this key.
     */
    public BaseEntityMessage(String pk) {
        entityMessageId = pk;
    }

    /**
     * Starts from the no-argument defaults, then overwrites them from data only if it is a
     * BaseEntityMessage; any other BaseEntity keeps the defaults.
     */
    public BaseEntityMessage(BaseEntity data) {
        this();
        initialize(data);
    }

    @Override
    public void initialize(BaseEntity entityData) {
        // instanceof is false for null, so null input changes nothing; Date fields are copied by
        // reference, so both objects then share the same Date instances.
        if (entityData instanceof BaseEntityMessage) {
            BaseEntityMessage data = (BaseEntityMessage) entityData;
            this.entityMessageId = data.entityMessageId;
            this.messageCd = data.messageCd;
            this.entityId = data.entityId;
            this.entityTypeCd = data.entityTypeCd;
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
     * Unlike the constructor, this also nulls the audit fields; a later save restores createdDtTm
     * to now and createdId to the default id.
     */
    public void clear() {
        entityMessageId = null;
        this.messageCd = null;
        this.entityId = null;
        this.entityTypeCd = null;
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
    public boolean create(SQLiteDatabase db) {
        return save(db);
    }

    @Override
    public boolean read(String pk, SQLiteDatabase db) {
        boolean ret = false;
        SQLiteDatabase dbToUse = db;
        Cursor cursor = null;
        try {
            // Determine which PrimaryKey to use (Passed or Inferred)
            if (pk == null) pk = this.entityMessageId;

            if (dbToUse == null) {
                dbToUse = DBManager.getDefaultDatabase();
            }

            // The key is passed as a bind argument, not spliced into the SQL text.
            String selectQuery = "SELECT * FROM '" + TABLE_NAME + "' WHERE entity_message_id = ? ;";
            List<String> qBinds = new ArrayList<String>();
            if (pk != null)
                qBinds.add(pk);
            else if (entityMessageId != null)
                qBinds.add(entityMessageId);

            cursor = dbToUse.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));

            if (cursor.moveToFirst()) {

                this.entityMessageId = cursor.getString(cursor.getColumnIndex(COLUMN_ENTITYMESSAGEID));
                this.messageCd = cursor.getString(cursor.getColumnIndex(COLUMN_MESSAGECD));
                this.entityId = cursor.getString(cursor.getColumnIndex(COLUMN_ENTITYID));
                this.entityTypeCd = cursor.getString(cursor.getColumnIndex(COLUMN_ENTITYTYPECD));
                // Flags come back through getInt, so the "1" or "0" text written by save reads as
                // 1 or 0, and any nonzero value counts as true.
                this.isActive = cursor.getInt(cursor.getColumnIndex(COLUMN_ISACTIVE)) != 0;

                // Timestamps are stored as ISO 8601 text written by save and turned back into
                // Dates by DateHelper.
                this.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDDTTM)));

                this.createdId = cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDID));

                this.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDDTTM)));

                this.modifiedId = cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDID));
                this.rowHash = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASH));
                this.rowHashProviderId = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASHPROVIDERID));

                this.isSystemDefined = cursor.getInt(cursor.getColumnIndex(COLUMN_ISSYSTEMDEFINED)) != 0;

                ret = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "read failed", e);
        } finally {
            // The cursor is closed on every path, including when a column lookup or date parse
            // throws.
            if (cursor != null) cursor.close();

        }

        return ret;
    }

    @Override
    public boolean update(SQLiteDatabase db) {
        return save(db);
    }

    @Override
    public boolean delete(SQLiteDatabase db) {
        boolean ret = false;
        SQLiteDatabase dbToUse = db;
        SQLiteStatement stmt = null;
        try {
            if (dbToUse == null) {
                dbToUse = DBManager.getDefaultDatabase();
            }
            // The WHERE text comes from PrimaryKeyWhereClause, which puts the key into the SQL as
            // a quoted literal instead of binding it.
            String sqlStmt = String.format("DELETE FROM '%s' WHERE %s", TABLE_NAME, PrimaryKeyWhereClause(this.entityMessageId));
            stmt = dbToUse.compileStatement(sqlStmt);
            stmt.execute();
            ret = true;
        } catch (Exception e) {
            Log.e(TAG, "delete failed", e);
        } finally {
            if (stmt != null) stmt.close();
        }

        return ret;
    }

    /**
     * Writes all twelve columns in one upsert; returns true when executeInsert gives a row id
     * other than -1, false after a logged exception.
     */
    public boolean save(SQLiteDatabase db) {
        boolean ret = false;
        // Missing audit values are filled in and kept on the object, so after clear() or the
        // String constructor the row still gets a created_dt_tm of now and the default created_id.
        if (this.createdDtTm == null) {
            this.createdDtTm = new Date();
        }

        if (this.createdId == null) {
            this.createdId = "00000000-0000-0000-0000-000000000000";
        }

        SQLiteDatabase dbToUse = db;
        if (dbToUse == null) {
            dbToUse = DBManager.getDefaultDatabase();
        }

        // The database lookup and statement compile sit outside the try, so their exceptions reach
        // the caller instead of being logged. INSERT OR REPLACE lets one statement serve both
        // create and update: a row that clashes on a unique key is replaced.
        SQLiteStatement stmt = dbToUse.compileStatement("INSERT OR REPLACE INTO '" + BaseEntityMessage.TABLE_NAME + "' ("
                + BaseEntityMessage.COLUMN_ENTITYMESSAGEID + ", "
                + BaseEntityMessage.COLUMN_MESSAGECD + ", "
                + BaseEntityMessage.COLUMN_ENTITYID + ", "
                + BaseEntityMessage.COLUMN_ENTITYTYPECD + ", "
                + BaseEntityMessage.COLUMN_ISACTIVE + ", "
                + BaseEntityMessage.COLUMN_CREATEDDTTM + ", "
                + BaseEntityMessage.COLUMN_CREATEDID + ", "
                + BaseEntityMessage.COLUMN_MODIFIEDDTTM + ", "
                + BaseEntityMessage.COLUMN_MODIFIEDID + ", "
                + BaseEntityMessage.COLUMN_ROWHASH + ", "
                + BaseEntityMessage.COLUMN_ROWHASHPROVIDERID + ", "
                + BaseEntityMessage.COLUMN_ISSYSTEMDEFINED
                + " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        try {
            // Placeholders are bound by position, so this order must match the column list above.
            stmt.bindString(1, entityMessageId);
            // Nullable text fields get an explicit bindNull so the column is stored as SQL NULL.
            if (messageCd != null) {
                stmt.bindString(2, messageCd);
            } else {
                stmt.bindNull(2);
            }
            if (entityId != null) {
                stmt.bindString(3, entityId);
            } else {
                stmt.bindNull(3);
            }
            if (entityTypeCd != null) {
                stmt.bindString(4, entityTypeCd);
            } else {
                stmt.bindNull(4);
            }
            // Flags are bound as the text "1" or "0"; read turns them back with getInt.
            stmt.bindString(5, Integer.toString(isActive ? 1 : 0));
            stmt.bindString(6, DateHelper.formatISO8601(this.createdDtTm, false));
            stmt.bindString(7, this.createdId);
            if (this.modifiedDtTm != null) {
                stmt.bindString(8, DateHelper.formatISO8601(this.modifiedDtTm, false));
            } else {
                stmt.bindNull(8);
            }
            if (this.modifiedId != null) {
                stmt.bindString(9, this.modifiedId);
            } else {
                stmt.bindNull(9);
            }
            if (this.rowHash != null) {
                stmt.bindString(10, this.rowHash);
            } else {
                stmt.bindNull(10);
            }
            if (this.rowHashProviderId != null) {
                stmt.bindString(11, this.rowHashProviderId);
            } else {
                stmt.bindNull(11);
            }
            stmt.bindString(12, Integer.toString(this.isSystemDefined ? 1 : 0));
            long lastrow = stmt.executeInsert();
            if (lastrow != -1) {
                ret = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "save failed", e);
            ret = false;
        } finally {
            // The compiled statement is closed whether the insert succeeded or threw.
            stmt.close();
        }
        return ret;
    }

    /**
     * @return Returns a primary key where clause
     */
    private String PrimaryKeyWhereClause(String pk) {

        String theWhere = "";

        // Yields entity_message_id='key' with every single quote doubled, as SQL string literals
        // need; a key of ab'c becomes entity_message_id='ab''c'. A null key yields the quoted text
        // 'null', a string and not SQL NULL.
        theWhere += String.format("%s='%s' ", COLUMN_ENTITYMESSAGEID, (this.entityMessageId != null) ? this.entityMessageId.replace("'", "''") : "null");
        return theWhere;
    }
}
