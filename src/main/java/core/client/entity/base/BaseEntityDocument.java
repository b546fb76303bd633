/*
 * Holds one row of the EntityDocument table as public fields and moves it to and from the
 * database. read loads the fields from the row whose entity_document_id matches, save writes all
 * twelve columns with INSERT OR REPLACE so that create and update share it, and delete removes the
 * row by that key. Each database method uses the passed database or, when it is null, DBManager's
 * default one. The linked Document is loaded on demand by getAssociatedDocument and cached in the
 * document field until documentId changes.
 */
package core.client.entity.base;

import android.text.TextUtils;
import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.Document;

import intouch.client.common.DBManager;
import intouch.client.common.entities.BaseEntity;
import intouch.client.common.interfaces.IUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class BaseEntityDocument extends BaseEntity {

    /* - - - - - Static Fields - - - - - */
    private static final String TAG = BaseEntityDocument.class.getSimpleName();

    /**
     * Table name shared with BaseEntityDocumentManager, whose default query reads from it.
     */
    public static final String TABLE_NAME = "EntityDocument";

    /**
     * Column names used both to bind values in save and to read them back in read and in
     * BaseEntityDocumentManager, so renaming one changes all three.
     */
    public static final String COLUMN_ENTITYDOCUMENTID = "entity_document_id";
    public static final String COLUMN_ENTITYID = "entity_id";
    public static final String COLUMN_ENTITYTYPECD = "entity_type_cd";
    public static final String COLUMN_DOCUMENTID = "document_id";
    public static final String COLUMN_ISACTIVE = "active_ind";
    public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
    public static final String COLUMN_CREATEDID = "created_id";
    public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
    public static final String COLUMN_MODIFIEDID = "modified_id";
    public static final String COLUMN_ROWHASH = "row_hash";
    public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
    public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";

    /* - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - */

    public String entityDocumentId;
    public String entityId;
    public String entityTypeCd;
    public String documentId;
    public boolean isActive;
    public Date createdDtTm;
    public String createdId;
    public Date modifiedDtTm;
    public String modifiedId;
    public String rowHash;
    public String rowHashProviderId;
    public boolean isSystemDefined;

    public IUser userContext;

    /**
     * Starts a new record stamped with the current time and the fixed placeholder creator id;
     * entityDocumentId stays null until the caller sets it.
     */
    public BaseEntityDocument() {
        this.createdDtTm = new Date();
        this.createdId = "00000000-0000-0000-0000-000000000000";
        this.entityDocumentId = null;
        this.createdId = "00000000-0000-0000-0000-000000000000";
    }

    /**
     * Sets only the key, leaving createdDtTm and createdId null; save fills both with defaults if
     * they are still null when it runs.
     */
    public BaseEntityDocument(String currentId) {
        this.entityDocumentId = currentId;
    }

    /**
     * this() applies the defaults first, so when dataObject is not a BaseEntityDocument the new
     * object keeps them.
     */
    public BaseEntityDocument(BaseEntity dataObject) {
        this();
        this.initialize(dataObject);
    }

    /**
     * Cache for getAssociatedDocument, checked against documentId on each call.
     */
    public Document document;

    /* - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - */

    /**
     * Gets the Associated Document for this Object
     * @return Document Object
     */
    public Document getAssociatedDocument(SQLiteDatabase database) {
        // Reuses the cached document unless none is held or its documentId differs from
        // this.documentId. Otherwise a new Document carrying this documentId
        // is read.
        if (document == null || !TextUtils.equals(document.documentId, this.documentId)) {
            // A fresh Document replaces the cached one rather than rereading it, so an earlier
            // Document already handed to callers is left as it was.
            document = new Document();
            document.documentId = this.documentId;
            document.read(null, database);
        }
        return document;
    }

    /* - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - */

    @Override
    public void initialize(BaseEntity dataObject) {
        // Copies only when dataObject is a BaseEntityDocument; for any other type or for null
        // nothing changes. The cached document and userContext are not copied.
        if (dataObject instanceof BaseEntityDocument) {
            BaseEntityDocument baseEntityDocument = (BaseEntityDocument) dataObject;
            this.entityDocumentId = baseEntityDocument.entityDocumentId;
            this.entityId = baseEntityDocument.entityId;
            this.entityTypeCd = baseEntityDocument.entityTypeCd;
            this.documentId = baseEntityDocument.documentId;
            this.isActive = baseEntityDocument.isActive;
            this.createdDtTm = baseEntityDocument.createdDtTm;
            this.createdId = baseEntityDocument.createdId;
            this.modifiedDtTm = baseEntityDocument.modifiedDtTm;
            this.modifiedId = baseEntityDocument.modifiedId;
            this.rowHash = baseEntityDocument.rowHash;
            this.rowHashProviderId = baseEntityDocument.rowHashProviderId;
            this.isSystemDefined = baseEntityDocument.isSystemDefined;
        }
    }

    /* - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - */

    public void clear() {

        // Resets the twelve column fields only; the cached document and userContext are kept. A
        // save after clear stamps a new creation time and the placeholder creator id.
        this.entityDocumentId = null;
        this.entityId = null;
        this.entityTypeCd = null;
        this.documentId = null;
        this.isActive = false;
        this.createdDtTm = null;
        this.createdId = null;
        this.modifiedDtTm = null;
        this.modifiedId = null;
        this.rowHash = null;
        this.rowHashProviderId = null;
        this.isSystemDefined = false;
    }

    /* - - - - - Implemented Methods - - - - - */

    @Override
    public boolean create(SQLiteDatabase database) {
        // Because save uses INSERT OR REPLACE, creating a record whose key already exists
        // overwrites that row.
        return save(database);
    }

    @Override
    public boolean read(String currentId, SQLiteDatabase database) {
        boolean retval = false;
        Cursor cursor = null;
        try {
            // A null currentId falls back to this object's own key.
            currentId = currentId != null ? currentId : this.entityDocumentId;
            database = database != null ? database : DBManager.getDefaultDatabase();
            String selectQuery = "SELECT * FROM '" + TABLE_NAME + "' WHERE entity_document_id = ? ;";
            List<String> qBinds = new ArrayList<>();
            if (currentId != null) {
                qBinds.add(currentId);
            }
            else if (this.entityDocumentId != null) {
                qBinds.add(this.entityDocumentId);
            }
            cursor = database.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));
            // Only the first matching row is loaded; if none matches, the fields keep their
            // earlier values and false is returned.
            if (cursor.moveToFirst()) {
                // The key is taken from the row, so after a read by currentId this object carries
                // that key for a later save or delete.
                this.entityDocumentId = cursor.getString(cursor.getColumnIndex(COLUMN_ENTITYDOCUMENTID));
                this.entityId = cursor.getString(cursor.getColumnIndex(COLUMN_ENTITYID));
                this.entityTypeCd = cursor.getString(cursor.getColumnIndex(COLUMN_ENTITYTYPECD));
                this.documentId = cursor.getString(cursor.getColumnIndex(COLUMN_DOCUMENTID));
                // active_ind and system_defined_ind are true for any nonzero value, the form in
                // which save writes 1.
                this.isActive = cursor.getInt(cursor.getColumnIndex(COLUMN_ISACTIVE)) != 0;
                this.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDDTTM)));
                this.createdId = cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDID));
                this.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDDTTM)));
                this.modifiedId = cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDID));
                this.rowHash = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASH));
                this.rowHashProviderId = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASHPROVIDERID));
                this.isSystemDefined = cursor.getInt((cursor.getColumnIndex(COLUMN_ISSYSTEMDEFINED))) != 0;
                retval = true;
            }
        } catch (Exception ex) {
            // a failed read is reported as false
            Log.e(TAG, "read failed", ex);
        } finally {
            if (cursor != null) { cursor.close(); }
        }
        return retval;
    }

    @Override
    public boolean update(SQLiteDatabase database) {
        // Same path as create, so updating a key with no row inserts one.
        return save(database);
    }

    @Override
    public boolean delete(SQLiteDatabase database) {
        boolean retval = false;
        try {
            database = database != null ? database : DBManager.getDefaultDatabase();
            // PrimaryKeyWhereClause yields the placeholder clause, giving DELETE FROM
            // 'EntityDocument' WHERE entity_document_id=? for the key bound below.
            String sqlStmt = String.format("DELETE FROM '%s' WHERE %s", TABLE_NAME, PrimaryKeyWhereClause(this.entityDocumentId));
            SQLiteStatement statement = database.compileStatement(sqlStmt);
            try {
                // A null key is bound as the text "null", so only a row stored under that literal
                // string would be removed.
                statement.bindString(1, this.entityDocumentId != null ? this.entityDocumentId : "null");
                statement.execute();
            } finally {
                statement.close();
            }
            // execute reports nothing about affected rows, so true means the statement ran, even
            // when no row had this key.
            retval = true;
        } catch (Exception ex) {
            // a failed delete is reported as false
            Log.e(TAG, "delete failed", ex);
        }
        return retval;
    }

    public boolean save(SQLiteDatabase database) {
        boolean retval = false;
        // Defaults are filled before binding because positions 6 and 7 are bound with bindString
        // and have no null branch.
        if (this.createdDtTm == null) { this.createdDtTm = new Date(); }
        if (this.createdId == null) { this.createdId = "00000000-0000-0000-0000-000000000000"; }
        database = database != null ? database : DBManager.getDefaultDatabase();
        String sqlStmt = "INSERT OR REPLACE INTO '" + TABLE_NAME
                + "' ("
                + COLUMN_ENTITYDOCUMENTID + ", "
                + COLUMN_ENTITYID + ", "
                + COLUMN_ENTITYTYPECD + ", "
                + COLUMN_DOCUMENTID + ", "
                + COLUMN_ISACTIVE + ", "
                + COLUMN_CREATEDDTTM + ", "
                + COLUMN_CREATEDID + ", "
                + COLUMN_MODIFIEDDTTM + ", "
                + COLUMN_MODIFIEDID + ", "
                + COLUMN_ROWHASH + ", "
                + COLUMN_ROWHASHPROVIDERID + ", "
                + COLUMN_ISSYSTEMDEFINED + " "
                + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        // compileStatement sits outside the try, so a failure here or in getting the default
        // database reaches the caller as an exception instead of a false result.
        SQLiteStatement statement = database.compileStatement(sqlStmt);
        try {
            statement.bindString(1, this.entityDocumentId);
            if (this.entityId != null) { statement.bindString(2, this.entityId); } else { statement.bindNull(2); }
            if (this.entityTypeCd != null) { statement.bindString(3, this.entityTypeCd); } else { statement.bindNull(3); }
            if (this.documentId != null) { statement.bindString(4, this.documentId); } else { statement.bindNull(4); }
            // Booleans are stored as the text 1 or 0, which read turns back into true or false
            // through getInt.
            statement.bindString(5, Integer.toString(this.isActive ? 1 : 0));
            statement.bindString(6, DateHelper.formatISO8601(this.createdDtTm, false));
            statement.bindString(7, this.createdId);
            if (this.modifiedDtTm != null) { statement.bindString(8, DateHelper.formatISO8601(this.modifiedDtTm, false)); } else { statement.bindNull(8); }
            if (this.modifiedId != null) { statement.bindString(9, this.modifiedId); } else { statement.bindNull(9); }
            if (this.rowHash != null) { statement.bindString(10, this.rowHash); } else { statement.bindNull(10); }
            if (this.rowHashProviderId != null) { statement.bindString(11, this.rowHashProviderId); } else { statement.bindNull(11); }
            statement.bindString(12, Integer.toString(this.isSystemDefined ? 1 : 0));
            // executeInsert returns the new row id or -1 on failure, so any other value counts as
            // success; with REPLACE an existing row with the same key is removed first.
            retval = statement.executeInsert() != -1;
        } catch (Exception ex) {
            // a failed save is reported as false
            Log.e(TAG, "save failed", ex);
        } finally {
            // Closed on every path once compiled, including after a logged failure.
            statement.close();
        }
        return retval;
    }

    // the key value is bound to the placeholder by the caller
    private String PrimaryKeyWhereClause(String currentId) {
        String retval = "";
        retval += String.format("%s=? ", COLUMN_ENTITYDOCUMENTID);
        return retval;
    }

}
