/*
 * Maps one row of the Appointment table to public fields and moves it between object and SQLCipher
 * database. read fills the fields from the row whose appointment_id matches, save writes every
 * column in one INSERT OR REPLACE, and create and update both go through save, while delete
 * removes the row for the current appointmentId. Each database method falls back to DBManager's
 * default database when given null. Lazy getters cache the linked authentication log, address and
 * organizer participant, and the ...ByAppointmentId methods fetch rows of other tables through
 * their managers with a quoted appointment_id filter.
 */
package core.client.entity.base;

import android.text.TextUtils;
import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.Address;
import core.client.entity.AppointmentParticipant;
import core.client.entity.AppointmentParticipantManager;
import core.client.entity.AppointmentPresentation;
import core.client.entity.AppointmentPresentationManager;
import core.client.entity.AuthenticationLog;
import core.client.entity.Diagnosis;
import core.client.entity.DiagnosisManager;
import core.client.entity.FulfillmentRequest;
import core.client.entity.FulfillmentRequestManager;
import core.client.entity.Measure;
import core.client.entity.MeasureManager;
import core.client.entity.Participant;
import core.client.entity.Prescription;
import core.client.entity.PrescriptionManager;
import core.client.entity.Symptom;
import core.client.entity.SymptomManager;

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
 * Entity whose public fields mirror the 25 columns one for one; the COLUMN_ constants hold the
 * same names that read, save and the manager spell out as literals, so renaming a column means
 * changing every one of those places.
 */
public class BaseAppointment extends BaseEntity {

    // Backing table name
    public static final String TABLE_NAME = "Appointment";
 
    // Column definitions
    public static final String COLUMN_APPOINTMENTID = "appointment_id";
    public static final String COLUMN_APPOINTMENTTYPECD = "appointment_type_cd";
    public static final String COLUMN_ORGANIZERPARTICIPANTID = "organizer_participant_id";
    public static final String COLUMN_LOCATIONADDRESSID = "location_address_id";
    public static final String COLUMN_STATUSCD = "status_cd";
    public static final String COLUMN_PLANNEDSTARTDTTM = "planned_start_dt_tm";
    public static final String COLUMN_PLANNEDDURATION = "planned_duration";
    public static final String COLUMN_ACTUALSTARTDTTM = "actual_start_dt_tm";
    public static final String COLUMN_ACTUALDURATION = "actual_duration";
    public static final String COLUMN_APPOINTMENTALERTATTIMECD = "appointment_alert_at_time_cd";
    public static final String COLUMN_APPOINTMENTRECURRENCECD = "appointment_recurrence_cd";
    public static final String COLUMN_ORIGINATINGSYSTEMCD = "originating_system_cd";
    public static final String COLUMN_ORIGINATINGAPPLICATIONID = "originating_application_id";
    public static final String COLUMN_OWNERID = "owner_id";
    public static final String COLUMN_ISACTIVE = "active_ind";
    public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
    public static final String COLUMN_CREATEDID = "created_id";
    public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
    public static final String COLUMN_MODIFIEDID = "modified_id";
    public static final String COLUMN_SUBJECT = "subject";
    public static final String COLUMN_LOCATIONNAME = "location_name";
    public static final String COLUMN_AUTHENTICATIONLOGID = "authentication_log_id";
    public static final String COLUMN_ROWHASH = "row_hash";
    public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
    public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";

    private static final String TAG = BaseAppointment.class.getSimpleName();

    // Properties
    public String appointmentId;
    public String appointmentTypeCd;
    public String organizerParticipantId;
    public String locationAddressId;
    public String statusCd;
    public Date plannedStartDtTm;
    public long plannedDuration;
    public Date actualStartDtTm;
    public long actualDuration;
    public String appointmentAlertAtTimeCd;
    public String appointmentRecurrenceCd;
    public String originatingSystemCd;
    public String originatingApplicationId;
    public String ownerId;
    public boolean isActive;
    public Date createdDtTm;
    public String createdId;
    public Date modifiedDtTm;
    public String modifiedId;
    public String subject;
    public String locationName;
    public String authenticationLogId;
    public String rowHash;
    public String rowHashProviderId;
    public boolean isSystemDefined;

    /**
     * Related objects cached by the getAssociated methods; initialize does not copy them, clear
     * does not reset them, and save writes only the id fields, never these objects.
     */
    public AuthenticationLog authenticationLog;
    public Address locationAddress;
    public Participant organizerParticipant;
    public IUser userContext;

