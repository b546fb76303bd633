/*
 * Maps one row of the ApplicationUser table to a mutable object and back, with create, read,
 * update and delete against a SQLCipher database, where any null database argument falls back to
 * DBManager's default. Both create and update go through save, which issues INSERT OR REPLACE with
 * every column, so the same call either adds a row or overwrites the row it conflicts with. Read
 * fills the fields from the row whose application_user_id matches a given key or the object's own
 * id. The two association getters lazily load the related Application and User and cache them in
 * public fields, reloading when the cached object's id no longer matches this object's foreign
 * key.
 */
package core.client.entity.base;

import android.text.TextUtils;
import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.Application;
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

/*
    BaseApplicationUser entities represent a specific user entitled to access a specific application
  */
@SuppressWarnings("unused")
public class BaseApplicationUser extends BaseEntity {
    /* CONSTANTS */
    public static final String TABLE_NAME = "ApplicationUser";

    /**
     * Read looks columns up through these names, while save and delete spell the same names inline
     * in their SQL, so renaming a column means changing both places.
     */
    public static final String COLUMN_APPLICATIONUSERID = "application_user_id";
    public static final String COLUMN_APPLICATIONID = "application_id";
    public static final String COLUMN_USERID = "user_id";
    public static final String COLUMN_ISACTIVE = "active_ind";
    public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
    public static final String COLUMN_CREATEDID = "created_id";
    public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
    public static final String COLUMN_MODIFIEDID = "modified_id";
    public static final String COLUMN_ROWHASH = "row_hash";
    public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
    public static final String COLUMN_ISSYSTEMDEFINED="system_defined_ind";

    private static final String TAG = BaseApplicationUser.class.getSimpleName();

    /* PROPERTIES */
    public String         applicationUserId;
    public String         applicationId;
    public String         userId;
    /**
     * Both booleans are written as the integer 1 or 0 and read back as true for any nonzero value.
     */
    public boolean        isActive;
    public Date           createdDtTm;
    public String         createdId;
    public Date           modifiedDtTm;
    public String      modifiedId;
    public String         rowHash;
    public String    rowHashProviderId;
    public boolean        isSystemDefined;

    // Direct Constructor
    public BaseApplicationUser() {
                // Gives a fresh object a creation time and a default creator id so it can be saved
                // without setting them; save applies the same defaults if they are still null.
                createdDtTm=new Date();
        createdId="00000000-0000-0000-0000-000000000000";
        applicationUserId=null;
        createdId="00000000-0000-0000-0000-000000000000";
    }

    /**
     * Leaves createdDtTm and createdId null; save fills them in when it runs.
     */
    public BaseApplicationUser(String applicationUserId) {
        this.applicationUserId = applicationUserId;
    }

    // Copy Constructor
    public BaseApplicationUser(BaseEntity entityData){
        // Runs the defaults first so the fields are set even when entityData is not a
        // BaseApplicationUser, in which case initialize copies nothing.
        this();

        initialize(entityData);
    }

    /* ATTRIBUTES */
    // Master Entity Object Reference
    public Application      application;

    // Master Entity Object Reference
    public User      user;

    // Access to the IUser attributes and local transaction database
    public IUser userContext;

    // Get the database containing the object, get the Application associated with the object
    public Application getAssociatedApplication(SQLiteDatabase transactionDatabase) {
        // Reloads when nothing is cached or the cached Application has another id; for example,
        // after applicationId changes from A to B, the next call reads B. The boolean from read is
        // ignored, so the cached object is returned whether or not a row was found.
        if ((application==null) || (!TextUtils.equals(application.applicationId, this.applicationId))) {
            // Load Application
            application=new Application();
            application.applicationId=this.applicationId;
            application.read(null, transactionDatabase);
        }
        return this.application;
    }

    // Get the database containing the object, get the User associated with the object
    public User getAssociatedUser(SQLiteDatabase transactionDatabase) {
        // Same caching rule as the Application getter, keyed on userId; a missing row still yields
        // the new User object.
        if ((user==null) || (!TextUtils.equals(user.userId, this.userId))) {
            // Load User
            user=new User();
            user.userId=this.userId;
            user.read(null, transactionDatabase);
        }
        return this.user;
    }

