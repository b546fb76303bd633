/*
 * Maps one row of the Diagnosis table, tied to an appointment by appointmentId, to public fields
 * and back through SQLCipher, using DBManager's default database whenever the transaction database
 * passed in is null. read loads the row matching diagnosis_id, and save writes all eleven columns
 * with INSERT OR REPLACE. create and update both call save, so an existing id is overwritten.
 * delete builds its condition from the current diagnosisId, getAssociatedAppointment lazily loads
 * and caches the linked Appointment, and errors are logged and returned as false.
 */
package core.client.entity.base;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.Appointment;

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

/**
 * Here the modified audit fields come before isActive and the creation fields, and save's bind
 * indexes 1 to 11 follow that order.
 */
public class BaseDiagnosis extends BaseEntity {
	private static final String TAG = BaseDiagnosis.class.getSimpleName();


	/**
	* Table definition for entries
	*/
	public static final String TABLE_NAME = "Diagnosis";
	/**
	 * read maps cursor columns by these names, so renaming one changes what read looks up.
	 */
	public static final String COLUMN_DIAGNOSISID = "diagnosis_id";
    public static final String COLUMN_APPOINTMENTID = "appointment_id";
    public static final String COLUMN_DIAGNOSISCD = "diagnosis_cd";
    public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
    public static final String COLUMN_MODIFIEDID = "modified_id";
    public static final String COLUMN_ISACTIVE = "active_ind";
    public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
    public static final String COLUMN_CREATEDID = "created_id";
    public static final String COLUMN_ROWHASH = "row_hash";
    public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
    public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";

	//Not persisted to database
	public IUser userContext;
	

    /**
	 *	Primary Key definition
	 */
	public String diagnosisId;
	public String appointmentId;
	public String diagnosisCd;
	public Date modifiedDtTm;
	public String modifiedId;
	/**
	 * Stored as 1 or 0, and read treats any non-zero value as true.
	 */
	public boolean isActive;
	/**
	 * Bound unconditionally by save, which fills it with the current time when it is null.
	 */
	public Date createdDtTm;
	public String createdId;
	public String rowHash;
	public String rowHashProviderId;
	public boolean isSystemDefined;


    /**
     *
     * Application level navigation among referenced objects
     *
     */

    public Appointment appointment;

    /**
     * Reloads only when no Appointment is cached or its appointmentId differs from this
     * diagnosis's. TextUtils.equals treats two nulls as equal. The read result is ignored, so an
     * Appointment whose row was not found is still cached and returned.
     */
    public Appointment getAssociatedAppointment(SQLiteDatabase database) {
        if((this.appointment == null) || (!TextUtils.equals(this.appointment.appointmentId, appointmentId))) {
			this.appointment = new Appointment();
			this.appointment.appointmentId = appointmentId;
			this.appointment.read(null, database);
        }
        return this.appointment;
    }

    /**
	 * Default Constructor
	 */
	public BaseDiagnosis()
	{       
        super();

		// Presets creation audit fields so that a fresh object can be saved at once; the copy
		// constructor inherits them through this().
		createdDtTm = new Date();
		createdId = "00000000-0000-0000-0000-000000000000";
        this.diagnosisId = null;
        this.createdId = "00000000-0000-0000-0000-000000000000";
	}	

    /**
     * Constructor with primary key
     */
    public BaseDiagnosis(String primaryKey) {
        // This does not chain to this(), so createdDtTm and createdId start null; save fills them
        // before writing.
        this.diagnosisId = primaryKey;
    }



    /**
     * Copy Constructor
     */
    public BaseDiagnosis(BaseEntity data)
    {
        // If data is not a BaseDiagnosis, nothing is copied and these defaults remain.
        this();
        this.initialize(data);
    }