    /**
     * Defaults for created_id, organizer_participant_id and status_cd; save stamps a missing
     * created_id and binds the other two as NULL when they are null.
     */
    public BaseAppointment() {

        createdDtTm = new Date();
        createdId = "00000000-0000-0000-0000-000000000000";
        appointmentId = null;
        organizerParticipantId = "00000000-0000-0000-0000-000000000000";
        statusCd = "00000000-0000-0000-0000-000000000000";
        createdId = "00000000-0000-0000-0000-000000000000";

    }

    /**
     * Sets only the key, so every other field keeps its Java default (null, 0 or false);
     * createdDtTm and createdId are filled in later by save.
     */
    public BaseAppointment(String key) {

        appointmentId = key;

    }

    /**
     * Runs the no-argument constructor first so its defaults apply, then initialize overwrites
     * them when the argument is a BaseAppointment; for any other entity type the defaults remain.
     */
    public BaseAppointment(BaseEntity initializationData) {

        this();

        initialize(initializationData);

    }
    /**
     * Returns the linked AuthenticationLog, reading it again only when nothing is cached or the
     * cached object's id no longer matches authenticationLogId. TextUtils.equals treats two nulls
     * as equal, so a null key with a cached null-id object is not re-read. The boolean from read
     * is ignored, so when no row matches the caller still gets an object that carries just the id.
     */
    public AuthenticationLog getAssociatedAuthenticationLog(SQLiteDatabase db) {

        if (this.authenticationLog == null || (!TextUtils.equals(this.authenticationLog.authenticationLogId, this.authenticationLogId))) {

            this.authenticationLog = new AuthenticationLog();
            this.authenticationLog.authenticationLogId = this.authenticationLogId;
            this.authenticationLog.read(null, db);

        }

        return this.authenticationLog;

    }
    /**
     * Same cache-and-compare pattern keyed on locationAddressId: changing it from A to B makes the
     * next call build a fresh Address and read row B, while repeated calls with A reuse the cached
     * object.
     */
    public Address getAssociatedLocationAddress(SQLiteDatabase db) {

        if (this.locationAddress == null || (!TextUtils.equals(this.locationAddress.addressId, this.locationAddressId))) {

            this.locationAddress = new Address();
            this.locationAddress.addressId = this.locationAddressId;
            this.locationAddress.read(null, db);

        }

        return this.locationAddress;

    }
    /**
     * Same pattern for the organizer, keyed on organizerParticipantId; the cached Participant is
     * replaced only when its participantId differs.
     */
    public Participant getAssociatedOrganizerParticipant(SQLiteDatabase db) {

        if (this.organizerParticipant == null || (!TextUtils.equals(this.organizerParticipant.participantId, this.organizerParticipantId))) {

            this.organizerParticipant = new Participant();
            this.organizerParticipant.participantId = this.organizerParticipantId;
            this.organizerParticipant.read(null, db);

        }

        return this.organizerParticipant;

    }

    /**
     * Loads the Diagnosis rows whose appointment_id equals this one. The id is pasted into a
     * quoted SQL literal after escapeSqlLiteral doubles any single quote, so an id ab'c becomes
     * 'ab''c'; a null id is formatted by String.format as the text null.
     */
    public List<Diagnosis> diagnosissByAppointmentId(SQLiteDatabase db) {
        DiagnosisManager mgr = new DiagnosisManager();
        
        Class c = Diagnosis.class;
        String query = String.format("SELECT * FROM Diagnosis WHERE %s", String.format("appointment_id = '%s'", escapeSqlLiteral(this.appointmentId)));
        
        List<Diagnosis> ret = mgr.readAll(c, query, db);

        return ret;
    }

    /**
     * Same query shape as the diagnosis lookup, against the Symptom table.
     */
    public List<Symptom> symptomsByAppointmentId(SQLiteDatabase db) {
        SymptomManager mgr = new SymptomManager();
        
        Class c = Symptom.class;
        String query = String.format("SELECT * FROM Symptom WHERE %s", String.format("appointment_id = '%s'", escapeSqlLiteral(this.appointmentId)));
        
        List<Symptom> ret = mgr.readAll(c, query, db);

        return ret;
    }

