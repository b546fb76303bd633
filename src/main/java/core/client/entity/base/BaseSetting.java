/*
 * Holds one row of the Setting table in public fields and moves it between this object and the
 * database. read fills the fields from the row whose setting_id matches. save writes all twelve
 * columns with INSERT OR REPLACE, and create and update both call it. delete removes the row by
 * settingId. Every database method uses the passed transaction database, or the default database
 * when it is null. initialize copies the persisted fields from another BaseSetting, and
 * getAssociatedApplication loads and caches the Application named by applicationId.
 */
package core.client.entity.base;

import android.text.TextUtils;
import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.Application;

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
 * Entity for the Setting table. Each public field mirrors one column constant, and save binds them
 * in the column order listed below.
 */
public class BaseSetting extends BaseEntity {

    // Table Name:
    public static final String TABLE_NAME = "Setting";

    // Table Columns:
    public static final String COLUMN_SETTINGID = "setting_id"; // <PK>
    /**
     * read and BaseSettingManager look cursor columns up by these names, but save and delete write
     * the same names inline in their SQL, so renaming a column means changing both places.
     */
    public static final String COLUMN_SETTINGCD = "setting_cd";
    public static final String COLUMN_VALUE = "value";
    public static final String COLUMN_APPLICATIONID = "application_id";
    /**
     * save stores this flag as the text "0" or "1", and read turns any nonzero value back into
     * true.
     */
    public static final String COLUMN_ISACTIVE = "active_ind";
    public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
    public static final String COLUMN_CREATEDID = "created_id";
    public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
    public static final String COLUMN_MODIFIEDID = "modified_id";
    public static final String COLUMN_ROWHASH = "row_hash";
    public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
    public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";

    private static final String TAG = BaseSetting.class.getSimpleName();

    public String settingId;
    public String settingCd;
    public String value;
    public String applicationId;
    public boolean isActive;
    public Date createdDtTm;
    public String createdId;
    public Date modifiedDtTm;
    public String modifiedId;
    public String rowHash;
    public String rowHashProviderId;
    public boolean isSystemDefined;
    /**
     * Not persisted. initialize does not copy it and clear does not reset it.
     */
    public IUser userContext;

    /**
     * Cache for getAssociatedApplication. It is only valid while its applicationId equals this
     * object's applicationId.
     */
    public Application application;

    /**
     * Constructor
     */
    public BaseSetting() {
        // Gives save a creation time and a non-null createdId to bind. settingId stays null until
        // assigned.
        createdDtTm = new Date();
        createdId = "00000000-0000-0000-0000-000000000000";
        settingId = null;
        createdId = "00000000-0000-0000-0000-000000000000";
    }

    /**
     * Constructor
     */
    public BaseSetting(String primaryKey) {
        // Only the key is set here, so createdDtTm and createdId stay null until save fills them
        // in.
        settingId = primaryKey;
    }

    public BaseSetting(BaseEntity data) {
        // Defaults are applied first and then overwritten, but only when data is a BaseSetting.
        // Any other entity type keeps the defaults.
        this();
        this.initialize(data);
    }

    /**
     * Gets the associated Application by ApplicationId, if it exists else instantiates, reads and returns data
     */
    public Application getAssociatedApplication(SQLiteDatabase transactionDatabase) {
        // The cached Application is reused while its applicationId matches. Otherwise a new
        // Application is built and read. The result of read is not checked.
        if (application == null || !TextUtils.equals(application.applicationId, applicationId)) {
            application = new Application();
            application.applicationId = applicationId;
            application.read(null, transactionDatabase);
        }
        // Returned even when read found no row, in which case only applicationId is set on it.
        return application;
    }

    @Override
    public void initialize(BaseEntity entityData) {
        // userContext and the cached application are not copied.
        if(entityData instanceof BaseSetting) {
            BaseSetting data = (BaseSetting) entityData;
            // Plain reference copies, so both objects share the same Date instances afterward;
            // changing one Date in place shows in the other.
            settingId = data.settingId;
            settingCd = data.settingCd;
            value = data.value;
            applicationId = data.applicationId;
            isActive = data.isActive;
            createdDtTm = data.createdDtTm;
            createdId = data.createdId;
            modifiedDtTm = data.modifiedDtTm;
            modifiedId = data.modifiedId;
            rowHash = data.rowHash;
            rowHashProviderId = data.rowHashProviderId;
            isSystemDefined = data.isSystemDefined;
        }
    }

    /**
     * Resets persisted fields only. userContext and the cached application are kept.
     */
    public void clear() {
        settingId = null;
        settingCd = null;
        value = null;
        applicationId = null;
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
        // create and update behave identically: each replaces any row with the same setting_id.
        return this.save(transactionDatabase);
    }

