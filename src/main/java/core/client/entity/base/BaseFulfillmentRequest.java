/*
 * Maps one row of the FulfillmentRequest table to public fields and back, using an SQLCipher
 * database. Each database method uses the transaction database it is given, or DBManager's default
 * database when that argument is null. create and update both delegate to save, which issues
 * INSERT OR REPLACE, so either call inserts a new row or overwrites the row with the same id. The
 * linked appointment, authentication log and requesting participant are loaded on demand and
 * cached in reference fields keyed by their ids. The three child-list methods run a fresh query on
 * every call.
 */
package core.client.entity.base;

import android.text.TextUtils;
import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.Appointment;
import core.client.entity.AuthenticationLog;
import core.client.entity.FulfillmentRequestParticipant;
import core.client.entity.FulfillmentRequestParticipantManager;
import core.client.entity.Participant;
import core.client.entity.SampleRequest;
import core.client.entity.SampleRequestManager;
import core.client.entity.ShareRequest;
import core.client.entity.ShareRequestManager;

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
 * Fields marked Real mirror table columns one to one. The Reference fields are caches filled only
 * by the getAssociated methods; initialize does not copy them and clear does not reset them.
 */
public class BaseFulfillmentRequest extends BaseEntity{

    private static final String TAG = BaseFulfillmentRequest.class.getSimpleName();

    /**
     * These column constants are shared with the manager's buildObject and with read here. save
     * and read also spell the table and key names in literal SQL, so renaming a column means
     * changing both the constant and those strings.
     */
    public static final String TABLE_NAME = "FulfillmentRequest";
    public static final String COLUMN_FULFILLMENTREQUESTID = "fulfillment_request_id"; //Pkey
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_APPOINTMENTID = "appointment_id";
    public static final String COLUMN_REQUESTEDBYPARTICIPANTID = "requested_by_participant_id";
    public static final String COLUMN_FULFILLMENTREQUESTCLASSCD = "fulfillment_request_class_cd";
    public static final String COLUMN_FULFILLMENTMETHODCD = "fulfillment_method_cd";
    public static final String COLUMN_SUBMITTEDDTTM = "submitted_dt_tm";
    public static final String COLUMN_CLIENTSIDEDTTM = "client_side_dt_tm";
    public static final String COLUMN_AUTHENTICATIONLOGID = "authentication_log_id";
    public static final String COLUMN_ISACTIVE = "active_ind";
    public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
    public static final String COLUMN_CREATEDID = "created_id";
    public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
    public static final String COLUMN_MODIFIEDID = "modified_id";
    public static final String COLUMN_ROWHASH = "row_hash";
    public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
    public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";

    public String fulfillmentRequestId; //Real
    public String title; //Real
    public String appointmentId; //Real
    public String requestedByParticipantId; //Real
    public String fulfillmentRequestClassCd; //Real
    public String fulfillmentMethodCd; //Real
    /**
     * Date columns are stored as ISO 8601 text through DateHelper and parsed back the same way in
     * read.
     */
    public Date submittedDtTm; //Real
    public Date clientSideDtTm; //Real
    public String authenticationLogId; //Real
    /**
     * Boolean columns are written as the text 1 or 0 and read back with getInt, where any nonzero
     * value counts as true.
     */
    public boolean isActive; //Real
    public Date createdDtTm; //Real
    public String createdId; //Real
    public Date modifiedDtTm; //Real
    public String modifiedId; //Real
    public String rowHash; //Real
    public String rowHashProviderId; //Real
    public boolean isSystemDefined; //Real

    // Reference entities
    public Appointment appointment; //Reference
    public AuthenticationLog authenticationLog; //Reference
    public Participant requestedByParticipant; //Reference

    public IUser userContext;


    /**
     * Stamps the creation time with the current moment. It sets createdId and the three id fields
     * that save binds with no null branch to the same fixed id string.
     */
    public BaseFulfillmentRequest() {
        createdDtTm = new Date();
        createdId = "00000000-0000-0000-0000-000000000000";
        fulfillmentRequestId = null;
        requestedByParticipantId = "00000000-0000-0000-0000-000000000000";
        fulfillmentRequestClassCd = "00000000-0000-0000-0000-000000000000";
        fulfillmentMethodCd = "00000000-0000-0000-0000-000000000000";
        createdId = "00000000-0000-0000-0000-000000000000";
    }

    /**
     *
     * @param primaryKey Initial Primary Key
     */
    public BaseFulfillmentRequest(String primaryKey) {
        // Unlike the no-argument constructor, this one sets only the key and leaves the other ids
        // and createdDtTm null. save later fills in createdDtTm and createdId only.
        fulfillmentRequestId = primaryKey;
    }

