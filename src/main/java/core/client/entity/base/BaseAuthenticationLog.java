/*
 * Maps one row of the AuthenticationLog table onto public fields and moves it between those fields
 * and a SQLCipher database. read fills the fields from the row matching the key, and save writes
 * every column with INSERT OR REPLACE; create and update both go through save, while delete
 * removes the row by key. Each database method takes an optional open database and falls back to
 * DBManager's default database when given null, so a caller can run several calls on one
 * transaction's database. getAssociatedUser caches the linked User in the user field, and the two
 * list accessors read child rows whose authentication_log_id equals this row's key.
 */
package core.client.entity.base;

import android.text.TextUtils;
import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.Appointment;
import core.client.entity.AppointmentManager;
import core.client.entity.FulfillmentRequest;
import core.client.entity.FulfillmentRequestManager;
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

public class BaseAuthenticationLog extends BaseEntity {
    private static final String TAG = BaseAuthenticationLog.class.getSimpleName();

    public static final String TABLE_NAME = "AuthenticationLog";

    /**
     * Column names used both by read here and by the manager's buildObject when looking values up
     * in a cursor; they must match the table's schema and the column list in save.
     */
    public static final String COLUMN_AUTHENTICATIONLOGID= "authentication_log_id";
    public static final String COLUMN_USERID= "user_id";
    public static final String COLUMN_STATUSCD= "status_cd";
    public static final String COLUMN_MACHINE= "machine";
    public static final String COLUMN_IPADDRESS= "ip_address";
    public static final String COLUMN_APPLICATIONID= "application_id";
    public static final String COLUMN_APPLICATIONVERSION= "application_version";
    public static final String COLUMN_DEVICEID= "device_id";
    public static final String COLUMN_SESSIONID= "session_id";
    public static final String COLUMN_ISACTIVE= "active_ind";
    // **** EntityBase *****
    public static final String COLUMN_CREATEDDTTM= "created_dt_tm";
    public static final String COLUMN_CREATEDID= "created_id";
    public static final String COLUMN_MODIFIEDDTTM= "modified_dt_tm";
    public static final String COLUMN_MODIFIEDID= "modified_id";
    public static final String COLUMN_ROWHASH= "row_hash";
    public static final String COLUMN_ROWHASHPROVIDERID= "row_hash_provider_id";
    public static final String COLUMN_ISSYSTEMDEFINED= "system_defined_ind";

    /**
     * Cache for getAssociatedUser, reused only while its userId matches userId; initialize and
     * clear leave it as it is.
     */
    public User user;
    public String authenticationLogId;
    public String userId;
    public String statusCd;
    public String machine;
    public String ipAddress;
    public String applicationId;
    public String applicationVersion;
    public String deviceId;
    public String sessionId;
    public boolean isActive;
    public Date createdDtTm;
    public String createdId;
    public Date modifiedDtTm;
    public String modifiedId;
    public String rowHash;
    public String rowHashProviderId;
    public boolean isSystemDefined;

        /**
         * Sets the creation time to now and fills userId, statusCd and createdId with a fixed id
         * string, so those columns, which save binds without a null check, are not null for a new
         * object; authenticationLogId stays null and must be set before save.
         */
        public BaseAuthenticationLog() {
            this.createdDtTm = new Date();
            this.createdId = "00000000-0000-0000-0000-000000000000";
            this.authenticationLogId = null;
            this.userId = "00000000-0000-0000-0000-000000000000";
            this.statusCd = "00000000-0000-0000-0000-000000000000";
            this.createdId = "00000000-0000-0000-0000-000000000000";
        }

        /**
         * Sets only the key and leaves every other field at its Java default, so a following
         * read(null, db) loads the row with this key; createdDtTm stays null until read or save
         * sets it.
         */
        public BaseAuthenticationLog(String primaryKeyValue) {
            this.authenticationLogId = primaryKeyValue;
        }

        /**
         * Runs the default constructor first, so its defaults remain when data is not a
         * BaseAuthenticationLog, since initialize then copies nothing.
         */
        public BaseAuthenticationLog(BaseEntity data) {
            this();
            initialize(data);
        }