    @Override
    public boolean read(String primaryKey, SQLiteDatabase transactionDatabase) {
        // Any exception is logged and reported as false.
        boolean retval = false;
        Cursor cursor = null;
        SQLiteDatabase database = transactionDatabase;
        try {
            // A null primaryKey means read by this object's own settingId.
            if(null == primaryKey) {
                primaryKey = settingId;
            }
            if(null == database){
                database = DBManager.getDefaultDatabase();
            }
            // The single placeholder is bound from qBinds below.
            String selectQuery = "SELECT * FROM 'Setting' WHERE setting_id = ? ;";
            List<String> qBinds = new ArrayList<>();
            if (primaryKey != null) {
                qBinds.add(primaryKey);
            }
            else if( settingId != null) {
                qBinds.add(settingId);
            }

            cursor = database.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));
            // Only the first matching row is used. With no row, every field keeps its previous
            // value and false is returned.
            if(cursor.moveToFirst()) {
                settingId = cursor.getString(cursor.getColumnIndex(COLUMN_SETTINGID));
                settingCd = cursor.getString(cursor.getColumnIndex(COLUMN_SETTINGCD));
                value = cursor.getString(cursor.getColumnIndex(COLUMN_VALUE));
                applicationId = cursor.getString(cursor.getColumnIndex(COLUMN_APPLICATIONID));
                // Stored as 0/1; any nonzero int becomes true.
                isActive = cursor.getInt(cursor.getColumnIndex(COLUMN_ISACTIVE)) != 0;
                // Parses the ISO 8601 text that save writes with DateHelper.formatISO8601.
                createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDDTTM)));
                createdId = cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDID));
                modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDDTTM)));
                modifiedId = cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDID));
                rowHash = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASH));
                rowHashProviderId = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASHPROVIDERID));
                isSystemDefined = cursor.getInt(cursor.getColumnIndex(COLUMN_ISSYSTEMDEFINED)) != 0;
                retval=true;
            }
        }catch (Exception e){
            // If an exception hits part-way through the row, the fields already assigned keep
            // their new values while false is returned.
            Log.e(TAG, "read failed", e);
        }finally{
            if(null != cursor){
                cursor.close();
            }
        }
        return retval;
    }

    @Override
    public boolean update(SQLiteDatabase transactionDatabase) {
        return this.save(transactionDatabase);
    }

    @Override
    public boolean delete(SQLiteDatabase transactionDatabase) {
        boolean retval = false;
        SQLiteDatabase database = transactionDatabase;
        try {
            if(null == database) {
                database = DBManager.getDefaultDatabase();
            }
            // Deletes the row matching this object's settingId. Returns true once the statement
            // runs, even if no row matched, and false on any exception.
            String sqlStmt = String.format("DELETE FROM 'Setting' WHERE %s", PrimaryKeyWhereClause(settingId));
            SQLiteStatement stmt = database.compileStatement(sqlStmt);
            try {
                stmt.execute();
            } finally {
                // Closed even when execute throws, before the outer catch logs the failure.
                stmt.close();
            }
            retval = true;
        }catch (Exception e){
            Log.e(TAG, "delete failed", e);
        }
        return retval;
    }

    public boolean save(SQLiteDatabase transactionDatabase){
        boolean retval = false;
        SQLiteDatabase database = transactionDatabase;
        // These defaults let objects made by BaseSetting(String) or emptied by clear still be
        // saved, since columns 6 and 7 are bound below without null checks.
        if(createdDtTm == null) {
            createdDtTm = new Date();
        }
        if(createdId == null) {
            createdId = "00000000-0000-0000-0000-000000000000";
        }
        if(null == database){
            database = DBManager.getDefaultDatabase();
        }
        // Replaces any existing row with the same setting_id, which is the key column.
        SQLiteStatement stmt = database.compileStatement("INSERT OR REPLACE INTO 'Setting' (setting_id, setting_cd, value, application_id, active_ind, created_dt_tm, created_id, modified_dt_tm, modified_id, row_hash, row_hash_provider_id, system_defined_ind ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        try {
            // Unlike the other text columns, the key has no bindNull branch.
            stmt.bindString(1, settingId);

            if(settingCd != null) {
                stmt.bindString(2, settingCd);
            }
            else {
                stmt.bindNull(2);
            }

            if(value != null) {
                stmt.bindString(3, value);
            }
            else {
                stmt.bindNull(3);
            }

            if(applicationId != null) {
                stmt.bindString(4, applicationId);
            }
            else {
                stmt.bindNull(4);
            }

            // Flags are bound as text, so true becomes "1".
            stmt.bindString(5, Integer.toString(isActive ? 1: 0));
            // The false flag is passed to formatISO8601 for both date columns, so created and
            // modified times share one text format, which read parses back.
            stmt.bindString(6, DateHelper.formatISO8601(createdDtTm, false));
            stmt.bindString(7, createdId);

            if(modifiedDtTm != null){
                stmt.bindString(8, DateHelper.formatISO8601(modifiedDtTm, false));
            }
            else {
                stmt.bindNull(8);
            }

            if(modifiedId != null) {
                stmt.bindString(9, modifiedId);
            }
            else {
                stmt.bindNull(9);
            }

            if(rowHash != null) {
                stmt.bindString(10, rowHash);
            }
            else {
                stmt.bindNull(10);
            }

            if(rowHashProviderId != null) {
                stmt.bindString(11, rowHashProviderId);
            }
            else {
                stmt.bindNull(11);
            }

            stmt.bindString(12, Integer.toString(isSystemDefined ? 1: 0));
            // executeInsert returns the new row id, or -1 when the insert fails, so true means the
            // insert or replace was carried out.
            if(stmt.executeInsert() != -1) {
                retval=true;
            }
        } catch(Exception e) {
            Log.e(TAG, "save failed", e);
        } finally {
            // The compiled statement is released whether binding or executing succeeded or threw.
            stmt.close();
        }
        return retval;
    }
    /**
     * Builds the WHERE text from this.settingId, not from the argument. A null settingId gives
     * setting_id='null', which compares against that literal text.
     */
    private String PrimaryKeyWhereClause(String primaryKeyValue) {
        String whereClause = "";
        // Quotes are doubled, so a key a'b gives setting_id='a''b'.
        whereClause += String.format("setting_id='%s' ", this.settingId != null ? this.settingId.replace("'", "''") : "null");
        return whereClause;
    }
}
