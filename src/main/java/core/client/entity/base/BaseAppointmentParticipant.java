/*
 * Maps one row of the AppointmentParticipant table, which links an appointment id to a participant
 * id with a type code, two flags and audit fields, onto public fields and back. read loads a row
 * by key and delete removes it by key. save writes every column with INSERT OR REPLACE, and create
 * and update both go through it. Each operation uses the supplied database when one is given and
 * otherwise the default from DBManager, and failures are logged and reported as false rather than
 * thrown. The linked Appointment and Participant are loaded on demand, cached in fields, and
 * reloaded whenever the stored id no longer matches.
 */
package core.client.entity.base;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.Appointment;
import core.client.entity.Participant;

import intouch.client.common.DBManager;
import intouch.client.common.entities.BaseEntity;
import intouch.client.common.interfaces.IUser;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class BaseAppointmentParticipant extends BaseEntity
{
    private static final String TAG = BaseAppointmentParticipant.class.getSimpleName();
    /**
     * Quoted in the SQL of read, delete and save, and used unquoted by the manager's default
     * query.
     */
    public static final String TABLE_NAME = "AppointmentParticipant";
    /**
     * The twelve fields from isActive to rowHashProviderId mirror the table's columns one to one.
     * read, save, initialize, clear and the manager's buildObject each list them all, so a new
     * column has to be added to every one of them.
     */
    public boolean isActive;
    public Date createdDtTm;
    public String createdId;
    public String appointmentParticipantId;
    public String appointmentId;
    public String participantId;
    public String appointmentParticipantTypeCd;
    public Date modifiedDtTm;
    public String modifiedId;
    public boolean isSystemDefined;
    public String rowHash;
    public String rowHashProviderId;

    /**
     * Caches filled by getAssociatedParticipant and getAssociatedAppointment; initialize and clear
     * leave them untouched.
     */
    public Participant participant;
    public Appointment appointment;
    public IUser userContext;

    /**
     * The SQL strings in this class and in the manager spell these column names out literally, so
     * renaming a column means changing those strings as well as these constants.
     */
    public static final String COLUMN_APPOINTMENTPARTICIPANTID = "appointment_participant_id";
    public static final String COLUMN_APPOINTMENTID = "appointment_id";
    public static final String COLUMN_PARTICIPANTID = "participant_id";
    public static final String COLUMN_APPOINTMENTPARTICIPANTTYPECD = "appointment_participant_type_cd";
    public static final String COLUMN_ISACTIVE = "active_ind";
    public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
    public static final String COLUMN_CREATEDID = "created_id";
    public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
    public static final String COLUMN_MODIFIEDID = "modified_id";
    public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";
    public static final String COLUMN_ROWHASH = "row_hash";
    public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";


    /**
     * Sets only the key. Every other field keeps its Java default, so createdDtTm and createdId
     * stay null until save fills them, and appointmentId and participantId stay null until the
     * caller assigns them.
     */
    public BaseAppointmentParticipant(String appointmentParticipantId)
    {
        this.appointmentParticipantId = appointmentParticipantId;
    }

    /**
     * Runs the no-argument constructor first so its defaults hold. It then copies the column
     * fields from data only when data is a BaseAppointmentParticipant, so any other entity leaves
     * the defaults in place.
     */
    public BaseAppointmentParticipant(BaseEntity data)
    {
        this();
        this.initialize(data);
    }

    public Appointment getAssociatedAppointment(SQLiteDatabase transactionDatabase)
    {
        // Reuses the cached Appointment unless it is missing or its appointmentId differs
        // from this row's; otherwise it builds one and loads it through the given
        // database.
        if(appointment == null || !TextUtils.equals(appointment.appointmentId, appointmentId))
        {
            appointment =  new Appointment();
            appointment.appointmentId = appointmentId;
            // The boolean from read is not checked, so the cached Appointment is returned whether
            // or not a row with that appointmentId was found.
            appointment.read(null, transactionDatabase);
        }

        return appointment;
    }

    public Participant getAssociatedParticipant(SQLiteDatabase transactionDatabase)
    {
        // Same on-demand cache as getAssociatedAppointment, keyed on participantId; the
        // Participant is kept and returned even when its read finds no row.
        if(participant == null || !TextUtils.equals(participant.participantId, participantId))
        {
            participant =  new Participant();
            participant.participantId = participantId;
            participant.read(null, transactionDatabase);
        }

        return participant;
    }

    /**
     * Stamps the creation time as now and gives createdId, appointmentId and participantId a fixed
     * default id string. appointmentParticipantId is left null, so the caller must assign the key
     * before save.
     */
    public BaseAppointmentParticipant()
    {
        this.createdDtTm = new Date();
        this.createdId = "00000000-0000-0000-0000-000000000000";
        this.appointmentParticipantId = null;
        this.appointmentId = "00000000-0000-0000-0000-000000000000";
        this.participantId = "00000000-0000-0000-0000-000000000000";
    }

    @Override
    public void initialize(BaseEntity entityData){
        if(entityData instanceof BaseAppointmentParticipant)
        {
            BaseAppointmentParticipant data = (BaseAppointmentParticipant)entityData;
            this.appointmentParticipantId = data.appointmentParticipantId;
            this.appointmentId = data.appointmentId;
            this.participantId = data.participantId;
            this.appointmentParticipantTypeCd = data.appointmentParticipantTypeCd;
            this.isActive = data.isActive;
            this.createdDtTm = data.createdDtTm;
            this.createdId = data.createdId;
            this.modifiedDtTm = data.modifiedDtTm;
            this.modifiedId = data.modifiedId;
            this.isSystemDefined = data.isSystemDefined;
            this.rowHash = data.rowHash;
            this.rowHashProviderId = data.rowHashProviderId;
       }
    }

    /**
     * Unlike the no-argument constructor, this sets every column field to null or false, including
     * createdDtTm and createdId. save refills those two before it writes.
     */
    public void clear()
    {
        this.appointmentParticipantId = null;
        this.appointmentId = null;
        this.participantId = null;
        this.appointmentParticipantTypeCd = null;
        this.isActive = false;
        this.createdDtTm = null;
        this.createdId = null;
        this.modifiedDtTm = null;
        this.modifiedId = null;
        this.isSystemDefined = false;
        this.rowHash = null;
        this.rowHashProviderId = null;
    }

    /**
     * create and update both route to save. Its INSERT OR REPLACE either adds the row or replaces
     * one that conflicts with it on a unique key.
     */
    @Override
    public boolean create(SQLiteDatabase transactionDatabase)
    {
        return save(transactionDatabase);
    }

    @Override
    public boolean read(String id, SQLiteDatabase transactionDatabase) {
        boolean ret = false;
        Cursor cursor = null;
        SQLiteDatabase database = transactionDatabase;
        try
        {
            if(id == null){
                id = this.appointmentParticipantId;
            }

            // Without a supplied database the default from DBManager is used; delete and save
            // apply the same fallback.
            if(database == null){
                database = DBManager.getDefaultDatabase();
            }

            String selectQuery = "SELECT * FROM '" + TABLE_NAME + "' WHERE appointment_participant_id = ? ;";

            List<String> qBinds = new ArrayList<String>();
            if(id != null){
     qBinds.add(id);
            }else{
            if (this.appointmentParticipantId != null)
            {
                qBinds.add(this.appointmentParticipantId);
            }
            }

            cursor = database.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));
            if(cursor.moveToFirst())
	        {
                                    this.appointmentParticipantId = cursor.getString(cursor.getColumnIndex("appointment_participant_id"));
                                    this.appointmentId = cursor.getString(cursor.getColumnIndex("appointment_id"));
                                    this.participantId = cursor.getString(cursor.getColumnIndex("participant_id"));
                                    this.appointmentParticipantTypeCd = cursor.getString(cursor.getColumnIndex("appointment_participant_type_cd"));
                                    // Indicator columns are stored as integers, and any nonzero
                                    // value reads as true. save writes them as 1 or 0.
                                    this.isActive = (cursor.getInt(cursor.getColumnIndex("active_ind"))!=0);
                                    // Dates are stored as ISO 8601 text and parsed back with
                                    // DateHelper. modified_dt_tm may hold null, because save binds
                                    // null when modifiedDtTm is unset.
                                    this.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("created_dt_tm")));
                                    this.createdId = cursor.getString(cursor.getColumnIndex("created_id"));
                                    this.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("modified_dt_tm")));
                                    this.modifiedId = cursor.getString(cursor.getColumnIndex("modified_id"));
                                    this.isSystemDefined = (cursor.getInt(cursor.getColumnIndex("system_defined_ind"))!=0);
                                    this.rowHash = cursor.getString(cursor.getColumnIndex("row_hash"));
                                    this.rowHashProviderId = cursor.getString(cursor.getColumnIndex("row_hash_provider_id"));
	        	ret = true;
	        }
        }
        catch(Exception e){
            Log.e(TAG, "read failed", e);
        }finally
        {
            // Closes the cursor whenever rawQuery returned one, whether or not a row was read or
            // an exception was caught.
            if(cursor != null){
                cursor.close();
            }
        }

        return ret;
    }

    @Override
    public boolean update(SQLiteDatabase transactionDatabase)
    {
        return save(transactionDatabase);
    }

    @Override
    public boolean delete(SQLiteDatabase transactionDatabase) {
        SQLiteDatabase database = transactionDatabase;
        boolean ret = false;
        try
        {
            if(database == null){
                database = DBManager.getDefaultDatabase();
            }

            String sqlStmt = String.format("DELETE FROM '" + TABLE_NAME +
            "' WHERE %s",
            PrimaryKeyWhereClause(this.appointmentParticipantId ));

            SQLiteStatement stmt = database.compileStatement(sqlStmt);
            // The inner finally closes the compiled statement even when execute throws, before the
            // outer catch logs the error.
            try {
                stmt.execute();
            } finally {
                stmt.close();
            }
            ret = true;
        }
        catch(Exception e){
            Log.e(TAG, "delete failed", e);
        }

        return ret;
    }

    /**
     * Writes all twelve columns in one INSERT OR REPLACE. First it sets createdDtTm to the current
     * time and createdId to the default id when either is null; these assignments stay on the
     * object even if the write then fails.
     */
    public boolean save(SQLiteDatabase transactionDatabase)
    {

        boolean ret = false;

        if (createdDtTm == null){
            createdDtTm = new Date();
		}

		if (createdId == null){
            createdId = "00000000-0000-0000-0000-000000000000";
		}

        SQLiteDatabase database = transactionDatabase;

        if(database == null){
            database = DBManager.getDefaultDatabase();
        }

        String sqlQuery = "INSERT OR REPLACE INTO '" + TABLE_NAME +
"' (appointment_participant_id, appointment_id, participant_id, appointment_participant_type_cd, active_ind, created_dt_tm, created_id, modified_dt_tm, modified_id, system_defined_ind, row_hash, row_hash_provider_id ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        // compileStatement sits outside the try, so an error while compiling reaches the caller
        // instead of being logged and returned as false.
        SQLiteStatement stmt = database.compileStatement(sqlQuery);

        try
        {
			// The key, the appointment and participant ids and createdId are bound with
			// bindString, without the null checks the optional columns get, so they are expected
			// to be set.
			stmt.bindString(1, this.appointmentParticipantId );
			stmt.bindString(2, this.appointmentId );
			stmt.bindString(3, this.participantId );
			if(this.appointmentParticipantTypeCd != null){
                stmt.bindString(4, this.appointmentParticipantTypeCd);
            }else{
                stmt.bindNull(4);
            }
			// Booleans are bound as the text 1 or 0, which read turns back into true or false
			// through getInt.
			stmt.bindString(5, Integer.toString((this.isActive) ? 1 : 0));
			// createdDtTm cannot be null here because of the default applied above, so this column
			// needs no bindNull branch.
			stmt.bindString(6, DateHelper.formatISO8601(this.createdDtTm, false));
			stmt.bindString(7, this.createdId );
			if(this.modifiedDtTm != null){
                stmt.bindString(8, DateHelper.formatISO8601(this.modifiedDtTm, false));
            }else{
                stmt.bindNull(8);
            }
			if(this.modifiedId != null){
                stmt.bindString(9, this.modifiedId);
            }else{
                stmt.bindNull(9);
            }
			stmt.bindString(10, Integer.toString((this.isSystemDefined) ? 1 : 0));
			if(this.rowHash != null){
                stmt.bindString(11, this.rowHash);
            }else{
                stmt.bindNull(11);
            }
			if(this.rowHashProviderId != null){
                stmt.bindString(12, this.rowHashProviderId);
            }else{
                stmt.bindNull(12);
            }

            // executeInsert returns -1 when no row was written, which becomes false. A row that
            // replaced an existing one still counts as success.
            if(stmt.executeInsert() != -1){
                ret = true;
            }
        }
        catch(Exception e){
            Log.e(TAG, "save failed", e);
        }finally
        {
            stmt.close();
        }

        return ret;
    }

    /**
     * For the key a'b the result is appointment_participant_id='a''b' followed by a space. A null
     * key yields appointment_participant_id='null', which compares against the text null.
     */
    private String PrimaryKeyWhereClause(String primaryKey)
    {
        String ret = "";

        // single quotes are doubled so the id cannot break out of the SQL literal
        ret += String.format("appointment_participant_id='%s' ",
        (this.appointmentParticipantId!= null) ? this.appointmentParticipantId.replace("'", "''") : "null");
        return ret;
    }

}
