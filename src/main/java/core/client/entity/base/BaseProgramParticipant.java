/*
 * Maps one row of the ProgramParticipant table, which pairs a program_id with a participant_id, to
 * a mutable object and back. Persistence works as in BaseProgram: each method takes an optional
 * database and uses DBManager's default when given null, create and update both go through save's
 * INSERT OR REPLACE, read loads by program_participant_id, and delete removes by that key. The
 * getAssociated methods add a cache of the referenced Participant and Program, which is read again
 * whenever the stored foreign key no longer matches the cached entity's key.
 */
package core.client.entity.base;

import android.text.TextUtils;
import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.Participant;
import core.client.entity.Program;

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
 * Class BaseProgramParticipant implements the local representation of the data contained in the ProgramParticipant table
 */
public class BaseProgramParticipant extends BaseEntity {

    /**
     * Log tag for the failures that read, delete and save catch and log instead of throwing.
     */
    private static final String TAG = BaseProgramParticipant.class.getSimpleName();
    
    /**
     * The COLUMN_ constants are used only when reading cursors; save's column list and the WHERE
     * clauses repeat the names as literals, so a rename must change both.
     */
    public static final String TABLE_NAME = "ProgramParticipant";
    public static final String COLUMN_PROGRAMPARTICIPANTID = "program_participant_id";
    public static final String COLUMN_PROGRAMID = "program_id";
    public static final String COLUMN_PARTICIPANTID = "participant_id";
    public static final String COLUMN_PROGRAMPARTICIPANTTYPECD = "program_participant_type_cd";
    public static final String COLUMN_PROGRAMPARTICIPANTSTATUSCD = "program_participant_status_cd";
    public static final String COLUMN_ENROLLEDDTTM = "enrolled_dt_tm";
    public static final String COLUMN_ISOPTEDINFORMARKETING = "opted_in_for_marketing_ind";
    public static final String COLUMN_ISACTIVE = "active_ind";
    public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
    public static final String COLUMN_CREATEDID = "created_id";
    public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
    public static final String COLUMN_MODIFIEDID = "modified_id";
    public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";
    public static final String COLUMN_ROWHASH = "row_hash";
    public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";

    //  Database Field Values    
    public String programParticipantId;
    public String programId;
    public String participantId;
    public String programParticipantTypeCd;
    public String programParticipantStatusCd;
    /**
     * Optional: save writes SQL NULL when it is null, otherwise the text from
     * DateHelper.formatISO8601.
     */
    public Date enrolledDtTm;
    /**
     * Like the other indicators, saved as the text 1 or 0 and read back as true for any nonzero
     * integer.
     */
    public boolean isOptedInForMarketing;
    public boolean isActive;
    public Date createdDtTm;
    public String createdId;
    public Date modifiedDtTm;
    public String modifiedId;
    public boolean isSystemDefined;
    public String rowHash;
    public String rowHashProviderId;
    /**
     * Not a column: no method in this class reads or writes it.
     */
    public IUser userContext;
    //  Cached foreign key entities
    public Participant participant;
    /**
     * Cache used by getAssociatedProgram, like participant for getAssociatedParticipant. Neither
     * cache is a column, and initialize, clear and save all leave both alone.
     */
    public Program program;

    /*******************************************************
     * Constructor Functions
     ******************************************************/
    public BaseProgramParticipant() {
        //  Default values
        this.createdDtTm = new Date();
        // The no-argument constructor gives programId and participantId the same fixed id as
        // createdId, so save's direct binds of those two keys have a value before the caller sets
        // them. programParticipantId stays null.
        this.createdId = "00000000-0000-0000-0000-000000000000";
                //  Generated Primary Key
        this.programParticipantId = null;
        //  Default values
        this.programId = "00000000-0000-0000-0000-000000000000";
        this.participantId = "00000000-0000-0000-0000-000000000000";
        this.createdId = "00000000-0000-0000-0000-000000000000";
    }

    /**
     * Sets only the key. createdDtTm, createdId, programId and participantId all stay null, and
     * save defaults only the first two.
     */
    public BaseProgramParticipant(String primaryKey) {
        programParticipantId = primaryKey;
    }

    /**
     * Runs the defaulting constructor first, so the defaults remain when data is not a
     * BaseProgramParticipant and initialize copies nothing.
     */
    public BaseProgramParticipant(BaseEntity data) {
        this();
        initialize(data);
    }