    // Initialize the object using another object of the same type
    @Override
    public void initialize(BaseEntity entityData) {
        // Any other entity type leaves this object untouched; the application, user and
        // userContext references are never copied, so the getters rebuild them on demand.
        if (entityData instanceof BaseApplicationUser) {
            BaseApplicationUser typedEntityData = (BaseApplicationUser) entityData;

            // Plain assignment, so the Date fields end up as the same objects as in the source,
            // and changing one in place affects both.
            this.applicationUserId = typedEntityData.applicationUserId;
            this.applicationId = typedEntityData.applicationId;
            this.userId = typedEntityData.userId;
            this.isActive = typedEntityData.isActive;
            this.createdDtTm = typedEntityData.createdDtTm;
            this.createdId = typedEntityData.createdId;
            this.modifiedDtTm = typedEntityData.modifiedDtTm;
            this.modifiedId = typedEntityData.modifiedId;
            this.rowHash = typedEntityData.rowHash;
            this.rowHashProviderId = typedEntityData.rowHashProviderId;
            this.isSystemDefined = typedEntityData.isSystemDefined;
        }
    }

    // Clear all the property values
    public void clear() {
        // The cached application, user and userContext stay as they are; the getters compare ids,
        // so the cache is refreshed once the ids are set again.
        applicationUserId = null;
        applicationId = null;
        userId = null;
        isActive = false;
        createdDtTm = null;
        createdId = null;
        modifiedDtTm = null;
        modifiedId = null;
        rowHash = null;
        rowHashProviderId = null;
        isSystemDefined = false;
    }

    // Create Object in Database
    @Override
    public boolean create(SQLiteDatabase transactionDatabase){
        // Because this delegates to save, creating with a key that already exists replaces that
        // row instead of failing.
        return this.save(transactionDatabase);
    }

    // Read Object in Database primary key request sent
    @Override
    public boolean read(String objectPrimaryKey, SQLiteDatabase transactionDatabase){
        boolean readSuccess=false;
        Cursor objectData = null;
        try {
            // A null key means the object's own id is used, and a successful read then overwrites
            // every column field, including applicationUserId.
            if (objectPrimaryKey==null) {
                objectPrimaryKey=applicationUserId;
            }
            if (transactionDatabase==null) {
                transactionDatabase= DBManager.getDefaultDatabase();
            }

            String selectQuery = "SELECT * FROM 'ApplicationUser' WHERE application_user_id = ? ;";
            List<String> qBinds = new ArrayList<>();

            if (objectPrimaryKey != null)
                qBinds.add(objectPrimaryKey);
            else {
                if (this.applicationUserId != null)
                    qBinds.add(this.applicationUserId);
           }

            // The key is passed as a bind argument for the single placeholder rather than joined
            // into the SQL text.
            objectData = transactionDatabase.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));

