/*
 * Maps one row of the Program table to a mutable object and back, using SQLCipher database
 * handles. Each persistence method takes an optional database and uses DBManager's default when
 * given null, so callers can pass one database handle to several calls. create and update both go
 * through save, which writes the whole row with INSERT OR REPLACE, so one call either inserts a
 * row or overwrites the row with the same key. read loads the fields from the row whose program_id
 * matches, delete removes that row through PrimaryKeyWhereClause, and
 * programParticipantsByProgramId fetches the linked ProgramParticipant rows through
 * ProgramParticipantManager.
 */
package core.client.entity.base;

import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.ProgramParticipant;
import core.client.entity.ProgramParticipantManager;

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
 * Class BaseProgram implements the local representation of the data contained in the Program table
 */
public class BaseProgram extends BaseEntity {

    /**
     * Log tag for the failures that read, delete and save catch and log instead of throwing.
     */
    private static final String TAG = BaseProgram.class.getSimpleName();
    
    /**
     * The COLUMN_ constants are used only when reading cursors; save's column list and the WHERE
     * clauses spell the same names out as literals, so renaming a column means changing both
     * places.
     */
    public static final String TABLE_NAME = "Program";
    public static final String COLUMN_PROGRAMID = "program_id";
    public static final String COLUMN_PROGRAMTYPECD = "program_type_cd";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_ISACTIVE = "active_ind";
    public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
    public static final String COLUMN_CREATEDID = "created_id";
    public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
    public static final String COLUMN_MODIFIEDID = "modified_id";
    public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";
    public static final String COLUMN_ROWHASH = "row_hash";
    public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";

    //  Database Field Values    
    public String programId;
    public String programTypeCd;
    public String name;
    public String description;
    /**
     * Stored by save as the text 1 or 0 and read back as true for any nonzero integer.
     */
    public boolean isActive;
    /**
     * Required by save: a null value is replaced with the current time just before the row is
     * written.
     */
    public Date createdDtTm;
    public String createdId;
    /**
     * Optional: save writes SQL NULL when it is null, otherwise the text from
     * DateHelper.formatISO8601, which read turns back into a Date with DateHelper.parseISO8601.
     */
    public Date modifiedDtTm;
    public String modifiedId;
    public boolean isSystemDefined;
    /**
     * rowHash and rowHashProviderId are passed through as text, and save stores SQL NULL when
     * either is null.
     */
    public String rowHash;
    public String rowHashProviderId;
    /**
     * Not a column: read, save, initialize and clear never touch it.
     */
    public IUser userContext;

    /*******************************************************
     * Constructor Functions
     ******************************************************/
    public BaseProgram() {
        //  Default values
        this.createdDtTm = new Date();
        // A new instance starts with the current time and the same fixed createdId that save falls
        // back to, so it can be saved without setting these fields; programId stays null until the
        // caller assigns it.
        this.createdId = "00000000-0000-0000-0000-000000000000";
                //  Generated Primary Key
        this.programId = null;
        //  Default values
        this.createdId = "00000000-0000-0000-0000-000000000000";
    }

    /**
     * Sets only the key and skips the defaulting constructor, so createdDtTm and createdId stay
     * null until save fills them in.
     */
    public BaseProgram(String primaryKey) {
        programId = primaryKey;
    }

    /**
     * Runs the defaulting constructor first, so the fields keep those defaults when data is not a
     * BaseProgram and initialize copies nothing.
     */
    public BaseProgram(BaseEntity data) {
        this();
        initialize(data);
    }

    /**
     * Returns the ProgramParticipant rows whose program_id equals this.programId, passing a
     * hand-built query string to ProgramParticipantManager.readAll.
     */
    public List<ProgramParticipant> programParticipantsByProgramId(SQLiteDatabase database) {
        ProgramParticipantManager mgr = new ProgramParticipantManager();

        Class c = ProgramParticipant.class;
        //  Escape quotes so the key cannot alter the query
        String safeProgramId = this.programId != null ? this.programId.replace("'", "''") : null;
        // Example: a programId of a'b becomes a''b, giving WHERE program_id = 'a''b'. A null
        // programId is formatted as the text null inside the quotes.
        String query = String.format("SELECT * FROM ProgramParticipant WHERE %s", String.format("program_id = '%s'", safeProgramId));
        // Whatever readAll returns, including for an empty result or a failure, is handed straight
        // back to the caller.
        List<ProgramParticipant> ret = mgr.readAll(c, query, database);

        return ret;
    }


