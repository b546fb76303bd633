/*
 * Maps one row of the Specialty table onto public fields and moves it between those fields and an
 * SQLCipher database. read fills the fields from the row found by id. save writes all thirteen
 * columns with INSERT OR REPLACE, and create and update both delegate to it. delete removes the
 * row whose specialty_id matches the field. Each database method uses DBManager's default database
 * when given null, so passing an open transaction database keeps the work inside that transaction.
 * BaseSpecialtyManager uses the column constants here to build the same fields from query rows.
 */
package core.client.entity.base;

import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.ProviderSpecialty;
import core.client.entity.ProviderSpecialtyManager;

import intouch.client.common.DBManager;
import intouch.client.common.entities.BaseEntity;
import intouch.client.common.interfaces.IUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class BaseSpecialty extends BaseEntity {

    /**
     * Log tag for the exceptions that read, delete and save catch and log.
     */
    private static final String TAG = BaseSpecialty.class.getSimpleName();

    public static final String TABLE_NAME = "Specialty";

    /**
     * These names are also used by BaseSpecialtyManager.buildObject, so renaming a column here
     * changes both the SQL in this class and the cursor lookups there.
     */
    public static final String COLUMN_SPECIALTYID = "specialty_id";
    public static final String COLUMN_SPECIALTYTYPECD = "specialty_type_cd";
    public static final String COLUMN_SPECIALTYNAMECD = "specialty_name_cd";
    public static final String COLUMN_CODE = "code";
    public static final String COLUMN_OWNERID = "owner_id";
    /**
     * Integer-valued column: save writes "1" or "0", and readers treat any nonzero value as true.
     */
    public static final String COLUMN_ISACTIVE = "active_ind";
    /**
     * Stored as text produced by DateHelper.formatISO8601 and read back with
     * DateHelper.parseISO8601.
     */
    public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
    public static final String COLUMN_CREATEDID = "created_id";
    public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
    public static final String COLUMN_MODIFIEDID = "modified_id";
    public static final String COLUMN_ROWHASH = "row_hash";
    public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
    public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";

    /**
     * Primary key: read looks rows up by it, delete matches on it, and save binds it as the first
     * parameter.
     */
    public String specialtyId;
    public String specialtyTypeCd;
    public String specialtyNameCd;
    public String code;
    public String ownerId;
    public boolean isActive;
    public Date createdDtTm;
    public String createdId;
    public Date modifiedDtTm;
    public String modifiedId;
    public String rowHash;
    public String rowHashProviderId;
    public boolean isSystemDefined;
    /**
     * Not written to the database, not copied by initialize and not reset by clear.
     */
    public IUser userContext;

    /**
     * Defaults for an object with no row behind it: the current time as creation time and the
     * all-zero id as creator.
     */
    public BaseSpecialty() {
        createdDtTm = new Date();
        createdId = "00000000-0000-0000-0000-000000000000";
        specialtyId = null;

        createdId = "00000000-0000-0000-0000-000000000000";
    }

    /**
     * Does not chain to the no-argument constructor, so createdDtTm and createdId start null. save
     * fills both before writing; for example, new BaseSpecialty("x").save(db) stores the time of
     * the save as created_dt_tm.
     */
    public BaseSpecialty( String primaryKey ) {
        this.specialtyId = primaryKey;
    }

    /**
     * Calls this() first, so the creation defaults remain when data is not a BaseSpecialty and
     * initialize copies nothing.
     */
    public BaseSpecialty( BaseEntity data ) {
        this();
        initialize( data );
    }

    /**
     * Builds a SELECT on ProviderSpecialty with the escaped specialtyId embedded as a literal and
     * returns whatever ProviderSpecialtyManager.readAll gives back for it.
     */
    public List<ProviderSpecialty> providerSpecialtysBySpecialtyId( SQLiteDatabase database )
    {
        ProviderSpecialtyManager parentMgr = new ProviderSpecialtyManager();
        Class child = ProviderSpecialty.class;
        // Quotes are doubled so the id cannot break out of the SQL literal
        String query =  String.format( "SELECT * FROM ProviderSpecialty WHERE %s",
                String.format( "specialty_id = '%s'", ( this.specialtyId != null ? this.specialtyId.replace( "'", "''" ) : null ) ) );

        // When specialtyId is null, String.format writes the text null, so the clause becomes
        // specialty_id = 'null'.
        List<ProviderSpecialty> ret = parentMgr.readAll( child, query, database );

        return ret;
    }

    /**
     * Copies all thirteen persisted fields from another BaseSpecialty or a subclass of it. Any
     * other BaseEntity leaves this object unchanged, and userContext is never copied.
     */
    @Override
    public void initialize( BaseEntity entityData ) {
        if (entityData instanceof BaseSpecialty) {
            BaseSpecialty data = (BaseSpecialty)entityData;
            this.specialtyId = data.specialtyId;
            this.specialtyTypeCd = data.specialtyTypeCd;
            this.specialtyNameCd = data.specialtyNameCd;
            this.code = data.code;
            this.ownerId = data.ownerId;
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
     * Resets the persisted fields to null or false and keeps userContext. A later save restores
     * the createdDtTm and createdId defaults.
     */
    public void clear() {
        this.specialtyId = null;
        this.specialtyTypeCd = null;
        this.specialtyNameCd = null;
        this.code = null;
        this.ownerId = null;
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
     * create and update are the same operation, because the INSERT OR REPLACE in save handles new
     * and existing rows alike.
     */
    @Override
    public boolean create( SQLiteDatabase transactionDatabase ) {
        return save( transactionDatabase );
    }

    @Override
    public boolean read( String primaryKey, SQLiteDatabase transactionDatabase ) {
        // Returns false both when no row matches and when an exception is logged. Fields
        // assigned before an error keep their new values.
        boolean ret = false;
        SQLiteDatabase database = transactionDatabase;

        Cursor cursor = null;
        try {
            // A null argument means the row for the id already held in specialtyId is read.
            if( primaryKey == null ) {
                primaryKey = this.specialtyId;
            }
            // Without a transaction database the shared default database is used.
            if( database == null ) {
                database = DBManager.getDefaultDatabase();
            }

            String selectQuery = "SELECT * FROM '" + TABLE_NAME + "' WHERE " +
                    COLUMN_SPECIALTYID + " = ? ;";
            List<String> qBinds = new ArrayList<>();

            if( primaryKey != null ) {
                qBinds.add( primaryKey );
            } else if( this.specialtyId != null ) {
                qBinds.add( this.specialtyId );
            }

            cursor = database.rawQuery( selectQuery, qBinds.toArray( new String[ qBinds.size() ] ) );

            // Only the first matching row is used. With no match the fields keep their previous
            // values.
            if( cursor.moveToFirst() ) {
                this.specialtyId = cursor.getString( cursor.getColumnIndex( COLUMN_SPECIALTYID ) );
                this.specialtyTypeCd = cursor.getString( cursor.getColumnIndex( COLUMN_SPECIALTYTYPECD ) );
                this.specialtyNameCd = cursor.getString( cursor.getColumnIndex( COLUMN_SPECIALTYNAMECD ) );
                this.code = cursor.getString( cursor.getColumnIndex( COLUMN_CODE ) );
                this.ownerId = cursor.getString( cursor.getColumnIndex( COLUMN_OWNERID ) );
                // Booleans are stored as integers, and any nonzero value reads as true.
                this.isActive = cursor.getInt( cursor.getColumnIndex( COLUMN_ISACTIVE ) ) != 0;
                this.createdDtTm = DateHelper.parseISO8601( cursor.getString( cursor.getColumnIndex( COLUMN_CREATEDDTTM )));
                this.createdId = cursor.getString( cursor.getColumnIndex( COLUMN_CREATEDID ) );
                this.modifiedDtTm = DateHelper.parseISO8601( cursor.getString( cursor.getColumnIndex( COLUMN_MODIFIEDDTTM )));
                this.modifiedId = cursor.getString( cursor.getColumnIndex( COLUMN_MODIFIEDID ) );
                this.rowHash = cursor.getString( cursor.getColumnIndex( COLUMN_ROWHASH ) );
                this.rowHashProviderId = cursor.getString( cursor.getColumnIndex( COLUMN_ROWHASHPROVIDERID ) );
                this.isSystemDefined = cursor.getInt( cursor.getColumnIndex( COLUMN_ISSYSTEMDEFINED ) ) != 0;
                ret = true;
            }
        } catch( Exception e ) {
            Log.e( TAG, "read failed", e );
        } finally {
            // The cursor is closed on every path, including after a logged exception.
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

            // The clause comes from PrimaryKeyWhereClause, which embeds the escaped id as a
            // literal instead of binding it as a parameter.
            String sqlStmt = String.format( "DELETE FROM '" + TABLE_NAME + "' WHERE %s", this.PrimaryKeyWhereClause( this.specialtyId ) );
            SQLiteStatement stmt = database.compileStatement( sqlStmt );
            // The inner finally closes the compiled statement even when execute throws; the outer
            // catch then logs the error and delete returns false.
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

    /**
     * Writes all thirteen columns with INSERT OR REPLACE. A row that conflicts with an existing
     * one on a unique constraint replaces it, so the same call either inserts or overwrites.
     * Returns true only when executeInsert reports a row id other than -1.
     */
    public boolean save( SQLiteDatabase transactionDatabase ) {
        boolean ret = false;

        // The creation fields are filled before binding because both are bound with bindString,
        // which has no null branch here.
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

        // Compiled outside the try, so an exception from this call or from getDefaultDatabase
        // reaches the caller instead of being logged and returned as false.
        SQLiteStatement stmt = database.compileStatement(
                "INSERT OR REPLACE INTO '" + TABLE_NAME + "' ( " +
                        COLUMN_SPECIALTYID + ", " +
                        COLUMN_SPECIALTYTYPECD + ", " +
                        COLUMN_SPECIALTYNAMECD + ", " +
                        COLUMN_CODE + ", " +
                        COLUMN_OWNERID + ", " +
                        COLUMN_ISACTIVE + ", " +
                        COLUMN_CREATEDDTTM + ", " +
                        COLUMN_CREATEDID + ", " +
                        COLUMN_MODIFIEDDTTM + ", " +
                        COLUMN_MODIFIEDID + ", " +
                        COLUMN_ROWHASH + ", " +
                        COLUMN_ROWHASHPROVIDERID + ", " +
                        COLUMN_ISSYSTEMDEFINED +
                        " ) " +
                        "VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )" );

        try {
            // Parameter indexes follow the column list above. Adding a column means changing the
            // list, the count of ? placeholders and every later index together.
            stmt.bindString( 1, this.specialtyId );

            // Nullable text fields bind SQL NULL when they are unset.
            if( this.specialtyTypeCd != null ) {
                stmt.bindString( 2, this.specialtyTypeCd );
            } else {
                stmt.bindNull( 2 );
            }

            if( this.specialtyNameCd != null ) {
                stmt.bindString( 3, this.specialtyNameCd );
            } else {
                stmt.bindNull( 3 );
            }

            if( this.code != null ) {
                stmt.bindString( 4, this.code );
            } else {
                stmt.bindNull( 4 );
            }

            if( this.ownerId != null ) {
                stmt.bindString( 5, this.ownerId );
            } else {
                stmt.bindNull( 5 );
            }

            // Booleans are written as the strings "1" and "0", which read turns back into true and
            // false with getInt.
            stmt.bindString( 6, Integer.toString( this.isActive ? 1 : 0 ) );

            // createdDtTm cannot be null here, because of the default applied at the top of save.
            stmt.bindString( 7, DateHelper.formatISO8601( this.createdDtTm, false ) );

            stmt.bindString( 8, this.createdId );

            if( this.modifiedDtTm != null ) {
                stmt.bindString( 9, DateHelper.formatISO8601( this.modifiedDtTm, false ) );
            } else {
                stmt.bindNull( 9 );
            }

            if( this.modifiedId != null ) {
                stmt.bindString( 10, this.modifiedId );
            } else {
                stmt.bindNull( 10 );
            }

            if( this.rowHash != null ) {
                stmt.bindString( 11, this.rowHash );
            } else {
                stmt.bindNull( 11 );
            }

            if( this.rowHashProviderId != null ) {
                stmt.bindString( 12, this.rowHashProviderId );
            } else {
                stmt.bindNull( 12 );
            }

            stmt.bindString( 13, Integer.toString( this.isSystemDefined ? 1 : 0 ) );

            // executeInsert returns -1 when no row was written, and in that case save returns
            // false.
            long rv = stmt.executeInsert();
            if( rv != -1 ) {
                ret = true;
            }
        } catch( Exception e ) {
            Log.e( TAG, "save failed", e );
        } finally {
            // Closed on success and on failure alike.
            stmt.close();
        }

        return ret;
    }

    /**
     * Builds the clause from the specialtyId field; the argument is not read. For example, the id
     * O'Brien becomes specialty_id='O''Brien', and a null id becomes specialty_id='null'.
     */
    private String PrimaryKeyWhereClause( String primaryKey ) {
        String retval = "";
        // Quotes are doubled so the id cannot break out of the SQL literal
        retval += String.format( COLUMN_SPECIALTYID + "='%s' ", (this.specialtyId != null ? this.specialtyId.replace( "'", "''" ) : "null") );
        return retval;
    }
}
