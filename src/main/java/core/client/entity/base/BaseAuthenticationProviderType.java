/*
 * Maps one row of the AuthenticationProviderType table to public fields and stores it in a
 * SQLCipher database. save writes all fourteen columns with INSERT OR REPLACE, and both create and
 * update delegate to it. read loads a row by primary key into this object, and delete removes the
 * row that matches the current id. The ToMany method fetches the AuthenticationProvider rows whose
 * type id equals this one through AuthenticationProviderManager. read, delete and save use
 * DBManager's default database when given a null one. Booleans are stored as 1 or 0, and dates are
 * stored as ISO 8601 text.
 */
package core.client.entity.base;

import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.AuthenticationProvider;
import core.client.entity.AuthenticationProviderManager;

import intouch.client.common.DBManager;
import intouch.client.common.entities.BaseEntity;
import intouch.client.common.interfaces.IUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

// Table 'AUTHENTICATIONPROVIDERTYPE'
@SuppressWarnings("unused")
public class BaseAuthenticationProviderType extends BaseEntity {

    /**
     * Log tag that read, delete and save use when they catch an exception.
     */
    private final static String TAG = (BaseAuthenticationProviderType.class.getSimpleName());

    // Table = "AuthenticationProviderType"
    public final static String TABLE_NAME = "AuthenticationProviderType"; //$NON-NLS-1$

    //
    // Fields
    //
    // Field = "authenticationProviderTypeId"
    public final static String COLUMN_AUTHENTICATIONPROVIDERTYPEID = "authentication_provider_type_id"; //$NON-NLS-1$

    // Field = "name"
    public final static String COLUMN_NAME = "name"; //$NON-NLS-1$

    // Field = "handlerAssemblyName"
    public final static String COLUMN_HANDLERASSEMBLYNAME = "handler_assembly_name"; //$NON-NLS-1$

    // Field = "handlerClassName"
    public final static String COLUMN_HANDLERCLASSNAME = "handler_class_name"; //$NON-NLS-1$

    // Field = "isUserDefined"
    public final static String COLUMN_ISUSERDEFINED = "user_defined_ind"; //$NON-NLS-1$

    // Field = "isLocalPasswordRequired"
    public final static String COLUMN_ISLOCALPASSWORDREQUIRED = "local_password_required_ind"; //$NON-NLS-1$

    // Field = "isActive"
    public final static String COLUMN_ISACTIVE = "active_ind"; //$NON-NLS-1$

    // Field = "createdDtTm"
    public final static String COLUMN_CREATEDDTTM = "created_dt_tm"; //$NON-NLS-1$

    // Field = "createdId"
    public final static String COLUMN_CREATEDID = "created_id"; //$NON-NLS-1$

    // Field = "modifiedDtTm"
    public final static String COLUMN_MODIFIEDDTTM = "modified_dt_tm"; //$NON-NLS-1$

    // Field = "modifiedId"
    public final static String COLUMN_MODIFIEDID = "modified_id"; //$NON-NLS-1$

    // Field = "rowHash"
    public final static String COLUMN_ROWHASH = "row_hash"; //$NON-NLS-1$

    // Field = "rowHashProviderId"
    public final static String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id"; //$NON-NLS-1$

    // Field = "isSystemDefined"
    public final static String COLUMN_ISSYSTEMDEFINED = "system_defined_ind"; //$NON-NLS-1$

    //
    // Public Instance Variables (Virtual Properties)
    //

    // Property = "authenticationProviderTypeId"
    public String authenticationProviderTypeId;

    // Property = "name"
    public String name;

    // Property = "handlerAssemblyName"
    public String handlerAssemblyName;

    // Property = "handlerClassName"
    public String handlerClassName;

    // Property = "isUserDefined"
    public boolean isUserDefined;

    // Property = "isLocalPasswordRequired"
    public boolean isLocalPasswordRequired;

    // Property = "isActive"
    public boolean isActive;

    // Property = "createdDtTm"
    public Date createdDtTm; // dateiso8601

    // Property = "createdId"
    public String createdId; // guid

    // Property = "modifiedDtTm"
    public Date modifiedDtTm; // dateiso8601