    /**
     *
     * @param entityData Existing Entity to Duplicate into this object
     */
    public BaseFulfillmentRequest(BaseEntity entityData) {
        // this() runs first so the defaults exist. initialize then overwrites them only when
        // entityData is a BaseFulfillmentRequest; for any other type the defaults remain.
        this();
        initialize(entityData);
    }

    /**
     *
     * @param database SQLite Database
     * @return associated Appointment
     */
    public Appointment getAssociatedAppointment(SQLiteDatabase database) {

        // The cached appointment is reused only while it holds an equal id. Otherwise it is
        // reloaded. read(null, ...) looks up the appointment's own appointmentId. A missing row
        // still returns the new object, with only that id set.
        if((appointment == null) || (!TextUtils.equals(appointment.appointmentId, this.appointmentId))) {
            appointment = new Appointment();
            appointment.appointmentId = appointmentId;
            appointment.read(null, database);
        }

        return this.appointment;
    }
    /**
     *
     * @param database SQLite Database
     * @return associated AuthenticationLog
     */
    public AuthenticationLog getAssociatedAuthenticationLog(SQLiteDatabase database) {

        // Same caching rule as the appointment: the log is reloaded unless the cached one holds
        // an equal id.
        if((authenticationLog == null) || (!TextUtils.equals(authenticationLog.authenticationLogId, this.authenticationLogId))) {
            authenticationLog = new AuthenticationLog();
            authenticationLog.authenticationLogId = authenticationLogId;
            authenticationLog.read(null, database);
        }

        return this.authenticationLog;
    }
    /**
     *
     * @param database SQLite Database
     * @return associated Participant
     */
    public Participant getAssociatedRequestedByParticipant(SQLiteDatabase database) {

        // Same caching rule: the participant is reloaded unless the cached one holds an equal id.
        if((requestedByParticipant == null) || (!TextUtils.equals(requestedByParticipant.participantId, this.requestedByParticipantId))) {
            requestedByParticipant = new Participant();
            requestedByParticipant.participantId = requestedByParticipantId;
            requestedByParticipant.read(null, database);
        }

        return this.requestedByParticipant;
    }
    /**
     * This could be a potentially large list
     * @param database SQLite Database
     * @return List<ShareRequest>
     */
    public List<ShareRequest> shareRequestsByShareRequestId(SQLiteDatabase database){

        ShareRequestManager mgr = new ShareRequestManager();
        Class<ShareRequest> c = ShareRequest.class;
        // The filter is built by string formatting rather than binding, so escapeLiteral doubles
        // each single quote first: an id o'x gives share_request_id = 'o''x'. This request's own
        // id is compared against the share_request_id column. A null id becomes the text null
        // inside quotes.
        String whereClause = String.format("share_request_id = '%s'", escapeLiteral(fulfillmentRequestId));
        String query = String.format("SELECT * FROM ShareRequest WHERE %s", whereClause);
        List<ShareRequest> ret = mgr.readAll(c, query, database);
        return ret;
    }
    /**
     * This could be a potentially large list
     * @param database SQLite Database
     * @return List<SampleRequest>
     */
    public List<SampleRequest> sampleRequestsBySampleRequestId(SQLiteDatabase database){

        SampleRequestManager mgr = new SampleRequestManager();
        Class<SampleRequest> c = SampleRequest.class;
        // Same quoting as above, matching this request's id against the sample_request_id column
        // of SampleRequest.
        String whereClause = String.format("sample_request_id = '%s'", escapeLiteral(fulfillmentRequestId));
        String query = String.format("SELECT * FROM SampleRequest WHERE %s", whereClause);
        List<SampleRequest> ret = mgr.readAll(c, query, database);
        return ret;
    }
    /**
     * This could be a potentially large list
     * @param database SQLite Database
     * @return List<FulfillmentRequestParticipant>
     */
    public List<FulfillmentRequestParticipant> fulfillmentRequestParticipantsByFulfillmentRequestId(SQLiteDatabase database){

        FulfillmentRequestParticipantManager mgr = new FulfillmentRequestParticipantManager();
        Class<FulfillmentRequestParticipant> c = FulfillmentRequestParticipant.class;
        // Same quoting, selecting every participant row whose fulfillment_request_id equals this
        // request's id.
        String whereClause = String.format("fulfillment_request_id = '%s'", escapeLiteral(fulfillmentRequestId));
        String query = String.format("SELECT * FROM FulfillmentRequestParticipant WHERE %s", whereClause);
        List<FulfillmentRequestParticipant> ret = mgr.readAll(c, query, database);
        return ret;
    }