        public IUser userContext;

        //region <Foreign Key Accessors>
      //BEGIN CUSTOM KEY ACCESSOR(S) (NOTE: MAKE SURE THESE ANNOTATED CUSTOM KEY ACCESSOR(S) ARE NOT OVERRIDDEN IN GENERATION)

		/* @generator-override-keep-begin*/

    public User getAssociatedUser(SQLiteDatabase database){

        // The cached User is returned only while its userId equals this.userId; otherwise a new
        // User is built and read.
        if ( this.user != null && TextUtils.equals(this.user.userId, this.userId) ){
            return this.user;
        } else {
            this.user = new User();
            this.user.userId = this.userId;
            // The result of read is not checked, so a User is cached and returned even when no row
            // matched, and later calls keep returning it while userId is unchanged.
            this.user.read(null, database);
            return this.user;
        }
    }


    /**
     * Builds the WHERE clause by quoting the key into the SQL text rather than binding it, then
     * hands the finished statement to FulfillmentRequestManager.readAll with the given database.
     * Example: key abc gives SELECT * FROM FulfillmentRequest WHERE authentication_log_id = 'abc'.
     */
    public List<FulfillmentRequest> fulfillmentRequestsByAuthenticationLogId (SQLiteDatabase database){
        FulfillmentRequestManager mgr = new FulfillmentRequestManager();
            Class clazz = FulfillmentRequest.class;
            String query = String.format("SELECT * FROM FulfillmentRequest WHERE %s",String.format("authentication_log_id = %s",quoteLiteral(this.authenticationLogId)));
            List<FulfillmentRequest> ret = mgr.readAll(clazz, query, database);
        return ret;
    }
    /**
     * Same lookup as fulfillmentRequestsByAuthenticationLogId, run against the Appointment table
     * through AppointmentManager.
     */
    public List<Appointment> appointmentsByAuthenticationLogId (SQLiteDatabase database){
        AppointmentManager mgr = new AppointmentManager();
            Class clazz = Appointment.class;
            String query = String.format("SELECT * FROM Appointment WHERE %s",String.format("authentication_log_id = %s",quoteLiteral(this.authenticationLogId)));
            List<Appointment> ret = mgr.readAll(clazz, query, database);
        return ret;
    }

		/* @generator-override-keep-end*/

  //END CUSTOM KEY ACCESSOR(S)
        //endregion


        @Override
        public void initialize (BaseEntity entityData) {
            // Copies every column field from another instance, but not the user cache or
            // userContext; any other kind of BaseEntity leaves this object unchanged.
            if (entityData instanceof BaseAuthenticationLog ) {
                BaseAuthenticationLog data = (BaseAuthenticationLog)entityData;

                this.authenticationLogId= data.authenticationLogId;
                this.userId= data.userId;
                this.statusCd= data.statusCd;
                this.machine= data.machine;
                this.ipAddress= data.ipAddress;
                this.applicationId= data.applicationId;
                this.applicationVersion= data.applicationVersion;
                this.deviceId= data.deviceId;
                this.sessionId= data.sessionId;
                this.isActive= data.isActive;
                this.createdDtTm= data.createdDtTm;
                this.createdId= data.createdId;
                this.modifiedDtTm= data.modifiedDtTm;
                this.modifiedId= data.modifiedId;
                this.rowHash= data.rowHash;
                this.rowHashProviderId= data.rowHashProviderId;
                this.isSystemDefined= data.isSystemDefined;
            }
        }