    /**
     * Reads the participant on first use and keeps it. A new read happens when nothing is cached
     * or when the cached participantId differs from this.participantId. The read result is not
     * checked, so a missing row still leaves a Participant holding only the key.
     */
    public Participant getAssociatedParticipant(SQLiteDatabase database) {
        // TextUtils.equals counts two nulls as equal, so a cached entry with a null key is reused
        // while participantId is also null.
        if (this.participant == null || !TextUtils.equals(this.participant.participantId, this.participantId)) {
            this.participant = new Participant();        
            //  Lookup Keys on Foreign Table
            this.participant.participantId = this.participantId;  //  Lookup Key
            // read gets null as its key argument, with participantId set just above; its boolean
            // result is not used.
            this.participant.read(null, database);        
        }
        return this.participant;
    }
    /**
     * Uses the same caching rule, keyed on programId. Example: after clear sets programId to null
     * while the cached program still holds a key, the keys differ, so a new Program with a null
     * programId is created and read.
     */
    public Program getAssociatedProgram(SQLiteDatabase database) {
        if (this.program == null || !TextUtils.equals(this.program.programId, this.programId)) {
            this.program = new Program();        
            //  Lookup Keys on Foreign Table
            this.program.programId = this.programId;  //  Lookup Key
            // The boolean result of read is not checked here either, so the returned Program may
            // hold only the key.
            this.program.read(null, database);        
        }
        return this.program;
    }


