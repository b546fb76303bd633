/*
 * Maps one row of the Symptom table onto public fields and moves it between those fields and an
 * SQLCipher database, following the same read, save, create/update and delete flow as
 * BaseSpecialty. Each symptom carries an appointmentId. getAssociatedAppointment loads the
 * matching Appointment and caches it, so repeated calls with an unchanged id skip the database.
 * Each database method uses DBManager's default database when passed null.
 */
package core.client.entity.base;

import android.text.TextUtils;
import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.Appointment;

import intouch.client.common.DBManager;
import intouch.client.common.entities.BaseEntity;
import intouch.client.common.interfaces.IUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class BaseSymptom extends BaseEntity {

    private static final String TAG = BaseSymptom.class.getSimpleName();

    public static final String TABLE_NAME = "Symptom";

    public static final String COLUMN_SYMPTOMID = "symptom_id";
    public static final String COLUMN_APPOINTMENTID = "appointment_id";
    public static final String COLUMN_SYMPTOMCD = "symptom_cd";
    /**
     * The column order here differs from BaseSpecialty: modified_id is the fourth column, and save
     * binds it at index 4.
     */
    public static final String COLUMN_MODIFIEDID = "modified_id";
    public static final String COLUMN_ISACTIVE = "active_ind";
    public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
    public static final String COLUMN_CREATEDID = "created_id";
    public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
    public static final String COLUMN_ROWHASH = "row_hash";
    public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
    public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";

    public String symptomId;
    public String appointmentId;
    public String symptomCd;
    public String modifiedId;
    public boolean isActive;
    public Date createdDtTm;
    public String createdId;
    public Date modifiedDtTm;
    public String rowHash;
    public String rowHashProviderId;
    public boolean isSystemDefined;
    public IUser userContext;
    /**
     * Cache used by getAssociatedAppointment. initialize does not copy it and clear does not reset
     * it.
     */
    public Appointment appointment;

    /**
     * Defaults for a new symptom: the current time as creation time and the all-zero creator id.
     */
    public BaseSymptom() {
        createdDtTm = new Date();
        createdId = "00000000-0000-0000-0000-000000000000";
        symptomId = null;

        createdId = "00000000-0000-0000-0000-000000000000";
    }

    /**
     * Leaves createdDtTm and createdId null; save supplies both before writing.
     */
    public BaseSymptom( String primaryKey ) {
        this.symptomId = primaryKey;
    }

    /**
     * initialize copies nothing unless data is a BaseSymptom, so otherwise the defaults from
     * this() remain.
     */
    public BaseSymptom( BaseEntity data ) {
        this();
        initialize( data );
    }


    /**
     * Reloads only when nothing is cached or the cached appointment's id differs from
     * appointmentId; TextUtils.equals treats two nulls as equal. For example, with appointmentId
     * "A" and a cached appointment "A", the cached object is returned without a query. Once
     * appointmentId becomes "B", a new Appointment with id "B" is read and cached.
     */
    public Appointment getAssociatedAppointment( SQLiteDatabase database ) {
        if( this.appointment == null || !TextUtils.equals( this.appointment.appointmentId, this.appointmentId ) ) {
            this.appointment = new Appointment();
            this.appointment.appointmentId = this.appointmentId;
            // The result of read is not checked, so the new Appointment is cached and returned
            // even when no row was found for it.
            this.appointment.read( null, database );
        }
        return this.appointment;
    }

    /**
     * Copies all eleven persisted fields from another BaseSymptom, while appointment and
     * userContext keep their current values.
     */
    @Override
    public void initialize( BaseEntity entityData ) {
        if (entityData instanceof BaseSymptom) {
            BaseSymptom data = (BaseSymptom)entityData;
            this.symptomId = data.symptomId;
            this.appointmentId = data.appointmentId;
            this.symptomCd = data.symptomCd;
            this.modifiedId = data.modifiedId;
            this.isActive = data.isActive;
            this.createdDtTm = data.createdDtTm;
            this.createdId = data.createdId;
            this.modifiedDtTm = data.modifiedDtTm;
            this.rowHash = data.rowHash;
            this.rowHashProviderId = data.rowHashProviderId;
            this.isSystemDefined = data.isSystemDefined;
        }
    }

    /**
     * Leaves any cached appointment in place. The next getAssociatedAppointment call reloads
     * unless that appointment's id is also null.
     */
    public void clear() {
        this.symptomId = null;
        this.appointmentId = null;
        this.symptomCd = null;
        this.modifiedId = null;
        this.isActive = false;
        this.createdDtTm = null;
        this.createdId = null;
        this.modifiedDtTm = null;
        this.rowHash = null;
        this.rowHashProviderId = null;
        this.isSystemDefined = false;
    }

    /**
     * create and update both run save, whose INSERT OR REPLACE covers new and existing rows.
     */
    @Override
    public boolean create( SQLiteDatabase transactionDatabase ) {
        return save( transactionDatabase );
    }

    @Override
    public boolean read( String primaryKey, SQLiteDatabase transactionDatabase ) {
        // Returns false when no row matches or when an exception is logged. Fields copied
        // before an error keep their new values.
        boolean ret = false;
        SQLiteDatabase database = transactionDatabase;

        Cursor cursor = null;
        try {
            // A null key falls back to the id already held in symptomId.
            if( primaryKey == null ) {
                primaryKey = this.symptomId;
            }
            if( database == null ) {
                database = DBManager.getDefaultDatabase();
            }

            String selectQuery = "SELECT * FROM '" + TABLE_NAME + "' WHERE " +
                    COLUMN_SYMPTOMID + " = ? ;";
            List<String> qBinds = new ArrayList<>();

            if( primaryKey != null ) {
                qBinds.add( primaryKey );
            } else if( this.symptomId != null ) {
                qBinds.add( this.symptomId );
            }

            cursor = database.rawQuery( selectQuery, qBinds.toArray( new String[ qBinds.size() ] ) );

            // Only the first matching row is used. With no match the fields stay unchanged and
            // false is returned.
            if( cursor.moveToFirst() ) {
                this.symptomId = cursor.getString( cursor.getColumnIndex( COLUMN_SYMPTOMID ) );
                this.appointmentId = cursor.getString( cursor.getColumnIndex( COLUMN_APPOINTMENTID ) );
                this.symptomCd = cursor.getString( cursor.getColumnIndex( COLUMN_SYMPTOMCD ) );
                this.modifiedId = cursor.getString( cursor.getColumnIndex( COLUMN_MODIFIEDID ) );
                // Any nonzero stored integer reads as true.
                this.isActive = cursor.getInt( cursor.getColumnIndex( COLUMN_ISACTIVE ) ) != 0;
                this.createdDtTm = DateHelper.parseISO8601( cursor.getString( cursor.getColumnIndex( COLUMN_CREATEDDTTM )));
                this.createdId = cursor.getString( cursor.getColumnIndex( COLUMN_CREATEDID ) );
                this.modifiedDtTm = DateHelper.parseISO8601( cursor.getString( cursor.getColumnIndex( COLUMN_MODIFIEDDTTM )));
                this.rowHash = cursor.getString( cursor.getColumnIndex( COLUMN_ROWHASH ) );
                this.rowHashProviderId = cursor.getString( cursor.getColumnIndex( COLUMN_ROWHASHPROVIDERID ) );
                this.isSystemDefined = cursor.getInt( cursor.getColumnIndex( COLUMN_ISSYSTEMDEFINED ) ) != 0;
                ret = true;
            }
        } catch( Exception e ) {
            Log.e( TAG, "read failed", e );
        } finally {
            if( cursor != null ) {
                cursor.close();
            }
        }

        return ret;
    }

    @Override
    public boolean update( SQLiteDatabase transactionDatabase ) {
        return save( transactionDatabase );
    }

    @Override
    public boolean delete( SQLiteDatabase transactionDatabase ) {
        boolean ret = false;
        SQLiteDatabase database = transactionDatabase;

        try {
            if( database == null ) {
                database = DBManager.getDefaultDatabase();
            }

            // Matches on the symptomId field through PrimaryKeyWhereClause rather than a bound
            // parameter. delete returns true whenever execute completes, whether or not a row was
            // removed.
            String sqlStmt = String.format( "DELETE FROM '" + TABLE_NAME + "' WHERE %s", this.PrimaryKeyWhereClause( this.symptomId ) );
            SQLiteStatement stmt = database.compileStatement( sqlStmt );
            try {
                stmt.execute();
            } finally {
                stmt.close();
            }

            ret = true;
        } catch( Exception e ) {
            Log.e( TAG, "delete failed", e );
        }

        return ret;
    }

    public boolean save( SQLiteDatabase transactionDatabase ) {
        boolean ret = false;

        // The creation fields are filled first because both are later bound without a null branch.
        if( this.createdDtTm == null ) {
            this.createdDtTm = new Date();
        }
        if( this.createdId == null ) {
            this.createdId = "00000000-0000-0000-0000-000000000000";
        }

        SQLiteDatabase database = transactionDatabase;
        if( database == null ) {
            database = DBManager.getDefaultDatabase();
        }

        // Compiled before the try, so an error here reaches the caller instead of being logged and
        // returned as false.
        SQLiteStatement stmt = database.compileStatement(
                "INSERT OR REPLACE INTO '" + TABLE_NAME + "' ( " +
                        COLUMN_SYMPTOMID + ", " +
                        COLUMN_APPOINTMENTID + ", " +
                        COLUMN_SYMPTOMCD + ", " +
                        COLUMN_MODIFIEDID + ", " +
                        COLUMN_ISACTIVE + ", " +
                        COLUMN_CREATEDDTTM + ", " +
                        COLUMN_CREATEDID + ", " +
                        COLUMN_MODIFIEDDTTM + ", " +
                        COLUMN_ROWHASH + ", " +
                        COLUMN_ROWHASHPROVIDERID + ", " +
                        COLUMN_ISSYSTEMDEFINED +
                        " ) " +
                        "VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )" );

        try {
            // Indexes 1 to 11 follow the column list above and must change together with it.
            stmt.bindString( 1, this.symptomId );

            if( this.appointmentId != null ) {
                stmt.bindString( 2, this.appointmentId );
            } else {
                stmt.bindNull( 2 );
            }

            if( this.symptomCd != null ) {
                stmt.bindString( 3, this.symptomCd );
            } else {
                stmt.bindNull( 3 );
            }

            if( this.modifiedId != null ) {
                stmt.bindString( 4, this.modifiedId );
            } else {
                stmt.bindNull( 4 );
            }

            // Booleans are stored as the text "1" or "0".
            stmt.bindString( 5, Integer.toString( this.isActive ? 1 : 0 ) );

            stmt.bindString( 6, DateHelper.formatISO8601( this.createdDtTm, false ) );

            stmt.bindString( 7, this.createdId );

            if( this.modifiedDtTm != null ) {
                stmt.bindString( 8, DateHelper.formatISO8601( this.modifiedDtTm, false ) );
            } else {
                stmt.bindNull( 8 );
            }

            if( this.rowHash != null ) {
                stmt.bindString( 9, this.rowHash );
            } else {
                stmt.bindNull( 9 );
            }

            if( this.rowHashProviderId != null ) {
                stmt.bindString( 10, this.rowHashProviderId );
            } else {
                stmt.bindNull( 10 );
            }

            stmt.bindString( 11, Integer.toString( this.isSystemDefined ? 1 : 0 ) );

            // A value of -1 means nothing was inserted, and save returns false.
            long rv = stmt.executeInsert();
            if( rv != -1 ) {
                ret = true;
            }
        } catch( Exception e ) {
            Log.e( TAG, "save failed", e );
        } finally {
            stmt.close();
        }

        return ret;
    }

    /**
     * Uses the symptomId field rather than the argument. For example, the id a'b becomes
     * symptom_id='a''b', and a null id becomes symptom_id='null'.
     */
    private String PrimaryKeyWhereClause( String primaryKey ) {
        String retval = "";
        // Quotes are doubled so the id cannot break out of the SQL literal
        retval += String.format( COLUMN_SYMPTOMID + "='%s' ", (this.symptomId != null ? this.symptomId.replace( "'", "''" ) : "null") );
        return retval;
    }
}