    @Override
    public void initialize(BaseEntity entityData) {

        // Input of any other entity type is ignored without error, and all fields keep their
        // current values.
        if(entityData instanceof BaseFulfillmentRequest) {

            BaseFulfillmentRequest data = (BaseFulfillmentRequest)entityData;

            //Real
            this.fulfillmentRequestId = data.fulfillmentRequestId;
            this.title = data.title;
            this.appointmentId = data.appointmentId;
            this.requestedByParticipantId = data.requestedByParticipantId;
            this.fulfillmentRequestClassCd = data.fulfillmentRequestClassCd;
            this.fulfillmentMethodCd = data.fulfillmentMethodCd;
            this.submittedDtTm = data.submittedDtTm;
            this.clientSideDtTm = data.clientSideDtTm;
            this.authenticationLogId = data.authenticationLogId;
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
     * Resets every column field to null or false but keeps the cached reference entities. The ids
     * that save binds without a null branch are left null.
     */
    public void clear() {

        fulfillmentRequestId = null;
        title = null;
        appointmentId = null;
        requestedByParticipantId = null;
        fulfillmentRequestClassCd = null;
        fulfillmentMethodCd = null;
        submittedDtTm = null;
        clientSideDtTm = null;
        authenticationLogId = null;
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
        // Because save uses INSERT OR REPLACE, create on an id that already exists overwrites that
        // row instead of failing.
        return save(transactionDatabase);
    }
    @Override
    public boolean read (String primaryKey, SQLiteDatabase transactionDatabase) {

        SQLiteDatabase database = null;
        boolean ret = false;
        Cursor cursor = null;

        try {
            // A null key falls back to the current id. Fields are overwritten only when a row is
            // found; on a miss they keep their earlier values and false is returned.
            if(primaryKey == null) {
                primaryKey = fulfillmentRequestId;
            }
            database = (transactionDatabase != null ? transactionDatabase : DBManager.getDefaultDatabase());

            // The key goes in as a bind argument, so this query needs no quote escaping, unlike
            // the list queries above.
            String selectQuery = "SELECT * FROM 'FulfillmentRequest' WHERE fulfillment_request_id = ? ;";

            List<String> qBinds = new ArrayList<>();

            if(primaryKey != null) {
                qBinds.add(primaryKey);
            } else if(fulfillmentRequestId != null) {
                qBinds.add(fulfillmentRequestId);
            }

            cursor = database.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));

            // Only the first row of the result is copied into the fields.
            if (cursor.moveToFirst()) {

                this.fulfillmentRequestId = cursor.getString(cursor.getColumnIndex(COLUMN_FULFILLMENTREQUESTID));
                this.title = cursor.getString(cursor.getColumnIndex(COLUMN_TITLE));
                this.appointmentId = cursor.getString(cursor.getColumnIndex(COLUMN_APPOINTMENTID));
                this.requestedByParticipantId = cursor.getString(cursor.getColumnIndex(COLUMN_REQUESTEDBYPARTICIPANTID));
                this.fulfillmentRequestClassCd = cursor.getString(cursor.getColumnIndex(COLUMN_FULFILLMENTREQUESTCLASSCD));
                this.fulfillmentMethodCd = cursor.getString(cursor.getColumnIndex(COLUMN_FULFILLMENTMETHODCD));
                this.submittedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_SUBMITTEDDTTM)));
                this.clientSideDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_CLIENTSIDEDTTM)));
                this.authenticationLogId = cursor.getString(cursor.getColumnIndex(COLUMN_AUTHENTICATIONLOGID));
                this.isActive = cursor.getInt(cursor.getColumnIndex(COLUMN_ISACTIVE)) != 0;
                this.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDDTTM)));
                this.createdId = cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDID));
                this.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDDTTM)));
                this.modifiedId = cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDID));
                this.rowHash = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASH));
                this.rowHashProviderId = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASHPROVIDERID));
                this.isSystemDefined = cursor.getInt(cursor.getColumnIndex(COLUMN_ISSYSTEMDEFINED)) != 0;
                // ret is set only after every column has been copied. An exception partway through
                // therefore returns false, although the fields already copied stay changed.
                ret = true;
            }
        } catch(Exception ex) {
            Log.e(TAG, "read failed", ex);
            return ret;
        } finally {
            // The cursor is closed on every path, including the early return from the catch block.
            if(cursor != null) {
                cursor.close();
            }
        }

        return ret;
    }

    @Override
    public boolean update(SQLiteDatabase transactionDatabase) {
        // update is identical to create: both write the full row through save.
        return save(transactionDatabase);
    }
    @Override
    public boolean delete(SQLiteDatabase transactionDatabase) {

        SQLiteDatabase database = null;
        boolean ret = false;
        SQLiteStatement stmt = null;

        try {
            database = (transactionDatabase != null ? transactionDatabase : DBManager.getDefaultDatabase());

            // The clause carries a single placeholder, which is filled in by the bindString call
            // at index 1.
            String s = PrimaryKeyWhereClause(fulfillmentRequestId);
            String sqlStmt = String.format("DELETE FROM 'FulfillmentRequest' WHERE %s", s);
            stmt = database.compileStatement(sqlStmt);
            stmt.bindString(1, (fulfillmentRequestId != null) ? fulfillmentRequestId : "null");
            stmt.execute();
            // true only means the statement ran without an exception. execute does not report
            // affected rows, so deleting an id with no row still returns true.
            ret = true;
        } catch (Exception e) {
            // failure is reported through the return value
            Log.e(TAG, "delete failed", e);
        } finally {
            if(stmt != null) {
                stmt.close();
            }
        }
        return ret;
    }

    /**
     * Save Entity
     * @param transactionDatabase SQLite Database
     * @return Success/Failure
     */
    public boolean save (SQLiteDatabase transactionDatabase) {
        boolean ret = false;

        // createdDtTm and createdId are bound below with no null branch, so they get defaults
        // first. For example, an object built with the key-only constructor gains the current time
        // here.
        if(createdDtTm == null) createdDtTm = new Date();
        if(createdId == null) createdId = "00000000-0000-0000-0000-000000000000";

        SQLiteDatabase database = (transactionDatabase == null ? DBManager.getDefaultDatabase() : transactionDatabase);
        // Compiling happens outside the try, so a compile failure propagates to the caller instead
        // of returning false.
        SQLiteStatement stmt = database.compileStatement("INSERT OR REPLACE INTO 'FulfillmentRequest' (fulfillment_request_id, title, appointment_id, requested_by_participant_id, fulfillment_request_class_cd, fulfillment_method_cd, submitted_dt_tm, client_side_dt_tm, authentication_log_id, active_ind, created_dt_tm, created_id, modified_dt_tm, modified_id, row_hash, row_hash_provider_id, system_defined_ind ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

        try {

            // Bind indices 1 to 17 follow the column order in the INSERT text above. Adding a
            // column means shifting every index after it.
            stmt.bindString(1, fulfillmentRequestId);

            // Optional columns bind an explicit NULL when the field is null.
            if(title != null) { stmt.bindString(2, title ); } else { stmt.bindNull(2); }

            if(appointmentId != null) { stmt.bindString(3, appointmentId ); } else { stmt.bindNull(3); }

            stmt.bindString(4, requestedByParticipantId);

            stmt.bindString(5, fulfillmentRequestClassCd);

            stmt.bindString(6, fulfillmentMethodCd);

            if(submittedDtTm != null) { stmt.bindString(7, DateHelper.formatISO8601(submittedDtTm, false) ); } else { stmt.bindNull(7); }

            if(clientSideDtTm != null) { stmt.bindString(8, DateHelper.formatISO8601(clientSideDtTm, false) ); } else { stmt.bindNull(8); }

            if(authenticationLogId != null) { stmt.bindString(9, authenticationLogId ); } else { stmt.bindNull(9); }

            // Booleans are bound as the text 1 or 0, matching the getInt check in read.
            stmt.bindString(10, Integer.toString(isActive ? 1 : 0));

            stmt.bindString(11, DateHelper.formatISO8601(createdDtTm, false));

            stmt.bindString(12, createdId);

            if(modifiedDtTm != null) { stmt.bindString(13, DateHelper.formatISO8601(modifiedDtTm, false) ); } else { stmt.bindNull(13); }

            if(modifiedId != null) { stmt.bindString(14, modifiedId ); } else { stmt.bindNull(14); }

            if(rowHash != null) { stmt.bindString(15, rowHash ); } else { stmt.bindNull(15); }

            if(rowHashProviderId != null) { stmt.bindString(16, rowHashProviderId ); } else { stmt.bindNull(16); }

            stmt.bindString(17, Integer.toString(isSystemDefined ? 1 : 0));

            // executeInsert returns the new row id, or -1 when the insert fails, so only a value
            // other than -1 counts as success.
            if(stmt.executeInsert() != -1) {
                ret = true;
            }
        } catch(Exception ex) {
            // Any bind or execution error is logged and reported as false. The finally block still
            // closes the statement.
            Log.e(TAG, "save failed", ex);
            return ret;
        } finally {
            stmt.close();
        }

        return ret;
    }


    /**
     * The argument is not used. The result is always the same one-placeholder clause, and delete
     * binds the value separately.
     */
    private String PrimaryKeyWhereClause(String primaryKey) {
        String ret;
        String whereClause = "";

        whereClause += "fulfillment_request_id=? ";

        ret = whereClause;
        return  ret;
    }

    /**
     * Doubles each single quote so the value can sit inside a quoted SQL literal. A null value
     * becomes the unquoted text null, which the callers then wrap in quotes.
     */
    private static String escapeLiteral(String value) {
        return (value != null) ? value.replace("'", "''") : "null";
    }

}