    /**
     * Same query shape, against the Prescription table.
     */
    public List<Prescription> prescriptionsByAppointmentId(SQLiteDatabase db) {
        PrescriptionManager mgr = new PrescriptionManager();
        
        Class c = Prescription.class;
        String query = String.format("SELECT * FROM Prescription WHERE %s", String.format("appointment_id = '%s'", escapeSqlLiteral(this.appointmentId)));
        
        List<Prescription> ret = mgr.readAll(c, query, db);

        return ret;
    }

    /**
     * Same query shape, against the AppointmentParticipant table.
     */
    public List<AppointmentParticipant> appointmentParticipantsByAppointmentId(SQLiteDatabase db) {
        AppointmentParticipantManager mgr = new AppointmentParticipantManager();
        
        Class c = AppointmentParticipant.class;
        String query = String.format("SELECT * FROM AppointmentParticipant WHERE %s", String.format("appointment_id = '%s'", escapeSqlLiteral(this.appointmentId)));
        
        List<AppointmentParticipant> ret = mgr.readAll(c, query, db);

        return ret;
    }

    /**
     * Same query shape, against the FulfillmentRequest table.
     */
    public List<FulfillmentRequest> fulfillmentRequestsByAppointmentId(SQLiteDatabase db) {
        FulfillmentRequestManager mgr = new FulfillmentRequestManager();
        
        Class c = FulfillmentRequest.class;
        String query = String.format("SELECT * FROM FulfillmentRequest WHERE %s", String.format("appointment_id = '%s'", escapeSqlLiteral(this.appointmentId)));
        
        List<FulfillmentRequest> ret = mgr.readAll(c, query, db);

        return ret;
    }

    /**
     * Same query shape, against the AppointmentPresentation table.
     */
    public List<AppointmentPresentation> appointmentPresentationsByAppointmentId(SQLiteDatabase db) {
        AppointmentPresentationManager mgr = new AppointmentPresentationManager();
        
        Class c = AppointmentPresentation.class;
        String query = String.format("SELECT * FROM AppointmentPresentation WHERE %s", String.format("appointment_id = '%s'", escapeSqlLiteral(this.appointmentId)));
        
        List<AppointmentPresentation> ret = mgr.readAll(c, query, db);

        return ret;
    }

    /**
     * Same query shape, against the Measure table.
     */
    public List<Measure> measuresByAppointmentId(SQLiteDatabase db) {
        MeasureManager mgr = new MeasureManager();
        
        Class c = Measure.class;
        String query = String.format("SELECT * FROM Measure WHERE %s", String.format("appointment_id = '%s'", escapeSqlLiteral(this.appointmentId)));
        
        List<Measure> ret = mgr.readAll(c, query, db);

        return ret;
    }

    /**
     * Copies all 25 column fields from another BaseAppointment, sharing its Date objects by
     * reference rather than cloning them; when the argument is not a BaseAppointment, nothing
     * changes.
     */
    @Override
    public void initialize(BaseEntity initializationData) {

        if (initializationData instanceof BaseAppointment) {

            BaseAppointment data = (BaseAppointment)initializationData;

            this.appointmentId = data.appointmentId;
            this.appointmentTypeCd = data.appointmentTypeCd;
            this.organizerParticipantId = data.organizerParticipantId;
            this.locationAddressId = data.locationAddressId;
            this.statusCd = data.statusCd;
            this.plannedStartDtTm = data.plannedStartDtTm;
            this.plannedDuration = data.plannedDuration;
            this.actualStartDtTm = data.actualStartDtTm;
            this.actualDuration = data.actualDuration;
            this.appointmentAlertAtTimeCd = data.appointmentAlertAtTimeCd;
            this.appointmentRecurrenceCd = data.appointmentRecurrenceCd;
            this.originatingSystemCd = data.originatingSystemCd;
            this.originatingApplicationId = data.originatingApplicationId;
            this.ownerId = data.ownerId;
            this.isActive = data.isActive;
            this.createdDtTm = data.createdDtTm;
            this.createdId = data.createdId;
            this.modifiedDtTm = data.modifiedDtTm;
            this.modifiedId = data.modifiedId;
            this.subject = data.subject;
            this.locationName = data.locationName;
            this.authenticationLogId = data.authenticationLogId;
            this.rowHash = data.rowHash;
            this.rowHashProviderId = data.rowHashProviderId;
            this.isSystemDefined = data.isSystemDefined;

        }

    }

