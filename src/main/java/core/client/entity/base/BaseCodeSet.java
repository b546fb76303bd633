/*
 * Maps one row of the CodeSet table onto public fields and reads, writes and deletes that row
 * through SQLCipher. read loads a row by key with a bound parameter. save writes all eleven
 * columns with INSERT OR REPLACE, and create and update both call it. delete removes the row whose
 * key is in codeSetId. Two helper queries load the CodeValueGroup and CodeValue rows that share
 * this code set's id through their managers. The database methods log any failure and report it as
 * false.
 */
package core.client.entity.base;

import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.CodeValue;
import core.client.entity.CodeValueGroup;
import core.client.entity.CodeValueGroupManager;
import core.client.entity.CodeValueManager;

import intouch.client.common.DBManager;
import intouch.client.common.entities.BaseEntity;
import intouch.client.common.interfaces.IUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

//-----------------------------
// Code Set table
//-----------------------------
public class BaseCodeSet extends BaseEntity {
    private static final String TAG = BaseCodeSet.class.getSimpleName();

    /**
     * These table and column names are shared with BaseCodeSetManager, which reads the same
     * columns when building objects.
     */
    public static final String TABLE_NAME = "CodeSet";
    public static final String COLUMN_CODESETID = "code_set_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_ISACTIVE = "active_ind";
    public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
    public static final String COLUMN_CREATEDID = "created_id";
    public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
    public static final String COLUMN_MODIFIEDID = "modified_id";
    public static final String COLUMN_ROWHASH = "row_hash";
    public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
    public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";

    public String codeSetId;
    public String name;
    public String description;
    public boolean isActive;
    public Date createdDtTm;
    public String createdId;
    public Date modifiedDtTm;
    public String modifiedId;
    public String rowHash;
    public String rowHashProviderId;
    public boolean isSystemDefined;
    /**
     * Not read, written or copied by any method here.
     */
    public IUser userContext;

    /**
     * Sets the creation time at construction, so a new object saved without changes keeps that
     * moment rather than the save time.
     */
    public BaseCodeSet() {
        this.createdDtTm = new Date();
        this.createdId = "00000000-0000-0000-0000-000000000000";
        codeSetId = null;
        this.createdId = "00000000-0000-0000-0000-000000000000";
    }

    public BaseCodeSet(BaseEntity data) {
        this();
        initialize(data);
    }

