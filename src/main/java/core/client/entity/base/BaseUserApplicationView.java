package core.client.entity.base;

import android.text.TextUtils;
import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.ApplicationView;
import core.client.entity.Presentation;
import core.client.entity.User;

import intouch.client.common.DBManager;
import intouch.client.common.entities.BaseEntity;
import intouch.client.common.interfaces.IUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/**
 * Base Model class representing UserApplicationView
 */
public class BaseUserApplicationView extends BaseEntity {

    /**
     * The table name is also written literally in save()'s INSERT statement, so renaming it here
     * alone leaves save() writing to the old table.
     */
    public static final String TABLE_NAME = "UserApplicationView";

    @SuppressWarnings("unused")
    private static final String TAG = BaseUserApplicationView.class.getSimpleName();

    public IUser userContext;                               // The user context associated with this entity

    public ApplicationView applicationView;                 // The ApplicationView record associated with this object. Use getAssociatedApplicationView to retrieve it.

    public Presentation pluginPresentation;                 // The Presentation record associated with this object. Use getAssociatedPluginPresentation to retrieve it.

    public User user;                                       // The User record associated with this object. Use getAssociatedUser to retrieve it.


    /**
     * Column names must match the column list written literally in save()'s INSERT. A rename here
     * alone leaves save() using the old name.
     */
    public static final String COLUMN_USERAPPLICATIONVIEWID = "user_application_view_id";
    public String userApplicationViewId;                    // Primary key; uniquely identifies the UserApplicationView record.


    public static final String COLUMN_USERID = "user_id";
    public String userId;                                   // References the User who owns the view.


    public static final String COLUMN_APPLICATIONVIEWID = "application_view_id";
    public String applicationViewId;                        // References the view.


    public static final String COLUMN_PLUGINPRESENTATIONID = "plugin_presentation_id";
    public String pluginPresentationId;                     // References the plugin Presentation that implements the ApplicationView


    /**
     * Stored as 0 or 1. read() and the manager treat any nonzero stored value as true.
     */
    public static final String COLUMN_ISACTIVE = "active_ind";
    public boolean isActive;                                // Active Indicator


    public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
    public Date createdDtTm;                                // The date/time of the record creation


    public static final String COLUMN_CREATEDID = "created_id";
    public String createdId;                                // The unique identifier associated with the entity creator


    public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
    public Date modifiedDtTm;                               // Date/time the record was modified


    public static final String COLUMN_MODIFIEDID = "modified_id";
    public String modifiedId;                               // User id which modified the record


    public static final String COLUMN_ROWHASH = "row_hash";
    public String rowHash;                                  // Row hash


    public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
    public String rowHashProviderId;                        // Id of the row hash provider


    public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";
    public boolean isSystemDefined;                         // Indicates that this instance of an entity is system defined versus user defined.



    /**
     * Instantiates a new BaseUserApplicationView
     */
    public BaseUserApplicationView() {
        super();
        // The creation audit fields get defaults here so a new object can be saved without setting
        // them. save() applies the same defaults again for objects built by other paths.
        this.createdDtTm = new Date();
        this.createdId = "00000000-0000-0000-0000-000000000000";
        this.userApplicationViewId = null;
        this.createdId = "00000000-0000-0000-0000-000000000000";
    }

    /**
     * Instantiates a new BaseUserApplicationView with the specified primary key
     * @param pk the primary key of this object
     */
    public BaseUserApplicationView(String pk) {
        // This constructor does not chain to this(), so createdDtTm and createdId stay null until
        // save() fills them in.
        this.userApplicationViewId = pk;
    }

    /**
     * Alternate way to create one object using another. Needed for inheritance.
     * @param entity Base Entity to copy all the fields from
     */
    public BaseUserApplicationView(BaseEntity entity) {
        // this() runs first so the audit defaults are in place. initialize() then overwrites them
        // only when entity is a BaseUserApplicationView; any other type keeps the defaults and a
        // null key.
        this();
        this.initialize(entity);
    }