            // Only the first matching row is used; when no row matches, the fields keep their
            // previous values and false is returned.
            if (objectData.moveToFirst()) {
                this.applicationUserId    = objectData.getString(objectData.getColumnIndex(COLUMN_APPLICATIONUSERID));
                this.applicationId = objectData.getString(objectData.getColumnIndex(COLUMN_APPLICATIONID));
                this.userId = objectData.getString(objectData.getColumnIndex(COLUMN_USERID));

                // Boolean values
                this.isActive      = (0 != objectData.getInt      (objectData.getColumnIndex(COLUMN_ISACTIVE)));
                // Dates are stored as ISO 8601 text by save()
                this.createdDtTm   = DateHelper.parseISO8601(objectData.getString(objectData.getColumnIndex(COLUMN_CREATEDDTTM)));
                this.createdId  = objectData.getString     (objectData.getColumnIndex(COLUMN_CREATEDID));
                this.modifiedDtTm  = DateHelper.parseISO8601(objectData.getString(objectData.getColumnIndex(COLUMN_MODIFIEDDTTM)));
                this.modifiedId = objectData.getString     (objectData.getColumnIndex(COLUMN_MODIFIEDID));
                this.rowHash       = objectData.getString     (objectData.getColumnIndex(COLUMN_ROWHASH));
                this.rowHashProviderId  = objectData.getString     (objectData.getColumnIndex(COLUMN_ROWHASHPROVIDERID));
                this.isSystemDefined  =  (0 !=objectData.getInt      (objectData.getColumnIndex(COLUMN_ISSYSTEMDEFINED)));
                readSuccess = true;
            }

        } catch (Exception e) {
            // A failed read reports false
            Log.e(TAG, "read failed", e);
        } finally {
            if (objectData != null) {
                // The cursor is closed on success, on no match and on an exception alike.
                objectData.close();
            }
        }

        return readSuccess;
    }

    @Override
    public boolean update(SQLiteDatabase transactionDatabase){
        return this.save(transactionDatabase);
    }

    @Override
    public boolean delete(SQLiteDatabase transactionDatabase){
        boolean ret = false;
        SQLiteStatement stmt = null;
        try {
            if (transactionDatabase==null)
                transactionDatabase=DBManager.getDefaultDatabase();

            // The table name is concatenated before formatting, and %s becomes the clause with one
            // placeholder, which is then bound as parameter 1.
            String sqlStmt = String.format("DELETE FROM '" + TABLE_NAME  + "' WHERE %s", PrimaryKeyWhereClause(applicationUserId));
            stmt = transactionDatabase.compileStatement(sqlStmt);
            stmt.bindString(1, applicationUserId != null ? applicationUserId : "null");
            stmt.execute();
            // True once execute returns, even if no row matched the key.
            ret = true;
        } catch (Exception ex) {
            // A failed delete reports false
            Log.e(TAG, "delete failed", ex);
        } finally {
            if (stmt != null)
                stmt.close();
        }

        return ret;
    }

    public boolean save(SQLiteDatabase transactionDatabase){
        boolean okay = false;

        //Validate created date and id since they are required
        if (createdDtTm == null)
            createdDtTm = new Date();
        if (createdId == null)
            createdId = "00000000-0000-0000-0000-000000000000";

        if (transactionDatabase==null)
            transactionDatabase=DBManager.getDefaultDatabase();

        // The column list order defines the bind positions 1 to 11 used below, so adding a column
        // means renumbering the binds to match.
        String sqlStmt =
                "INSERT OR REPLACE INTO '" + TABLE_NAME  + "' (application_user_id, application_id, user_id, active_ind, created_dt_tm, created_id, modified_dt_tm, modified_id, row_hash, row_hash_provider_id, system_defined_ind ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        SQLiteStatement insertStmt = transactionDatabase.compileStatement(sqlStmt);

        try {
            insertStmt.bindString(1, applicationUserId);
            if (applicationId != null)
                insertStmt.bindString(2, applicationId);
            else {
                insertStmt.bindNull(2);
            }

            if (userId != null)
                insertStmt.bindString(3, userId);
            else {
                insertStmt.bindNull(3);
            }

            // Booleans are bound as the text 1 or 0, which read turns back into booleans by
            // comparing getInt against zero.
            insertStmt.bindString(4, Integer.toString(isActive ? 1 : 0));
            // createdDtTm cannot be null here because of the default applied above.
            insertStmt.bindString(5, DateHelper.formatISO8601(createdDtTm, false));
            insertStmt.bindString(6, createdId);
            // Optional values that are null are bound as SQL NULL, so every one of the 11
            // positions is always bound.
            if (modifiedDtTm != null)
                insertStmt.bindString(7, DateHelper.formatISO8601(modifiedDtTm, false));
            else
                insertStmt.bindNull(7);

            if (modifiedId != null)
                insertStmt.bindString(8, modifiedId);
            else {
                insertStmt.bindNull(8);
            }

            if (rowHash != null)
                insertStmt.bindString(9, rowHash);
            else {
                insertStmt.bindNull(9);
            }

            if (rowHashProviderId != null)
                insertStmt.bindString(10, rowHashProviderId);
            else {
                insertStmt.bindNull(10);
            }

            insertStmt.bindString(11, Integer.toString(isSystemDefined ? 1 : 0));

            // executeInsert gives -1 on failure and a row id otherwise, so okay is true both for a
            // new row and for a replaced one.
            long insertId = insertStmt.executeInsert();
            okay = insertId != -1;
        } catch (Exception ex) {
            // A failed save reports false
            Log.e(TAG, "save failed", ex);
        } finally {
            // Close statement
            insertStmt.close();
        }

        return okay;
    }

    /* PRIVATE METHODS */
    // The primary key value is bound as parameter 1
    private String PrimaryKeyWhereClause(String objectPrimaryKey) {
        // Returns the same clause whatever key is passed; the key value itself is bound by the
        // caller.
        String where="";

        where+="application_user_id = ? ";

        return where;
    }
}