    /**
     * Copy data from supplied object
     */
    public void initialize(BaseEntity entityData) {
        // The copy is shallow: Date references are shared. The cached appointment and userContext
        // are not copied.
        if(entityData instanceof  BaseDiagnosis) {
			BaseDiagnosis data = (BaseDiagnosis) entityData;
			this.diagnosisId = data.diagnosisId;
			this.appointmentId = data.appointmentId;
			this.diagnosisCd = data.diagnosisCd;
			this.modifiedDtTm = data.modifiedDtTm;
			this.modifiedId = data.modifiedId;
			this.isActive = data.isActive;
			this.createdDtTm = data.createdDtTm;
			this.createdId = data.createdId;
			this.rowHash = data.rowHash;
			this.rowHashProviderId = data.rowHashProviderId;
			this.isSystemDefined = data.isSystemDefined;
		}
    }


	/**
	 * Clear object
	 */
	public void clear() {
        // Only persisted fields are reset; the cached appointment and userContext stay.
        this.diagnosisId = null;
        this.appointmentId = null;
        this.diagnosisCd = null;
        this.modifiedDtTm = null;
        this.modifiedId = null;
        this.isActive = false;
        this.createdDtTm = null;
        this.createdId = null;
        this.rowHash = null;
        this.rowHashProviderId = null;
        this.isSystemDefined = false;

    }


	/**
	* Create Entry
	*/
	public boolean create(SQLiteDatabase transactionDatabase) {
		// Goes through INSERT OR REPLACE, so an existing diagnosisId is replaced instead of
		// causing an error.
		return save(transactionDatabase);
	}