    /**
     * Gets the ApplicationView object associated with this class. Reuses the cached instance while the id is unchanged.
     * @return the associated ApplicationView object
     */
    public ApplicationView getAssociatedApplicationView(SQLiteDatabase transactionDatabase) {
        // Look up the object, if we haven't previously found it
        if (this.applicationView == null || !TextUtils.equals(applicationView.applicationViewId, this.applicationViewId)) {
            // A fresh instance is built so that no fields from an earlier lookup carry over.
            applicationView = new ApplicationView();
            applicationView.applicationViewId = this.applicationViewId;
            // Passing null makes read() use the id just assigned. If no row matches, the object is
            // still cached and returned with only its id set.
            applicationView.read(null, transactionDatabase);
        }
        return applicationView;
    }


    /**
     * Gets the Presentation object associated with this class. Reuses the cached instance while the id is unchanged.
     * @return the associated Presentation object
     */
    public Presentation getAssociatedPluginPresentation(SQLiteDatabase transactionDatabase) {
        // Look up the object, if we haven't previously found it
        if (this.pluginPresentation == null || !TextUtils.equals(pluginPresentation.presentationId, this.pluginPresentationId)) {
            pluginPresentation = new Presentation();
            pluginPresentation.presentationId = this.pluginPresentationId;
            // As above, a failed read still caches and returns a Presentation holding only its id.
            pluginPresentation.read(null, transactionDatabase);
        }
        return pluginPresentation;
    }


    /**
     * Gets the User object associated with this class. Reuses the cached instance while the id is unchanged.
     * @return the associated User object
     */
    public User getAssociatedUser(SQLiteDatabase transactionDatabase) {
        // Look up the object, if we haven't previously found it
        if (this.user == null || !TextUtils.equals(user.userId, this.userId)) {
            user = new User();
            user.userId = this.userId;
            // As above, a failed read still caches and returns a User holding only its id.
            user.read(null, transactionDatabase);
        }
        return user;
    }


    /**
     * Initializes the fields of this object with the specified entity
     * @param entityData the entity to initailize the fields with
     */
    @Override
    public void initialize(BaseEntity entityData) {
        // Other BaseEntity types are ignored and the fields keep their current values. The cached
        // associated objects and userContext are never copied.
        if (entityData instanceof BaseUserApplicationView) {
            BaseUserApplicationView entity = (BaseUserApplicationView) entityData;
            this.userApplicationViewId = entity.userApplicationViewId;
            this.userId = entity.userId;
            this.applicationViewId = entity.applicationViewId;
            this.pluginPresentationId = entity.pluginPresentationId;
            this.isActive = entity.isActive;
            this.createdDtTm = entity.createdDtTm;
            this.createdId = entity.createdId;
            this.modifiedDtTm = entity.modifiedDtTm;
            this.modifiedId = entity.modifiedId;
            this.rowHash = entity.rowHash;
            this.rowHashProviderId = entity.rowHashProviderId;
            this.isSystemDefined = entity.isSystemDefined;
        }
    }


    /**
     * Only persisted columns are reset; the cached associated objects and userContext are kept.
     * The audit fields become null, and save() fills them again.
     */
    public void clear() {
        this.userApplicationViewId = null;
        this.userId = null;
        this.applicationViewId = null;
        this.pluginPresentationId = null;
        this.isActive = false;
        this.createdDtTm = null;
        this.createdId = null;
        this.modifiedDtTm = null;
        this.modifiedId = null;
        this.rowHash = null;
        this.rowHashProviderId = null;
        this.isSystemDefined = false;
    }



    /**
     * Create the UserApplicationView within the database.
     * Just a wrapper to the save method. No difference at SQLite level
     * @param transactionDatabase The database handle.
     * @return true on success, false otherwise
     */
    @Override
    public boolean create(SQLiteDatabase transactionDatabase) {
        // save() uses INSERT OR REPLACE, so creating an existing key overwrites that row instead
        // of failing.
        return save(transactionDatabase);
    }