    @Override
    public void initialize(BaseEntity entityData) {
        // Copies every column field from another BaseProgramParticipant. The participant and
        // program caches and userContext are not copied, so the copy reads its related entities
        // again on the first getAssociated call.
        if (entityData instanceof BaseProgramParticipant){
            BaseProgramParticipant data = (BaseProgramParticipant) entityData;
            this.programParticipantId = data.programParticipantId;
            this.programId = data.programId;
            this.participantId = data.participantId;
            this.programParticipantTypeCd = data.programParticipantTypeCd;
            this.programParticipantStatusCd = data.programParticipantStatusCd;
            this.enrolledDtTm = data.enrolledDtTm;
            this.isOptedInForMarketing = data.isOptedInForMarketing;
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
     * Resets the column fields but keeps the caches. The next getAssociated call then compares the
     * cached key with the now-null foreign key and reads again if they differ.
     */
    public void clear() {
        this.programParticipantId = null;
        this.programId = null;
        this.participantId = null;
        this.programParticipantTypeCd = null;
        this.programParticipantStatusCd = null;
        this.enrolledDtTm = null;
        this.isOptedInForMarketing = false;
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
     * Same path as update: save's INSERT OR REPLACE inserts a new row or overwrites the row with
     * the same program_participant_id.
     */
    @Override
    public boolean create(SQLiteDatabase transactionDatabase) {
        //  Standard Create
        return save(transactionDatabase);
    }

    @Override
    public boolean read(String primaryKey, SQLiteDatabase transactionDatabase) {
        // Returns true only when a matching row was found and copied in. When no row matches, the
        // fields are left as they were; an exception is logged and also gives false.
        boolean ret = false;
        SQLiteDatabase database = transactionDatabase;
        Cursor cursor = null;
        try {
            //  Establish Overload Values
            primaryKey = (primaryKey == null) ? programParticipantId : primaryKey;
            database = (database == null) ? DBManager.getDefaultDatabase() : database;
            //  Formulate Query
            String selectQuery = "SELECT * FROM '" + TABLE_NAME + "' WHERE program_participant_id = ? ;";
            //  Build QueryBindings
            List<String> qBinds = new ArrayList<String>();
            // When both the argument and programParticipantId are null, no value is bound for the
            // ? placeholder.
            if (primaryKey != null) {
                qBinds.add(primaryKey);
            } else if (this.programParticipantId != null) {
                qBinds.add(this.programParticipantId);
            }
            //  Form raw statement
            String[] qArgs = qBinds.toArray(new String[qBinds.size()]);
            //  Execute Query
            cursor = database.rawQuery(selectQuery, qArgs);
            //  Assimilate Data to instance
            if (cursor.moveToFirst()) {
                // Only the first matching row is copied. Indicator columns become true for any
                // nonzero integer, and date columns go through DateHelper.parseISO8601.
                this.programParticipantId = cursor.getString(cursor.getColumnIndex(COLUMN_PROGRAMPARTICIPANTID));
                this.programId = cursor.getString(cursor.getColumnIndex(COLUMN_PROGRAMID));
                this.participantId = cursor.getString(cursor.getColumnIndex(COLUMN_PARTICIPANTID));
                this.programParticipantTypeCd = cursor.getString(cursor.getColumnIndex(COLUMN_PROGRAMPARTICIPANTTYPECD));
                this.programParticipantStatusCd = cursor.getString(cursor.getColumnIndex(COLUMN_PROGRAMPARTICIPANTSTATUSCD));
                this.enrolledDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_ENROLLEDDTTM)));
                this.isOptedInForMarketing = cursor.getInt(cursor.getColumnIndex(COLUMN_ISOPTEDINFORMARKETING)) != 0;
                this.isActive = cursor.getInt(cursor.getColumnIndex(COLUMN_ISACTIVE)) != 0;
                this.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDDTTM)));
                this.createdId = cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDID));
                this.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDDTTM)));
                this.modifiedId = cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDID));
                this.isSystemDefined = cursor.getInt(cursor.getColumnIndex(COLUMN_ISSYSTEMDEFINED)) != 0;
                this.rowHash = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASH));
                this.rowHashProviderId = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASHPROVIDERID));
                ret = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "read failed", e);
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    @Override
    public boolean update(SQLiteDatabase transactionDatabase) {
        //  Standard Update
        return save(transactionDatabase);
    }

    @Override
    public boolean delete(SQLiteDatabase transactionDatabase) {
        // Removes the row whose program_participant_id equals this.programParticipantId. Deleting
        // a key that has no row still returns true; only a logged exception gives false.
        boolean ret = false;
        SQLiteDatabase database = transactionDatabase;
        SQLiteStatement stmt = null;
        try {
            //  Initialize variables
            database = (database == null) ? DBManager.getDefaultDatabase() : database;
            //  Generate statement
            String sqlStmt = String.format("DELETE FROM '%s' WHERE %s", TABLE_NAME, PrimaryKeyWhereClause(this.programParticipantId));
            stmt = database.compileStatement(sqlStmt);
            //  Execute statement on DB
            stmt.execute();
            //  Assume success
            ret = true;
        } catch (Exception e) {
            Log.e(TAG, "delete failed", e);
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
        return ret;
    }

    /**
     * Writes all fifteen columns in one INSERT OR REPLACE, so the row is inserted or fully
     * overwritten by program_participant_id. Null optional fields are stored as SQL NULL and do
     * not keep the old row's values.
     */
    public boolean save(SQLiteDatabase transactionDatabase) {
        boolean ret = false;
                //  Default isNull values
        if (this.createdDtTm == null) createdDtTm = new Date(); 
        if (this.createdId == null) createdId = "00000000-0000-0000-0000-000000000000"; 
        
        //  Initialize variables
        SQLiteDatabase database = transactionDatabase;
        database = (database == null) ? DBManager.getDefaultDatabase() : database;
        // Getting the default database and compiling the statement both happen outside the try, so
        // a failure there reaches the caller instead of being logged.
        SQLiteStatement stmt = database.compileStatement("INSERT OR REPLACE INTO '" + TABLE_NAME + "' (program_participant_id, program_id, participant_id, program_participant_type_cd, program_participant_status_cd, enrolled_dt_tm, opted_in_for_marketing_ind, active_ind, created_dt_tm, created_id, modified_dt_tm, modified_id, system_defined_ind, row_hash, row_hash_provider_id ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        try {            //  Add each object to be inserted
            // The three key columns are bound with bindString and have no null branch; the
            // optional columns below use bindNull when their field is null.
            stmt.bindString(1, this.programParticipantId);
            stmt.bindString(2, this.programId);
            stmt.bindString(3, this.participantId);
            if (this.programParticipantTypeCd != null) {
                stmt.bindString(4, this.programParticipantTypeCd);
            } else {
                stmt.bindNull(4);
            }
            if (this.programParticipantStatusCd != null) {
                stmt.bindString(5, this.programParticipantStatusCd);
            } else {
                stmt.bindNull(5);
            }            if (this.enrolledDtTm != null) {
                stmt.bindString(6, DateHelper.formatISO8601(this.enrolledDtTm, false));
            } else {
                stmt.bindNull(6);
            }            stmt.bindString(7, Integer.toString(this.isOptedInForMarketing ? 1 : 0));
            // The indicator columns are written as the text 1 or 0, which read turns back into
            // booleans with a nonzero test.
            stmt.bindString(8, Integer.toString(this.isActive ? 1 : 0));
            //  Required Date Object
            stmt.bindString(9, DateHelper.formatISO8601(this.createdDtTm, false));
            // createdId was defaulted at the top of save, so it is not null when it is bound here.
            stmt.bindString(10, this.createdId);            if (this.modifiedDtTm != null) {
                stmt.bindString(11, DateHelper.formatISO8601(this.modifiedDtTm, false));
            } else {
                stmt.bindNull(11);
            }
            if (this.modifiedId != null) {
                stmt.bindString(12, this.modifiedId);
            } else {
                stmt.bindNull(12);
            }            stmt.bindString(13, Integer.toString(this.isSystemDefined ? 1 : 0));
            if (this.rowHash != null) {
                stmt.bindString(14, this.rowHash);
            } else {
                stmt.bindNull(14);
            }
            if (this.rowHashProviderId != null) {
                stmt.bindString(15, this.rowHashProviderId);
            } else {
                stmt.bindNull(15);
            }            
            // executeInsert returns -1 when no row was written. An exception while binding or
            // executing is logged and also leaves the result false.
            if (stmt.executeInsert() != -1) {
                ret = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "save failed", e);
        } finally {            //  Memory Clean Up
            // The statement was compiled before the try, so it is closed whether or not the insert
            // succeeded.
            stmt.close();
        }
        return ret;
    }

    /**
     * Builds program_participant_id='...' from this.programParticipantId with each single quote
     * doubled, for example a'b gives program_participant_id='a''b'. A null id gives
     * program_participant_id='null'.
     */
    private String PrimaryKeyWhereClause(String primaryKey) {
        String ret = "";
        //  Primary Key Fields:
        ret += String.format("program_participant_id='%s' ", this.programParticipantId != null ? this.programParticipantId.replace("'", "''") : "null");
        return ret;
    }
}