	/**
	* Read First Entry for specified primaryKey
	*/
	public boolean read(String primaryKey, SQLiteDatabase transactionDatabase) 
	{
		// Returns true only when a row is found. Exceptions are logged and returned as false, and the fields
		// are untouched on a miss.
		boolean ret = false;
		Cursor cursor = null; 
		SQLiteDatabase database = transactionDatabase;
        try 
        {
            // A null key reloads this object's own row using the diagnosisId already set.
            if(primaryKey == null) {
                primaryKey = this.diagnosisId;
            }

			if (database == null) {
				database = DBManager.getDefaultDatabase();
			}
			
			//Build and map the select query 
			String selectQuery = "SELECT * FROM '" + TABLE_NAME + "' WHERE " + COLUMN_DIAGNOSISID + " = ? ;";
			// The key is passed as a bound argument for the single placeholder.
			List<String> qBinds = new ArrayList<String>();
			
			if (primaryKey != null) {
    			qBinds.add(primaryKey);
  				}
			else if(this.diagnosisId != null) {
				qBinds.add(this.diagnosisId);
			}
    		            	
			//Attempt to retrieve cursor
  			cursor = database.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()])); 

            // Only the first match is used, and on a miss every field keeps its old value.
            if(cursor.moveToFirst()) {
                this.diagnosisId = cursor.getString(cursor.getColumnIndex(COLUMN_DIAGNOSISID));
                this.appointmentId = cursor.getString(cursor.getColumnIndex(COLUMN_APPOINTMENTID));
                this.diagnosisCd = cursor.getString(cursor.getColumnIndex(COLUMN_DIAGNOSISCD));
                // Dates are stored as ISO 8601 text and parsed back by DateHelper.
                this.modifiedDtTm  = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDDTTM)));
                this.modifiedId = cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDID));
                this.isActive = cursor.getInt(cursor.getColumnIndex(COLUMN_ISACTIVE)) == 0 ? false : true;
                this.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDDTTM)));
                this.createdId = cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDID));
                this.rowHash = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASH));
                this.rowHashProviderId = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASHPROVIDERID));
                this.isSystemDefined = cursor.getInt(cursor.getColumnIndex(COLUMN_ISSYSTEMDEFINED)) == 0 ? false : true;


                ret = true;
            }
        } catch (Exception e) {
			Log.e(TAG, "Failed to read diagnosis", e);
		} finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ret;
	}

	/**
	* Update Entry
	*/
	public boolean update(SQLiteDatabase transactionDatabase) {
		return save(transactionDatabase);
	}


	/**
	* Delete Entry
	*/
	public boolean delete(SQLiteDatabase transactionDatabase) {
		boolean ret = false;
		SQLiteDatabase database = transactionDatabase;
		SQLiteStatement stmt = null;
		try {
			if (database == null) {
				database = DBManager.getDefaultDatabase();
				}

			// PrimaryKeyWhereClause reads this.diagnosisId directly and escapes single quotes by
			// doubling them.
			String sqlStmt = String.format("DELETE FROM '" + TABLE_NAME + "' WHERE %s", PrimaryKeyWhereClause(this.diagnosisId));
			stmt = database.compileStatement(sqlStmt);
			stmt.execute();

			// True means the statement ran, even if no row had that id.
			ret = true;

		} catch (Exception e) {
			Log.e(TAG, "Failed to delete diagnosis", e);
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}

		return ret;
	}

	/**
	* Save Entry (insert or replace)
	*/
	public boolean save(SQLiteDatabase transactionDatabase) {
		boolean ret = false;
		// The defaults are written onto this object, so they remain after save returns.
		if (this.createdDtTm == null) {
			this.createdDtTm = new Date();
		}
		if(this.createdId == null) {
			this.createdId = "00000000-0000-0000-0000-000000000000";
		}

		SQLiteDatabase database = transactionDatabase;

		if (database == null){
            database = DBManager.getDefaultDatabase();
		}

		// Compiled outside the try, so a compile error propagates to the caller. The column order
		// here fixes the bind indexes below.
		SQLiteStatement stmt = database.compileStatement("INSERT OR REPLACE INTO '" + TABLE_NAME + "' (" +
				COLUMN_DIAGNOSISID + ", " +
				COLUMN_APPOINTMENTID + ", " +
				COLUMN_DIAGNOSISCD + ", " +
				COLUMN_MODIFIEDDTTM + ", " +
				COLUMN_MODIFIEDID + ", " +
				COLUMN_ISACTIVE + ", " +
				COLUMN_CREATEDDTTM + ", " +
				COLUMN_CREATEDID + ", " +
				COLUMN_ROWHASH + ", " +
				COLUMN_ROWHASHPROVIDERID + ", " +
				COLUMN_ISSYSTEMDEFINED + " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

		try {
                // Nullable text and date columns are bound as NULL when unset. diagnosisId,
                // createdDtTm and createdId are always bound as values.
                stmt.bindString(1, this.diagnosisId);
                if(this.appointmentId != null) {
                    stmt.bindString(2, this.appointmentId);
                    }
                else {
                    stmt.bindNull(2);
					}
                if(this.diagnosisCd != null) {
                    stmt.bindString(3, this.diagnosisCd);
                    }
                else {
                    stmt.bindNull(3);
					}
                if(this.modifiedDtTm != null) {
                    stmt.bindString(4, DateHelper.formatISO8601(this.modifiedDtTm, false));
                    }
                else {
                    stmt.bindNull(4);
					}
                if(this.modifiedId != null) {
                    stmt.bindString(5, this.modifiedId);
                    }
                else {
                    stmt.bindNull(5);
					}
                // Flags are bound as the text "1" or "0".
                stmt.bindString(6, Integer.toString(this.isActive ? 1 : 0));
                stmt.bindString(7, DateHelper.formatISO8601(this.createdDtTm, false));
                stmt.bindString(8, this.createdId);
                if(this.rowHash != null) {
                    stmt.bindString(9, this.rowHash);
                    }
                else {
                    stmt.bindNull(9);
					}
                if(this.rowHashProviderId != null) {
                    stmt.bindString(10, this.rowHashProviderId);
                    }
                else {
                    stmt.bindNull(10);
					}
                stmt.bindString(11, Integer.toString(this.isSystemDefined ? 1 : 0));

			// Any row ID other than -1 counts as success.
			if (stmt.executeInsert() != -1) {
				ret = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "save failed", e);
        } finally {
            stmt.close();
        }

		return ret;
	}

		// The argument is ignored; the clause always uses the current diagnosisId
		private String PrimaryKeyWhereClause(String primaryKey) {
			String whereClause = "";
				// For example, an id of a'b gives diagnosis_id='a''b', which keeps the quote
				// inside the literal.
				whereClause += String.format("diagnosis_id='%s' ", this.diagnosisId != null ? this.diagnosisId.replace("'", "''") : "null");
		return whereClause;
	}
}