    /**
     * Resets every column field to null, 0 or false; unlike the no-argument constructor it leaves
     * createdDtTm and createdId null, which save then fills with the current time and the default
     * id.
     */
    public void clear() {

        this.appointmentId = null;
        this.appointmentTypeCd = null;
        this.organizerParticipantId = null;
        this.locationAddressId = null;
        this.statusCd = null;
        this.plannedStartDtTm = null;
        this.plannedDuration = 0;
        this.actualStartDtTm = null;
        this.actualDuration = 0;
        this.appointmentAlertAtTimeCd = null;
        this.appointmentRecurrenceCd = null;
        this.originatingSystemCd = null;
        this.originatingApplicationId = null;
        this.ownerId = null;
        this.isActive = false;
        this.createdDtTm = null;
        this.createdId = null;
        this.modifiedDtTm = null;
        this.modifiedId = null;
        this.subject = null;
        this.locationName = null;
        this.authenticationLogId = null;
        this.rowHash = null;
        this.rowHashProviderId = null;
        this.isSystemDefined = false;

    }

    /**
     * Because save uses INSERT OR REPLACE, creating with an existing key overwrites that whole
     * row.
     */
    @Override
    public boolean create(SQLiteDatabase db) {

        return this.save(db);

    }

    /**
     * Loads the row for key, or for appointmentId when key is null, into this object and returns
     * true only when a row was found; with no match every field keeps its old value and false is
     * returned.
     */
    @Override
    public boolean read(String key, SQLiteDatabase db) {

        boolean ret = false;
        SQLiteDatabase database = db;
        Cursor dbData = null;
        try
        {
            key = ((key != null) ? key : this.appointmentId);

            database = ((database != null) ? database : DBManager.getDefaultDatabase());

            // The key travels as a bind argument instead of being formatted into the text, so
            // quotes in it need no escaping here.
            String selectQuery = "SELECT * FROM 'Appointment' WHERE appointment_id = ? ;";
            List<String> qBinds = new ArrayList<String>();
            if (key != null) {
                qBinds.add(key);
            } else if (this.appointmentId != null) {
                qBinds.add(this.appointmentId);
            }
            String[] queryBinds = qBinds.toArray(new String[qBinds.size()]);
            dbData = database.rawQuery(selectQuery, queryBinds);

            // Only the first row is read; appointment_id is the key that save writes rows under,
            // so at most one is expected.
            if (dbData.moveToFirst()) {

                this.appointmentId = dbData.getString(dbData.getColumnIndex("appointment_id"));
                this.appointmentTypeCd = dbData.getString(dbData.getColumnIndex("appointment_type_cd"));
                this.organizerParticipantId = dbData.getString(dbData.getColumnIndex("organizer_participant_id"));
                this.locationAddressId = dbData.getString(dbData.getColumnIndex("location_address_id"));
                this.statusCd = dbData.getString(dbData.getColumnIndex("status_cd"));
                this.plannedStartDtTm = DateHelper.parseISO8601(dbData.getString(dbData.getColumnIndex("planned_start_dt_tm")));
                this.plannedDuration = dbData.getLong(dbData.getColumnIndex("planned_duration"));
                this.actualStartDtTm = DateHelper.parseISO8601(dbData.getString(dbData.getColumnIndex("actual_start_dt_tm")));
                this.actualDuration = dbData.getLong(dbData.getColumnIndex("actual_duration"));
                this.appointmentAlertAtTimeCd = dbData.getString(dbData.getColumnIndex("appointment_alert_at_time_cd"));
                this.appointmentRecurrenceCd = dbData.getString(dbData.getColumnIndex("appointment_recurrence_cd"));
                this.originatingSystemCd = dbData.getString(dbData.getColumnIndex("originating_system_cd"));
                this.originatingApplicationId = dbData.getString(dbData.getColumnIndex("originating_application_id"));
                this.ownerId = dbData.getString(dbData.getColumnIndex("owner_id"));
                // save stores booleans as 1 or 0, so any nonzero value reads back as true.
                this.isActive = dbData.getInt(dbData.getColumnIndex("active_ind")) != 0;
                this.createdDtTm = DateHelper.parseISO8601(dbData.getString(dbData.getColumnIndex("created_dt_tm")));
                this.createdId = dbData.getString(dbData.getColumnIndex("created_id"));
                this.modifiedDtTm = DateHelper.parseISO8601(dbData.getString(dbData.getColumnIndex("modified_dt_tm")));
                this.modifiedId = dbData.getString(dbData.getColumnIndex("modified_id"));
                this.subject = dbData.getString(dbData.getColumnIndex("subject"));
                this.locationName = dbData.getString(dbData.getColumnIndex("location_name"));
                this.authenticationLogId = dbData.getString(dbData.getColumnIndex("authentication_log_id"));
                this.rowHash = dbData.getString(dbData.getColumnIndex("row_hash"));
                this.rowHashProviderId = dbData.getString(dbData.getColumnIndex("row_hash_provider_id"));
                this.isSystemDefined = dbData.getInt(dbData.getColumnIndex("system_defined_ind")) != 0;

                ret = true;

            }

        }
        catch (Exception e) {

            // Errors are logged and reported only as false. The finally block still closes the
            // cursor.
            Log.e(TAG, "read failed", e);
            return ret;

        } finally {
            if (dbData != null) {

                dbData.close();

            }
        }

        return ret;

    }