    // Property = "modifiedId"
    public String modifiedId;

    // Property = "rowHash"
    public String rowHash;

    // Property = "rowHashProviderId"
    public String rowHashProviderId;

    // Property = "isSystemDefined"
    public boolean isSystemDefined;

    public IUser userContext;

    //
    // Constructors
    //
    public BaseAuthenticationProviderType() {
        // Defaults for a new entity: the creation time is now, the creator id is the fixed default
        // string, and the primary key is left null for the caller to assign.
        super();

        createdDtTm = new Date();
        createdId = "00000000-0000-0000-0000-000000000000";
        authenticationProviderTypeId = null;

        createdId = "00000000-0000-0000-0000-000000000000";
    }

    /**
     * Only the primary key is set, and the other fields keep Java defaults (null or false).
     * createdDtTm and createdId therefore stay null until save fills them in.
     */
    public BaseAuthenticationProviderType(final String pkValue) {
        // Set primary key
        authenticationProviderTypeId = pkValue;
    }

    /**
     * The no-arg defaults are applied first, then initialize overwrites every field when
     * entityData is of this type. For any other BaseEntity the defaults remain.
     */
    public BaseAuthenticationProviderType(BaseEntity entityData) {
        this();
        this.initialize(entityData);
    }

    //
    // Callable Functions
    //

    // ToMany Functions
    public List<AuthenticationProvider> authenticationProvidersByAuthenticationProviderTypeId(SQLiteDatabase db) {
        // The query is built as literal SQL text and not bound, so the id is embedded in the WHERE
        // clause below.
        AuthenticationProviderManager mgr = new AuthenticationProviderManager();
        Class<AuthenticationProvider> c = AuthenticationProvider.class;

        // quotes are doubled so the id cannot break out of the SQL literal
        Object[] whereBinds = {(authenticationProviderTypeId != null ? authenticationProviderTypeId.replace("'", "''") : null)};
        // Example: an id of ab'c becomes ab''c, which gives SELECT * FROM AuthenticationProvider
        // WHERE authentication_provider_type_id = 'ab''c'.
        final String whereClause = "authentication_provider_type_id = '%s'";

        String query = String.format("SELECT * FROM AuthenticationProvider WHERE %s", String.format(whereClause, whereBinds));
        // The caller's db is passed through unchanged, and the list or failure result is whatever
        // AuthenticationProviderManager.readAll returns.
        List<AuthenticationProvider> ret = mgr.readAll(c, query, db);
        return ret;
    }

    //
    // Implementation of abstract function
    //
    @Override
    public void initialize(BaseEntity entityData) {
        // Any other entity type is ignored and leaves this object unchanged. The Date fields are
        // copied by reference, so both objects share the same Date instances and a change to one
        // shows in the other.
        if (entityData instanceof BaseAuthenticationProviderType) {
            BaseAuthenticationProviderType templateObj = (BaseAuthenticationProviderType) entityData;

            this.authenticationProviderTypeId = templateObj.authenticationProviderTypeId;
            this.name = templateObj.name;
            this.handlerAssemblyName = templateObj.handlerAssemblyName;
            this.handlerClassName = templateObj.handlerClassName;
            this.isUserDefined = templateObj.isUserDefined;
            this.isLocalPasswordRequired = templateObj.isLocalPasswordRequired;
            this.isActive = templateObj.isActive;
            this.createdDtTm = templateObj.createdDtTm;
            this.createdId = templateObj.createdId;
            this.modifiedDtTm = templateObj.modifiedDtTm;
            this.modifiedId = templateObj.modifiedId;
            this.rowHash = templateObj.rowHash;
            this.rowHashProviderId = templateObj.rowHashProviderId;
            this.isSystemDefined = templateObj.isSystemDefined;
        }
    }

    // This function clears out all existing fields
    public void clear() {
        // Every field goes back to its Java default, including the creation stamps. If the object
        // is saved afterwards, save fills createdDtTm and createdId again.
        this.authenticationProviderTypeId = null;
        this.name = null;
        this.handlerAssemblyName = null;
        this.handlerClassName = null;
        this.isUserDefined = false;
        this.isLocalPasswordRequired = false;
        this.isActive = false;
        this.createdDtTm = null;
        this.createdId = null;
        this.modifiedDtTm = null;
        this.modifiedId = null;
        this.rowHash = null;
        this.rowHashProviderId = null;
        this.isSystemDefined = false;
    }