    /**
     * Does not chain to the no-argument constructor, so createdDtTm and createdId stay null until
     * save fills them in.
     */
    public BaseCodeSet(String primaryKey) {
        this.codeSetId = primaryKey;
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escapeSql(String value) {
        // Example: it's becomes it''s, and null passes through as null.
        return value != null ? value.replace("'", "''") : null;
    }

    public List<CodeValueGroup> codeValueGroupsByCodeSetId(SQLiteDatabase database){
        CodeValueGroupManager mgr = new CodeValueGroupManager();
        Class<CodeValueGroup> c =  CodeValueGroup.class;
        // The id is quoted into the SQL text rather than bound, with escapeSql doubling any quote.
        // A null codeSetId makes escapeSql return null, which %s formats as the text null inside
        // the quotes.
        String query =  String.format("SELECT * FROM CodeValueGroup WHERE %s",
                String.format("code_set_id = '%s'",escapeSql(this.codeSetId)));

        // Returns whatever the manager returns, including null when the read fails.
        List<CodeValueGroup> ret = mgr.readAll(c,query,database);
        return ret;
    }

    public List<CodeValue> codeValuesByCodeSetId(SQLiteDatabase database){
        CodeValueManager mgr = new CodeValueManager();
        Class<CodeValue> c =  CodeValue.class;
        // Uses the same quoting as codeValueGroupsByCodeSetId, against the CodeValue table.
        String query =  String.format("SELECT * FROM CodeValue WHERE %s",
                String.format("code_set_id = '%s'",escapeSql(this.codeSetId)));

        List<CodeValue> ret = mgr.readAll(c,query,database);
        return ret;
    }

    @Override
    public void initialize(BaseEntity entityData) {
        // Entities of any other type are ignored and leave this object unchanged, and userContext
        // is not copied.
        if (entityData instanceof BaseCodeSet) {
            BaseCodeSet data = (BaseCodeSet)entityData;

            codeSetId            = data.codeSetId;
            name                 = data.name;
            description          = data.description;
            isActive             = data.isActive;
            createdDtTm          = data.createdDtTm;
            createdId            = data.createdId;
            modifiedDtTm         = data.modifiedDtTm;
            modifiedId           = data.modifiedId;
            rowHash              = data.rowHash;
            rowHashProviderId    = data.rowHashProviderId;
            isSystemDefined      = data.isSystemDefined;
        }
    }

    /**
     * Resets every column field to null or false but leaves userContext as it is.
     */
    public void clear() {
        codeSetId            = null;
        name                 = null;
        description          = null;
        isActive             = false;
        createdDtTm          = null;
        createdId            = null;
        modifiedDtTm         = null;
        modifiedId           = null;
        rowHash              = null;
        rowHashProviderId    = null;
        isSystemDefined      = false;
    }

    @Override
    public boolean create(SQLiteDatabase transactionDatabase) {
        // save uses INSERT OR REPLACE, so create on an existing key replaces that row instead of
        // failing.
        return this.save(transactionDatabase);
    }

    @Override
    public boolean read(String primaryKey, SQLiteDatabase transactionDatabase) {
        boolean ret = false;
        // Falls back to DBManager's default database when no transaction database is passed, as
        // delete and save also do.
        SQLiteDatabase database = transactionDatabase;
        Cursor cursor = null;

        try {
            if (primaryKey == null) {
                // A null key means re-reading the row for this object's own codeSetId.
                primaryKey = this.codeSetId;
            }
            if (database == null) {
                database = DBManager.getDefaultDatabase();
            }

            // The key is passed as a bound parameter, so quotes in it need no escaping here.
            String selectQuery = "SELECT * FROM '" + TABLE_NAME + "' WHERE " + COLUMN_CODESETID + " = ? ;";
            List<String> qBinds = new ArrayList<>();

            if (primaryKey != null) {
                qBinds.add(primaryKey);
            } else if (this.codeSetId != null) {
                qBinds.add(this.codeSetId);
            }

            cursor = database.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));
            // Only the first matching row is used. With no match the method returns false and
            // leaves the fields as they were.
            if (cursor.moveToFirst()) {
                this.codeSetId  = cursor.getString(cursor.getColumnIndex(BaseCodeSet.COLUMN_CODESETID));
                this.name       = cursor.getString(cursor.getColumnIndex(BaseCodeSet.COLUMN_NAME));
                this.description    = cursor.getString(cursor.getColumnIndex(BaseCodeSet.COLUMN_DESCRIPTION));
                this.isActive = (cursor.getInt(cursor.getColumnIndex(BaseCodeSet.COLUMN_ISACTIVE)) != 0);
                this.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseCodeSet.COLUMN_CREATEDDTTM)));
                this.createdId = cursor.getString(cursor.getColumnIndex(BaseCodeSet.COLUMN_CREATEDID));
                this.modifiedDtTm  = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseCodeSet.COLUMN_MODIFIEDDTTM)));
                this.modifiedId    = cursor.getString(cursor.getColumnIndex(BaseCodeSet.COLUMN_MODIFIEDID));
                this.rowHash         = cursor.getString(cursor.getColumnIndex(BaseCodeSet.COLUMN_ROWHASH));
                this.rowHashProviderId   = cursor.getString(cursor.getColumnIndex(BaseCodeSet.COLUMN_ROWHASHPROVIDERID));
                this.isSystemDefined = (cursor.getInt(cursor.getColumnIndex(BaseCodeSet.COLUMN_ISSYSTEMDEFINED)) != 0);

                ret = true;
            }
        } catch (Exception e) {
            // a failed read reports false
            Log.e(TAG, "read failed", e);
        } finally {
            // The cursor is closed even when reading a column or parsing a date throws.
            if (cursor != null) cursor.close();
        }

        return ret;
    }

    @Override
    public boolean update(SQLiteDatabase transactionDatabase) {
        // Same as create: the whole row is rewritten from the current field values, including the
        // created fields.
        return this.save(transactionDatabase);
    }

    @Override
    public boolean delete(SQLiteDatabase transactionDatabase) {
        boolean ret = false;
        SQLiteDatabase database = transactionDatabase;
        SQLiteStatement stmt = null;

        try {
            if (database == null) {
                database = DBManager.getDefaultDatabase();
            }

            // The where clause is built from this.codeSetId, giving for example code_set_id='abc'
            // for id abc.
            String sqlStmt = String.format("DELETE FROM '%s' WHERE %s",
                    TABLE_NAME,
                    this.PrimaryKeyWhereClause(this.codeSetId));

            stmt = database.compileStatement(sqlStmt);
            stmt.execute();

            // true means the statement ran, not that a row existed, so deleting a missing id still
            // returns true.
            ret = true;
        } catch (Exception e) {
            // a failed delete reports false
            Log.e(TAG, "delete failed", e);
        } finally {
            if (stmt != null) stmt.close();
        }

        return ret;
    }

    public boolean save(SQLiteDatabase transactionDatabase) {
        boolean ret = false;

        // Fills in the creation time and creator id when a constructor or clear left them null,
        // because columns 5 and 6 are bound with bindString.
        if (this.createdDtTm == null) this.createdDtTm = new Date();
        if (this.createdId == null) this.createdId = "00000000-0000-0000-0000-000000000000";

        SQLiteDatabase database = transactionDatabase;
        if (database == null) database = DBManager.getDefaultDatabase();

        String sqlStmt = "INSERT OR REPLACE INTO '" + TABLE_NAME + "' (" +
                BaseCodeSet.COLUMN_CODESETID + ", " +
                BaseCodeSet.COLUMN_NAME + ", " +
                BaseCodeSet.COLUMN_DESCRIPTION + ", " +
                BaseCodeSet.COLUMN_ISACTIVE + ", " +
                BaseCodeSet.COLUMN_CREATEDDTTM + ", " +
                BaseCodeSet.COLUMN_CREATEDID + ", " +
                BaseCodeSet.COLUMN_MODIFIEDDTTM + ", " +
                BaseCodeSet.COLUMN_MODIFIEDID + ", " +
                BaseCodeSet.COLUMN_ROWHASH + ", " +
                BaseCodeSet.COLUMN_ROWHASHPROVIDERID + ", " +
                BaseCodeSet.COLUMN_ISSYSTEMDEFINED + " ) ";
        sqlStmt += "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        // Compiled outside the try, so a failure here propagates to the caller instead of
        // returning false.
        SQLiteStatement stmt = database.compileStatement(sqlStmt);
        try {
            stmt.bindString(1, this.codeSetId);
            if (this.name != null) {
                stmt.bindString(2, this.name);
            } else {
                stmt.bindNull(2);
            }
            if (this.description != null) {
                stmt.bindString(3, this.description);
            } else {
                stmt.bindNull(3);
            }

            // Booleans are written as the text 1 or 0, and read and the managers turn them back
            // with getInt() != 0.
            stmt.bindString(4, Integer.toString(this.isActive ? 1 : 0));

            // Written as ISO 8601 through DateHelper, the same form that read parses.
            stmt.bindString(5, DateHelper.formatISO8601(this.createdDtTm, false));
            stmt.bindString(6, this.createdId);

            if (this.modifiedDtTm != null) {
                stmt.bindString(7, DateHelper.formatISO8601(this.modifiedDtTm, false));
            } else {
                stmt.bindNull(7);
            }

            if (this.modifiedId != null) {
                stmt.bindString(8, this.modifiedId);
            } else {
                stmt.bindNull(8);
            }

            if (this.rowHash != null) {
                stmt.bindString(9, this.rowHash);
            } else {
                stmt.bindNull(9);
            }

            if (this.rowHashProviderId != null) {
                stmt.bindString(10, this.rowHashProviderId);
            } else {
                stmt.bindNull(10);
            }

            stmt.bindString(11, Integer.toString(this.isSystemDefined ? 1 : 0));

            // executeInsert returns -1 when no row was inserted, which reports false.
            long result = stmt.executeInsert();
            if (result != -1) {
                ret = true;
            }
        } catch (Exception e) {
            // a failed save reports false
            Log.e(TAG, "save failed", e);
        } finally {
            // Closed on every path through the try, including a failed bind or insert.
            stmt.close();
        }

        return ret;

    }

    /**
     * The primaryKey argument is not read. The clause always uses this.codeSetId, escaped and
     * quoted, and a null id gives code_set_id='null'.
     */
    private String PrimaryKeyWhereClause(String primaryKey) {
        String sb = "";

        sb += String.format("%s='%s' ",
                COLUMN_CODESETID,
                (this.codeSetId != null ? escapeSql(this.codeSetId) : "null")
        );

        return sb;
    }
}