    /**
     * Select this UserApplicationView record by primary key
     * @param primaryKey The userApplicationViewId
     * @param transactionDatabase The database handle.
     * @return true on success, false otherwise
     */
    @Override
    public boolean read(String primaryKey, SQLiteDatabase transactionDatabase) {
        /*
            Uses the primary key provided as an argument if present,
            otherwise the primary key in the object.
         */
        SQLiteDatabase database = transactionDatabase;
        Cursor  rows = null;
        boolean ret = false;

        try {
            // An explicit key takes precedence over this.userApplicationViewId. On success every
            // field, including the key, is replaced by the row's values.
            if(primaryKey == null)
                primaryKey = this.userApplicationViewId;

            if(database == null)
                database = DBManager.getDefaultDatabase();

            String selectQuery =  "SELECT * FROM '" + TABLE_NAME +"' WHERE "+COLUMN_USERAPPLICATIONVIEWID+" = ? ;";

            List<String> qBinds = new ArrayList<>();

            if(primaryKey != null) {
                qBinds.add(primaryKey);
            } else if(this.userApplicationViewId != null) {
                qBinds.add(this.userApplicationViewId);
            }
            rows = database.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));

            //Note: FIRST ROW ONLY
            if (rows.moveToFirst()) {
                this.userApplicationViewId = rows.getString(rows.getColumnIndex(COLUMN_USERAPPLICATIONVIEWID));
                this.userId = rows.getString(rows.getColumnIndex(COLUMN_USERID));
                this.applicationViewId = rows.getString(rows.getColumnIndex(COLUMN_APPLICATIONVIEWID));
                this.pluginPresentationId = rows.getString(rows.getColumnIndex(COLUMN_PLUGINPRESENTATIONID));
                // Any nonzero stored value counts as true.
                this.isActive = (rows.getInt(rows.getColumnIndex(COLUMN_ISACTIVE)) != 0);
                // dates are stored as ISO 8601 text by save()
                this.createdDtTm = DateHelper.parseISO8601(rows.getString(rows.getColumnIndex(COLUMN_CREATEDDTTM)));
                this.createdId = rows.getString(rows.getColumnIndex(COLUMN_CREATEDID));
                this.modifiedDtTm = DateHelper.parseISO8601(rows.getString(rows.getColumnIndex(COLUMN_MODIFIEDDTTM)));
                this.modifiedId = rows.getString(rows.getColumnIndex(COLUMN_MODIFIEDID));
                this.rowHash = rows.getString(rows.getColumnIndex(COLUMN_ROWHASH));
                this.rowHashProviderId = rows.getString(rows.getColumnIndex(COLUMN_ROWHASHPROVIDERID));
                this.isSystemDefined = (rows.getInt(rows.getColumnIndex(COLUMN_ISSYSTEMDEFINED)) != 0);
                ret = true;
            }
        } catch (Exception ex) {
            // Any exception reports false. Fields assigned before the failure keep their new
            // values.
            Log.e(TAG, "read failed", ex);
            ret = false;
        } finally {
            if(rows != null)
                rows.close();
        }
        // false also means no row matched, and callers cannot tell that apart from an error.
        return ret;

    }

    /**
     * Update the UserApplicationView within the database.
     * Just a wrapper to the save method. No difference at sql level
     * @param transactionDatabase The database handle.
     * @return true on success, false otherwise
     */
    @Override
    public boolean update(SQLiteDatabase transactionDatabase) {
        // This runs the same statement as create(), so updating a row that was deleted meanwhile
        // inserts it again.
        return save(transactionDatabase);
    }

    /**
     * Delete this UserApplicationView from the database
     * @param transactionDatabase The database handle.
     * @return true on success, false otherwise
     */
    @Override
    public boolean delete(SQLiteDatabase transactionDatabase) {

        boolean ret = false;
        SQLiteDatabase database = transactionDatabase;

        try {

            if(database == null)
                database = DBManager.getDefaultDatabase();

            // The where clause holds one ? placeholder, which is bound at index 1 below.
            String sqlStmt =  String.format("DELETE FROM '%s' WHERE %s", TABLE_NAME, PrimaryKeyWhereClause(this.userApplicationViewId));
            SQLiteStatement stmt = database.compileStatement(sqlStmt);
            try {
                stmt.bindString(1, this.userApplicationViewId != null ? this.userApplicationViewId : "null");
                stmt.execute();
            } finally {
                stmt.close();
            }
            // This is true once the statement runs, even when no row matched the key.
            ret = true;

        } catch (Exception e){
            Log.e(TAG, "delete failed", e);
        }

        // Exceptions are logged and give false.
        return ret;
    }


    /**
     * Save this UserApplicationView to the database
     * @param transactionDatabase Database handle to use for the transaction
     * @return true on success, false otherwise
     */
    public boolean save(SQLiteDatabase transactionDatabase)  {

        boolean ret = false;

        // The pk constructor and clear() leave these null. Columns 6 and 7 are always bound with
        // bindString, never bindNull.
        if(this.createdDtTm == null)
            this.createdDtTm = new Date();
        if(this.createdId == null)
            this.createdId = "00000000-0000-0000-0000-000000000000";

        // Use the default database if none was passed in
        SQLiteDatabase database = transactionDatabase;
        if(database == null) {
            database = DBManager.getDefaultDatabase();
        }

        // A row with the same primary key is replaced as a whole, so every column is bound, not
        // only the changed ones. The statement is compiled outside the try, so a failure here
        // reaches the caller instead of returning false.
        SQLiteStatement stmt = database.compileStatement("INSERT OR REPLACE INTO 'UserApplicationView' (user_application_view_id, user_id, application_view_id, plugin_presentation_id, active_ind, created_dt_tm, created_id, modified_dt_tm, modified_id, row_hash, row_hash_provider_id, system_defined_ind ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

        try {

            // Unlike the other columns there is no bindNull branch, so the key must be set before
            // saving.
            stmt.bindString(1, this.userApplicationViewId);
            if (this.userId != null)
                stmt.bindString(2, this.userId);
            else
                stmt.bindNull(2);
            if (this.applicationViewId != null)
                stmt.bindString(3, this.applicationViewId);
            else
                stmt.bindNull(3);
            if (this.pluginPresentationId != null)
                stmt.bindString(4, this.pluginPresentationId);
            else
                stmt.bindNull(4);
            // Booleans are written as the text "1" or "0", and read() converts them back with
            // getInt.
            stmt.bindString(5, Integer.toString(this.isActive?1:0));
            stmt.bindString(6, DateHelper.formatISO8601(this.createdDtTm, false));
            stmt.bindString(7, this.createdId);
            if (this.modifiedDtTm != null)
                stmt.bindString(8, DateHelper.formatISO8601(this.modifiedDtTm, false));
            else
                stmt.bindNull(8);
            if (this.modifiedId != null)
                stmt.bindString(9, this.modifiedId);
            else
                stmt.bindNull(9);
            if (this.rowHash != null)
                stmt.bindString(10, this.rowHash);
            else
                stmt.bindNull(10);
            if (this.rowHashProviderId != null)
                stmt.bindString(11, this.rowHashProviderId);
            else
                stmt.bindNull(11);
            stmt.bindString(12, Integer.toString(this.isSystemDefined?1:0));


            // executeInsert returns -1 when the row was not written.
            if (stmt.executeInsert() != -1) {
                ret = true;
            } else {
                ret = false;
            }

        } catch (Exception e) {
            Log.e(TAG, "save failed", e);
        } finally {
            // The statement is closed on every path once it has been compiled.
            stmt.close();
        }

        return ret;
    }

    /**
     * Build out a 'where' clause for a primary key lookup in SQL
     * @param primaryKey The primary key value to use
     * @return the partial where clause, with one placeholder for the key
     */
    private String PrimaryKeyWhereClause(String primaryKey) {
        String sb = "";

        // Callers must bind exactly one argument for this clause.
        sb += "user_application_view_id=? ";
        return sb;
    }

}