    //
    // extended functions
    //

    @Override
    public boolean create(SQLiteDatabase transactionDatabase) {
        // Insert and update share save, because INSERT OR REPLACE accepts both a new id and an
        // existing one.
        return save(transactionDatabase);
    }

    @Override
    public boolean read(final String pkValue, SQLiteDatabase transactionDatabase) {

        boolean retval = false;

        SQLiteDatabase database = transactionDatabase;

        Cursor cursor = null;

        try {
            // A null pkValue falls back to this object's own id, so read(null, db) refreshes the
            // current entity from the table.
            String usePkValue = pkValue;
            if (usePkValue == null) {
                usePkValue = this.authenticationProviderTypeId;
            }
            if (database == null) {
                database = DBManager.getDefaultDatabase();
            }
            String selectQuery = "SELECT * FROM 'AuthenticationProviderType' WHERE authentication_provider_type_id = ? ;";
            List<String> qBinds = new ArrayList<String>();

            if (usePkValue != null) {
                qBinds.add(0, usePkValue);
            } else if (this.authenticationProviderTypeId != null) {
                qBinds.add(0, this.authenticationProviderTypeId);
            }

            // The key is passed as a bind argument for the ? placeholder and is not written into
            // the SQL text.
            cursor = database.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));

            // only the first returned row is used
            if (cursor.moveToFirst()) {

                // Columns are looked up by name. Booleans read back as true for any non-zero int,
                // which matches the 1 or 0 that save writes. Dates are parsed from the ISO 8601
                // text that save stores.
                this.authenticationProviderTypeId = cursor.getString(cursor.getColumnIndex("authentication_provider_type_id"));
                this.name = cursor.getString(cursor.getColumnIndex("name"));
                this.handlerAssemblyName = cursor.getString(cursor.getColumnIndex("handler_assembly_name"));
                this.handlerClassName = cursor.getString(cursor.getColumnIndex("handler_class_name"));
                this.isUserDefined = (cursor.getInt(cursor.getColumnIndex("user_defined_ind")) != 0);
                this.isLocalPasswordRequired = (cursor.getInt(cursor.getColumnIndex("local_password_required_ind")) != 0);
                this.isActive = (cursor.getInt(cursor.getColumnIndex("active_ind")) != 0);
                this.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("created_dt_tm")));
                this.createdId = cursor.getString(cursor.getColumnIndex("created_id"));
                this.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("modified_dt_tm")));
                this.modifiedId = cursor.getString(cursor.getColumnIndex("modified_id"));
                this.rowHash = cursor.getString(cursor.getColumnIndex("row_hash"));
                this.rowHashProviderId = cursor.getString(cursor.getColumnIndex("row_hash_provider_id"));
                this.isSystemDefined = (cursor.getInt(cursor.getColumnIndex("system_defined_ind")) != 0);

                // The result is true only when a row was found. If no row matches, the fields keep
                // their old values and false is returned.
                retval = true;
            }
        }
        // if we get an error we return false
        catch (Exception ex) {
            Log.e(TAG, "read failed", ex);
            retval = false;
        } finally {
            if (cursor != null) {
                // The cursor is closed on success, on a missing row and on an exception.
                cursor.close();
            }
        }
        return retval;
    }

    @Override
    public boolean update(SQLiteDatabase transactionDatabase) {
        return save(transactionDatabase);
    }

    @Override
    public boolean delete(SQLiteDatabase transactionDatabase) {

        boolean retval = false;

        SQLiteDatabase database = transactionDatabase;

        try {
            if (database == null) {
                database = DBManager.getDefaultDatabase();
            }

            // The key comes from PrimaryKeyWhereClause, which builds a quoted literal from this
            // object's id, so the statement has no bind parameters.
            String sqlStmt = String.format("DELETE FROM 'AuthenticationProviderType' WHERE %s", PrimaryKeyWhereClause(this.authenticationProviderTypeId));

            SQLiteStatement stmt = database.compileStatement(sqlStmt);
            try {
                stmt.execute();
            } finally {
                stmt.close();
            }

            // Success means the statement ran. Deleting an id with no matching row still returns
            // true.
            retval = true;
        } catch (Exception ex) {
            Log.e(TAG, "delete failed", ex);
            retval = false;
        }

        return retval;
    }

    //
    // standard save routine
    public boolean save(SQLiteDatabase transactionDatabase) {
        boolean exitVal = false;

        // Creation stamps are filled only when they are absent. A row that was read and then saved
        // again therefore keeps its original creation time and creator.
        if (this.createdDtTm == null) {
            this.createdDtTm = new Date();
        }

        if (this.createdId == null) {
            this.createdId = "00000000-0000-0000-0000-000000000000";
        }

        SQLiteDatabase database = transactionDatabase;
        if (database == null) {
            database = DBManager.getDefaultDatabase();
        }

        // INSERT OR REPLACE removes any existing row that conflicts on a unique key and then
        // inserts this one. The column order here must match bind indices 1 to 14 below. The
        // statement is compiled before the try, so a failure here reaches the caller as an
        // exception instead of a false result.
        SQLiteStatement stmt = database.compileStatement("INSERT OR REPLACE INTO 'AuthenticationProviderType' (authentication_provider_type_id, name, handler_assembly_name, handler_class_name, user_defined_ind, local_password_required_ind, active_ind, created_dt_tm, created_id, modified_dt_tm, modified_id, row_hash, row_hash_provider_id, system_defined_ind ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        try {
            stmt.bindString(1, this.authenticationProviderTypeId);
            if (this.name != null) {
                stmt.bindString(2, this.name);
            } else {
                stmt.bindNull(2);
            }

            if (this.handlerAssemblyName != null) {
                stmt.bindString(3, this.handlerAssemblyName);
            } else {
                stmt.bindNull(3);
            }

            if (this.handlerClassName != null) {
                stmt.bindString(4, this.handlerClassName);
            } else {
                stmt.bindNull(4);
            }
            // Booleans are bound as the text 1 or 0. read and the manager turn them back into
            // booleans with getInt != 0.
            stmt.bindString(5, Integer.toString(isUserDefined ? 1 : 0));
            stmt.bindString(6, Integer.toString(isLocalPasswordRequired ? 1 : 0));
            stmt.bindString(7, Integer.toString(isActive ? 1 : 0));
            // createdDtTm and createdId cannot be null at this point, because the defaults above
            // were applied first.
            stmt.bindString(8, DateHelper.formatISO8601(this.createdDtTm,false));
            stmt.bindString(9, this.createdId);
            if (this.modifiedDtTm != null) {
                stmt.bindString(10, DateHelper.formatISO8601(this.modifiedDtTm,false));
            } else {
                stmt.bindNull(10);
            }

            if (this.modifiedId != null) {
                stmt.bindString(11, this.modifiedId);
            } else {
                stmt.bindNull(11);
            }

            if (this.rowHash != null) {
                stmt.bindString(12, this.rowHash);
            } else {
                stmt.bindNull(12);
            }

            if (this.rowHashProviderId != null) {
                stmt.bindString(13, this.rowHashProviderId);
            } else {
                stmt.bindNull(13);
            }
            stmt.bindString(14, Integer.toString(isSystemDefined ? 1 : 0));

            // executeInsert returns -1 when the row could not be written
            if (stmt.executeInsert() != -1) {
                exitVal = true;
            }
        } catch (Exception ex) {
            Log.e(TAG, "save failed", ex);
            exitVal = false;
        } finally {
            // The statement is closed whether the insert succeeded, returned -1 or threw.
            stmt.close();
        }

        return exitVal;
    }

    //
    // standard primary key where clause
    private String PrimaryKeyWhereClause(final String pkValue) {
        String retval = "";

        // The clause is built from this object's id, with single quotes doubled. For example, an
        // id of x'y gives authentication_provider_type_id='x''y' followed by a trailing space.
        retval += String.format("authentication_provider_type_id='%s' ", this.authenticationProviderTypeId != null ? this.authenticationProviderTypeId.replace("'", "''") : "null");
        return retval;

    }
}