    /**
     * Same upsert as create: a missing key is inserted, an existing one replaced.
     */
    @Override
    public boolean update(SQLiteDatabase db) {

        return this.save(db);

    }

    /**
     * Removes the row matching the current appointmentId and returns true once the statement runs
     * without throwing, even when no row matched; any exception is logged and gives false.
     */
    @Override
    public boolean delete(SQLiteDatabase db) {

        boolean ret = false;

        SQLiteDatabase database = db;
        try
        {
            database = ((database != null) ? database : DBManager.getDefaultDatabase());

            String sqlStmt = String.format("DELETE FROM 'Appointment' WHERE %s", this.PrimaryKeyWhereClause(this.appointmentId));

            SQLiteStatement stmt = database.compileStatement(sqlStmt);
            // The inner finally closes the compiled statement even when execute throws; the outer
            // catch then logs the failure.
            try {
                stmt.execute();
            } finally {
                stmt.close();
            }
            ret = true;

        }
        catch (Exception e) {
            Log.e(TAG, "delete failed", e);
        }
        return ret;

    }

    /**
     * Writes all 25 columns and returns true when executeInsert reports a row id other than -1.
     * Nullable text and date fields bind NULL when null; dates are stored as ISO 8601 text, the
     * two durations as decimal text and the booleans as "1" or "0". Any exception is logged and
     * yields false, and the statement is closed in finally.
     */
    public boolean save(SQLiteDatabase db) {

        boolean ret = false;

        String query;

        // Fills a missing created_dt_tm with the current time and a missing created_id with the
        // default id, so both are always bound as text below; these values stay on the object even
        // if the insert then fails.
        createdDtTm = ((this.createdDtTm != null) ? this.createdDtTm : new Date());
        createdId = ((this.createdId != null) ? this.createdId : "00000000-0000-0000-0000-000000000000");

        SQLiteDatabase database = db;
        if (database == null) {
            database = DBManager.getDefaultDatabase();
        }

        // Placeholders are numbered 1 to 25 in the order of this column list; each bind index
        // below must keep matching that position.
        query = "INSERT OR REPLACE INTO 'Appointment' (appointment_id, appointment_type_cd, organizer_participant_id, location_address_id, status_cd, planned_start_dt_tm, planned_duration, actual_start_dt_tm, actual_duration, appointment_alert_at_time_cd, appointment_recurrence_cd, originating_system_cd, originating_application_id, owner_id, active_ind, created_dt_tm, created_id, modified_dt_tm, modified_id, subject, location_name, authentication_log_id, row_hash, row_hash_provider_id, system_defined_ind ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        SQLiteStatement stmt = database.compileStatement(query);
        // Unlike the other text columns, appointment_id is bound with no null check, so
        // appointmentId must be set before saving.
        try
        {
            // "appointment_id" Primary Key
            stmt.bindString(1, this.appointmentId);
            // "appointment_type_cd"
            if (this.appointmentTypeCd != null) {
                stmt.bindString(2, this.appointmentTypeCd);
            } else {
                stmt.bindNull(2);
            }
            // "organizer_participant_id"
            if (this.organizerParticipantId != null) {
                stmt.bindString(3, this.organizerParticipantId);
            } else {
                stmt.bindNull(3);
            }
            // "location_address_id"
            if (this.locationAddressId != null) {
                stmt.bindString(4, this.locationAddressId);
            } else {
                stmt.bindNull(4);
            }
            // "status_cd"
            if (this.statusCd != null) {
                stmt.bindString(5, this.statusCd);
            } else {
                stmt.bindNull(5);
            }
            // "planned_start_dt_tm" date
            if (this.plannedStartDtTm != null) {
                // Every date column is formatted with the second argument false, and read and the
                // manager parse the text back with parseISO8601.
                stmt.bindString(6, DateHelper.formatISO8601(this.plannedStartDtTm, false));
            } else {
                stmt.bindNull(6);
            }
            // "planned_duration" long
            stmt.bindString(7, Long.toString(this.plannedDuration));
            // "actual_start_dt_tm" date
            if (this.actualStartDtTm != null) {
                stmt.bindString(8, DateHelper.formatISO8601(this.actualStartDtTm, false));
            } else {
                stmt.bindNull(8);
            }
            // "actual_duration" long
            stmt.bindString(9, Long.toString(this.actualDuration));
            // "appointment_alert_at_time_cd"
            if (this.appointmentAlertAtTimeCd != null) {
                stmt.bindString(10, this.appointmentAlertAtTimeCd);
            } else {
                stmt.bindNull(10);
            }
            // "appointment_recurrence_cd"
            if (this.appointmentRecurrenceCd != null) {
                stmt.bindString(11, this.appointmentRecurrenceCd);
            } else {
                stmt.bindNull(11);
            }
            // "originating_system_cd"
            if (this.originatingSystemCd != null) {
                stmt.bindString(12, this.originatingSystemCd);
            } else {
                stmt.bindNull(12);
            }
            // "originating_application_id"
            if (this.originatingApplicationId != null) {
                stmt.bindString(13, this.originatingApplicationId);
            } else {
                stmt.bindNull(13);
            }
            // "owner_id"
            if (this.ownerId != null) {
                stmt.bindString(14, this.ownerId);
            } else {
                stmt.bindNull(14);
            }
            // "active_ind" Boolean
            stmt.bindString(15, Integer.toString((this.isActive ? 1 : 0)));
            // "created_dt_tm" date
            stmt.bindString(16, DateHelper.formatISO8601(this.createdDtTm, false));
            // "created_id"
            stmt.bindString(17, this.createdId);
            // "modified_dt_tm" date
            if (this.modifiedDtTm != null) {
                stmt.bindString(18, DateHelper.formatISO8601(this.modifiedDtTm, false));
            } else {
                stmt.bindNull(18);
            }
            // "modified_id"
            if (this.modifiedId != null) {
                stmt.bindString(19, this.modifiedId);
            } else {
                stmt.bindNull(19);
            }
            // "subject"
            if (this.subject != null) {
                stmt.bindString(20, this.subject);
            } else {
                stmt.bindNull(20);
            }
            // "location_name"
            if (this.locationName != null) {
                stmt.bindString(21, this.locationName);
            } else {
                stmt.bindNull(21);
            }
            // "authentication_log_id" Foreign Key
            if (this.authenticationLogId != null) {
                stmt.bindString(22, this.authenticationLogId);
            } else {
                stmt.bindNull(22);
            }
            // "row_hash"
            if (this.rowHash != null) {
                stmt.bindString(23, this.rowHash);
            } else {
                stmt.bindNull(23);
            }
            // "row_hash_provider_id"
            if (this.rowHashProviderId != null) {
                stmt.bindString(24, this.rowHashProviderId);
            } else {
                stmt.bindNull(24);
            }
            // "system_defined_ind" Boolean
            stmt.bindString(25, Integer.toString((this.isSystemDefined ? 1 : 0)));


            // executeInsert gives the row id of the inserted or replacing row, or -1 when no row
            // was written.
            long id = stmt.executeInsert();
            if (id != -1) {
                ret = true;
            }

        }
        catch (Exception e) {
            Log.e(TAG, "save failed", e);
            return ret;
        } finally {
            stmt.close();

        }

        return ret;

    }

    /**
     * Builds the equality that delete puts after WHERE, from the object's appointmentId with its
     * quotes doubled, e.g. appointment_id='ab''c' for ab'c.
     */
    private String PrimaryKeyWhereClause(String key) {

        StringBuilder sb;
        sb = new StringBuilder();
        sb.append(String.format("appointment_id='%s' ", this.appointmentId != null ? escapeSqlLiteral(this.appointmentId) : "null"));
        return sb.toString();

    }

    // Doubles single quotes so the value can sit inside a quoted SQL literal
    private static String escapeSqlLiteral(String value) {

        // For O'Neil this returns O''Neil; null passes through unchanged as null.
        return value != null ? value.replace("'", "''") : null;

    }

}