        /**
         * Nulls every column field and sets both flags to false; the user cache and userContext
         * are left as they are.
         */
        public void clear () {
            this.authenticationLogId = null;
            this.userId = null;
            this.statusCd = null;
            this.machine = null;
            this.ipAddress = null;
            this.applicationId = null;
            this.applicationVersion = null;
            this.deviceId = null;
            this.sessionId = null;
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
         * Because save uses INSERT OR REPLACE, create on a key that already exists overwrites that
         * row instead of failing.
         */
        @Override
        public boolean create(SQLiteDatabase transactionDatabase) {
            return save(transactionDatabase);
        }


        @Override
        public boolean read(String primaryKeyValue, SQLiteDatabase transactionDatabase) {
            boolean ret = false;
            SQLiteDatabase database = transactionDatabase;
            Cursor cursor = null; // any reading needs to free cursor
            try {
                                // A null argument means this object's own key, so read(null, db)
                                // reloads the current row.
                                primaryKeyValue = primaryKeyValue == null ? this.authenticationLogId : primaryKeyValue;
                if (database == null)
                    database = DBManager.getDefaultDatabase();

                String selectQuery =  "SELECT * FROM 'AuthenticationLog' WHERE authentication_log_id = ? ;";

                List<String> qBinds = new ArrayList<>();
                if (primaryKeyValue != null) {
                    qBinds.add(primaryKeyValue);
                } else if (this.authenticationLogId != null) {
                    qBinds.add(this.authenticationLogId);
                }

                // Any exception, including a failed query, is logged, and read returns false.
                cursor = database.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));
                // Only the first matching row is used; when none matches, the fields keep their
                // values and read returns false.
                if (cursor.moveToFirst()) {
                                        this.authenticationLogId= cursor.getString(cursor.getColumnIndex(COLUMN_AUTHENTICATIONLOGID));
                                        this.userId= cursor.getString(cursor.getColumnIndex(COLUMN_USERID));
                                        this.statusCd= cursor.getString(cursor.getColumnIndex(COLUMN_STATUSCD));
                                        this.machine= cursor.getString(cursor.getColumnIndex(COLUMN_MACHINE));
                                        this.ipAddress= cursor.getString(cursor.getColumnIndex(COLUMN_IPADDRESS));
                                        this.applicationId= cursor.getString(cursor.getColumnIndex(COLUMN_APPLICATIONID));
                                        this.applicationVersion= cursor.getString(cursor.getColumnIndex(COLUMN_APPLICATIONVERSION));
                                        this.deviceId= cursor.getString(cursor.getColumnIndex(COLUMN_DEVICEID));
                                        this.sessionId= cursor.getString(cursor.getColumnIndex(COLUMN_SESSIONID));
                                        // Flags are stored as integers and any non-zero value
                                        // reads as true, so 1 or 2 gives true and 0 gives false.
                                        this.isActive= cursor.getInt(cursor.getColumnIndex(COLUMN_ISACTIVE))==0? false: true;
                                        // Dates are stored as ISO 8601 text and parsed back
                                        // through DateHelper, the same helper save uses to write
                                        // them.
                                        this.createdDtTm= DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDDTTM)));
                                        this.createdId= cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDID));
                                        this.modifiedDtTm= DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDDTTM)));
                                        this.modifiedId= cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDID));
                                        this.rowHash= cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASH));
                                        this.rowHashProviderId= cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASHPROVIDERID));
                                        this.isSystemDefined= cursor.getInt(cursor.getColumnIndex(COLUMN_ISSYSTEMDEFINED))==0? false: true;
                    ret = true;
                }
            }catch(Exception e){
                Log.e(TAG, "read failed", e);
            }finally{
                // Force close of cursor.
                if (cursor != null){
                    cursor.close();
                }
            }
            return ret;
        }

    /**
     * Same path as create: save writes the whole row, so optional fields left null overwrite the
     * stored values with NULL.
     */
    @Override
    public boolean update(SQLiteDatabase transactionDatabase) {
        return save(transactionDatabase);
    }

        @Override
        public boolean delete(SQLiteDatabase transactionDatabase) {
            boolean ret = false;
            SQLiteDatabase database = transactionDatabase;
            try {
                if (database == null)
                    database = DBManager.getDefaultDatabase();

                // PrimaryKeyWhereClause yields a single placeholder, and the key is bound to it at
                // index 1.
                String sqlStmt = String.format("DELETE FROM 'AuthenticationLog' WHERE %s", PrimaryKeyWhereClause(this.authenticationLogId));
                    SQLiteStatement stmt = database.compileStatement(sqlStmt);
                    try {
                        stmt.bindString(1, this.authenticationLogId != null? this.authenticationLogId :"null");
                        stmt.execute();
                    } finally {
                        stmt.close();
                    }
                // Set as soon as the statement runs without an exception, so deleting a key that
                // has no row still returns true.
                ret = true;
            }catch(Exception e){
                Log.e(TAG, "delete failed", e);
            }
            return ret;
        }
    public boolean save(SQLiteDatabase transactionDatabase) {
        boolean ret = false;
                // The creation fields are filled only when missing, so an existing creation time
                // and creator survive repeated saves.
                if (this.createdDtTm == null){
                    this.createdDtTm = new Date();
                }
        if (this.createdId == null){
            this.createdId = "00000000-0000-0000-0000-000000000000";
        }
        SQLiteDatabase database = transactionDatabase;

        if (database==null)
            database = DBManager.getDefaultDatabase();

        // Compiled before the try, so a failure while compiling reaches the caller instead of
        // being logged.
        SQLiteStatement stmt = database.compileStatement("INSERT OR REPLACE INTO 'AuthenticationLog' (authentication_log_id, user_id, status_cd, machine, ip_address, application_id, application_version, device_id, session_id, active_ind, created_dt_tm, created_id, modified_dt_tm, modified_id, row_hash, row_hash_provider_id, system_defined_ind ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        try {


                        // The key, userId and statusCd are bound without the null checks the
                        // optional columns get below; any exception while binding or executing is
                        // logged and save returns false.
                        stmt.bindString(1, this.authenticationLogId);

            stmt.bindString(2, this.userId);

            stmt.bindString(3, this.statusCd);

        if (this.machine != null){
            stmt.bindString(4, this.machine);
        } else {
            stmt.bindNull(4);
        }

        if (this.ipAddress != null){
            stmt.bindString(5, this.ipAddress);
        } else {
            stmt.bindNull(5);
        }

        if (this.applicationId != null){
            stmt.bindString(6, this.applicationId);
        } else {
            stmt.bindNull(6);
        }

        if (this.applicationVersion != null){
            stmt.bindString(7, this.applicationVersion);
        } else {
            stmt.bindNull(7);
        }

        if (this.deviceId != null){
            stmt.bindString(8, this.deviceId);
        } else {
            stmt.bindNull(8);
        }

        if (this.sessionId != null){
            stmt.bindString(9, this.sessionId);
        } else {
            stmt.bindNull(9);
        }

                        // Flags are written as the text 1 or 0, which read turns back into true or
                        // false through getInt.
                        stmt.bindString(10, Integer.toString(this.isActive? 1: 0));

            stmt.bindString(11, DateHelper.formatISO8601(this.createdDtTm, false));

            stmt.bindString(12, this.createdId);

        if (this.modifiedDtTm != null){
            stmt.bindString(13, DateHelper.formatISO8601(this.modifiedDtTm, false));
        } else {
            stmt.bindNull(13);
        }

        if (this.modifiedId != null){
            stmt.bindString(14, this.modifiedId);
        } else {
            stmt.bindNull(14);
        }

        if (this.rowHash != null){
            stmt.bindString(15, this.rowHash);
        } else {
            stmt.bindNull(15);
        }

        if (this.rowHashProviderId != null){
            stmt.bindString(16, this.rowHashProviderId);
        } else {
            stmt.bindNull(16);
        }

                        stmt.bindString(17, Integer.toString(this.isSystemDefined? 1: 0));

            // executeInsert returns the new row id or -1, so any value other than -1 counts as
            // success.
            long rows = stmt.executeInsert();
            ret = rows != -1;
        }catch(Exception e){
            Log.e(TAG, "save failed", e);
        } finally {
            stmt.close();
        }
        return ret;
    }


    // Builds the WHERE clause for the primary key field with a bind placeholder; the argument is not used.
    private String PrimaryKeyWhereClause(String value){
        String ret = "";

        ret += "authentication_log_id=? ";

        return ret;
    }

    /**
     * Wraps a value in single quotes and doubles any quote inside it, so it's becomes 'it''s'; a
     * null value becomes the quoted text 'null'.
     */
    private static String quoteLiteral(String value){
        String text = value != null ? value : "null";
        return "'" + text.replace("'", "''") + "'";
    }

}