    @Override
    public void initialize(BaseEntity entityData) {
        // Copies every column field from another BaseProgram. Any other kind of BaseEntity leaves
        // this object unchanged, and userContext is not copied in either case.
        if (entityData instanceof BaseProgram){
            BaseProgram data = (BaseProgram) entityData;
            this.programId = data.programId;
            this.programTypeCd = data.programTypeCd;
            this.name = data.name;
            this.description = data.description;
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
     * Resets every column field to null or false and leaves userContext as it is. After this,
     * createdDtTm and createdId are null until save defaults them.
     */
    public void clear() {
        this.programId = null;
        this.programTypeCd = null;
        this.name = null;
        this.description = null;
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
     * the same program_id.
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
            primaryKey = (primaryKey == null) ? programId : primaryKey;
            database = (database == null) ? DBManager.getDefaultDatabase() : database;
            //  Formulate Query
            String selectQuery = "SELECT * FROM '" + TABLE_NAME + "' WHERE program_id = ? ;";
            //  Build QueryBindings
            List<String> qBinds = new ArrayList<String>();
            // When both the argument and programId are null, no value is bound for the ?
            // placeholder.
            if (primaryKey != null) {
                qBinds.add(primaryKey);
            } else if (this.programId != null) {
                qBinds.add(this.programId);
            }
            //  Form raw statement
            String[] qArgs = qBinds.toArray(new String[qBinds.size()]);
            //  Execute Query
            cursor = database.rawQuery(selectQuery, qArgs);
            //  Assimilate Data to instance
            if (cursor.moveToFirst()) {
                // Only the first matching row is copied. Indicator columns become true for any
                // nonzero integer, and date columns go through DateHelper.parseISO8601.
                this.programId = cursor.getString(cursor.getColumnIndex(COLUMN_PROGRAMID));
                this.programTypeCd = cursor.getString(cursor.getColumnIndex(COLUMN_PROGRAMTYPECD));
                this.name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
                this.description = cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION));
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

    /**
     * Removes the row whose program_id equals this.programId. Success only means the statement
     * ran: deleting a key that has no row still returns true, and only a logged exception gives
     * false.
     */
    @Override
    public boolean delete(SQLiteDatabase transactionDatabase) {
        boolean ret = false;
        SQLiteDatabase database = transactionDatabase;
        SQLiteStatement stmt = null;
        try {
            //  Initialize variables
            database = (database == null) ? DBManager.getDefaultDatabase() : database;
            //  Generate statement
            String sqlStmt = String.format("DELETE FROM '%s' WHERE %s", TABLE_NAME, PrimaryKeyWhereClause(this.programId));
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
     * Writes all twelve columns in one INSERT OR REPLACE, so the stored row is inserted or fully
     * overwritten by key. Null fields are stored as SQL NULL and do not keep the old row's values.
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
        SQLiteStatement stmt = database.compileStatement("INSERT OR REPLACE INTO '" + TABLE_NAME + "' (program_id, program_type_cd, name, description, active_ind, created_dt_tm, created_id, modified_dt_tm, modified_id, system_defined_ind, row_hash, row_hash_provider_id ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        try {            //  Add each object to be inserted
            // The key and createdId are bound directly, while each optional column switches to
            // bindNull when its field is null.
            stmt.bindString(1, this.programId);
            if (this.programTypeCd != null) {
                stmt.bindString(2, this.programTypeCd);
            } else {
                stmt.bindNull(2);
            }
            if (this.name != null) {
                stmt.bindString(3, this.name);
            } else {
                stmt.bindNull(3);
            }
            if (this.description != null) {
                stmt.bindString(4, this.description);
            } else {
                stmt.bindNull(4);
            }            stmt.bindString(5, Integer.toString(this.isActive ? 1 : 0));
            //  Required Date Object
            stmt.bindString(6, DateHelper.formatISO8601(this.createdDtTm, false));
            // createdId was defaulted at the top of save, so it is not null when it is bound here.
            stmt.bindString(7, this.createdId);            if (this.modifiedDtTm != null) {
                stmt.bindString(8, DateHelper.formatISO8601(this.modifiedDtTm, false));
            } else {
                stmt.bindNull(8);
            }
            if (this.modifiedId != null) {
                stmt.bindString(9, this.modifiedId);
            } else {
                stmt.bindNull(9);
            }            stmt.bindString(10, Integer.toString(this.isSystemDefined ? 1 : 0));
            if (this.rowHash != null) {
                stmt.bindString(11, this.rowHash);
            } else {
                stmt.bindNull(11);
            }
            if (this.rowHashProviderId != null) {
                stmt.bindString(12, this.rowHashProviderId);
            } else {
                stmt.bindNull(12);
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
     * Builds program_id='...' from this.programId with each single quote doubled, for example a'b
     * gives program_id='a''b'. A null id gives program_id='null'.
     */
    private String PrimaryKeyWhereClause(String primaryKey) {
        String ret = "";
        //  Primary Key Fields:
        ret += String.format("program_id='%s' ", this.programId != null ? this.programId.replace("'", "''") : "null");
        return ret;
    }
}
