/*
 * Maps one row of the AppointmentPresentation table to public fields and moves it between the
 * object and a SQLCipher database. read fills the fields from the row whose
 * appointment_presentation_id matches. create and update both go through save, which writes all
 * fifteen columns with INSERT OR REPLACE, and delete removes the row by the same key. Each
 * database method accepts a caller-supplied open database and falls back to the default database
 * when given null. The two getAssociated methods load and cache the linked Appointment and
 * Presentation by the ids held here.
 */
package core.client.entity.base;

import android.text.TextUtils;
import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.Appointment;
import core.client.entity.Presentation;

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
 * Fields hold one row in memory; booleans are stored as 0/1 and dates as ISO 8601 text, and read
 * and save convert between the two forms.
 */
public class BaseAppointmentPresentation extends BaseEntity {
	private static final String TAG = BaseAppointmentPresentation.class.getSimpleName();
	public static final String TABLE_NAME = "AppointmentPresentation";

	/**
	 * Primary key of the row; read, delete and save all locate the row by this value.
	 */
	public String appointmentPresentationId;
	public String appointmentId;
	public String presentationId;

	public long presentationVersion;
	public boolean isOffline;
	public boolean isActive;
	public Date createdDtTm;
	public String createdId;
	public Date modifiedDtTm;
	public String modifiedId;
	public Date presentationStartDtTm;
	public Date presentationEndDtTm;
	public String rowHash;
	public String rowHashProviderId;
	public boolean isSystemDefined;

	/**
	 * Cached linked entities, filled by the getAssociated methods and not touched by initialize,
	 * clear or any database method.
	 */
	public Appointment appointment;
	public core.client.entity.Presentation presentation;
	public IUser userContext;

	/** Base Column Names **/
	public static final String COLUMN_APPOINTMENTPRESENTATIONID = "appointment_presentation_id";
	public static final String COLUMN_APPOINTMENTID = "appointment_id";
	public static final String COLUMN_PRESENTATIONID = "presentation_id";
	public static final String COLUMN_ISOFFLINE = "offline_ind";
	public static final String COLUMN_ISACTIVE = "active_ind";
	public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
	public static final String COLUMN_CREATEDID = "created_id";
	public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
	public static final String COLUMN_MODIFIEDID = "modified_id";
	public static final String COLUMN_PRESENTATIONSTARTDTTM = "presentation_start_dt_tm";
	public static final String COLUMN_PRESENTATIONENDDTTM = "presentation_end_dt_tm";
	public static final String COLUMN_ROWHASH = "row_hash";
	public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
	public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";
	public static final String COLUMN_PRESENTATIONVERSION = "presentation_version";

	/**
	 * A new row gets a creation time of now, and the creator and both foreign keys start as the
	 * same constant id string, while the primary key stays null for the caller to assign before
	 * save.
	 */
	public BaseAppointmentPresentation() {
		this.createdDtTm = new Date();
		this.createdId = "00000000-0000-0000-0000-000000000000";
		this.appointmentPresentationId = null;
		this.appointmentId = "00000000-0000-0000-0000-000000000000";
		this.presentationId = "00000000-0000-0000-0000-000000000000";
		this.createdId = "00000000-0000-0000-0000-000000000000";
	}

	/**
	 * Sets only the key and skips the no-argument defaults, so createdDtTm and createdId stay null
	 * until save fills them; a later read(null, db) looks up this key.
	 */
	public BaseAppointmentPresentation(String paramPrimaryKey) {
		this.appointmentPresentationId = paramPrimaryKey;
	}

	/**
	 * Defaults run first, so a source that is not a BaseAppointmentPresentation leaves this
	 * instance with those defaults.
	 */
	public BaseAppointmentPresentation(BaseEntity paramEntityData) {
		this();
		initialize(paramEntityData);
	}

	/**
	 * Reloads only when nothing is cached or the cached appointment's id differs from
	 * appointmentId, for example after appointmentId was changed; the return value of read is
	 * ignored, so the instance is returned whether or not its read succeeded.
	 */
	public Appointment getAssociatedAppointment(SQLiteDatabase transactionDatabase){
		if (this.appointment == null || !TextUtils.equals(this.appointment.appointmentId, this.appointmentId)) {
			this.appointment = new Appointment();
			this.appointment.appointmentId = this.appointmentId;
			this.appointment.read(null, transactionDatabase);
		}
		return this.appointment;
	}

	/**
	 * Same caching rule as getAssociatedAppointment, keyed on presentationId instead.
	 */
	public core.client.entity.Presentation getAssociatedPresentation(SQLiteDatabase transactionDatabase){
		if (this.presentation == null || !TextUtils.equals(this.presentation.presentationId, this.presentationId)) {
			this.presentation = new core.client.entity.Presentation();
			this.presentation.presentationId = this.presentationId;
			this.presentation.read(null, transactionDatabase);
		}
		return this.presentation;
	}

	/**
	 * Inherits/initializes base-level properties, if the supplied object 
	 * derives from the BaseAppointmentPresentation, overridden in any derived objects.
	 */
	@Override
	public void initialize(BaseEntity paramEntityData) {
		// A source of any other type leaves this instance unchanged; Date fields are shared by
		// reference rather than cloned, and the cached appointment, presentation and userContext
		// are not copied.
		if (paramEntityData instanceof BaseAppointmentPresentation) {
			BaseAppointmentPresentation sourceData = (BaseAppointmentPresentation)paramEntityData;
			this.appointmentPresentationId = sourceData.appointmentPresentationId;
			this.appointmentId = sourceData.appointmentId;
			this.presentationId = sourceData.presentationId;
			this.presentationVersion = sourceData.presentationVersion;
			this.isOffline = sourceData.isOffline;
			this.isActive = sourceData.isActive;
			this.createdDtTm = sourceData.createdDtTm;
			this.createdId = sourceData.createdId;
			this.modifiedDtTm = sourceData.modifiedDtTm;
			this.modifiedId = sourceData.modifiedId;
			this.presentationStartDtTm = sourceData.presentationStartDtTm;
			this.presentationEndDtTm = sourceData.presentationEndDtTm;
			this.rowHash = sourceData.rowHash;
			this.rowHashProviderId = sourceData.rowHashProviderId;
			this.isSystemDefined = sourceData.isSystemDefined;
		}
	}

	/**
	 * Clears this instance
	 */
	public void clear() {
		// Resets every column field to null, 0 or false, unlike the no-argument constructor's
		// defaults; the cached linked entities are kept, and the getAssociated methods reload them
		// only once their ids no longer match.
		this.appointmentPresentationId = null;
		this.appointmentId = null;
		this.presentationId = null;
		this.presentationVersion = 0;
		this.isOffline = false;
		this.isActive = false;
		this.createdDtTm = null;
		this.createdId = null;
		this.modifiedDtTm = null;
		this.modifiedId = null;
		this.presentationStartDtTm = null;
		this.presentationEndDtTm = null;
		this.rowHash = null;
		this.rowHashProviderId = null;
		this.isSystemDefined = false;
	}

	/**
	 * Creates an instance of the business instance
	 */
	@Override
	public boolean create(SQLiteDatabase transactionDatabase) {
		// Same path as update: save uses INSERT OR REPLACE, so a conflict on a unique key replaces
		// the existing row rather than failing.
		return this.save(transactionDatabase);
	}

	/**
	 * Reads an instance of the business instance
	 */
	@Override
	public boolean read(String paramPrimaryKey, SQLiteDatabase transactionDatabase) {
		boolean ret = false;
		SQLiteDatabase db = transactionDatabase;
		Cursor cursor = null;
		try {
			// set default parms
			if (paramPrimaryKey == null) {
				// A null key means look up this instance's own appointmentPresentationId.
				paramPrimaryKey = appointmentPresentationId;
			}
			if (db == null) {
				db = DBManager.getDefaultDatabase();
			}

			// query for existing row
			String selectQuery = "SELECT * FROM '" + TABLE_NAME + "' ";
			selectQuery += "WHERE " + COLUMN_APPOINTMENTPRESENTATIONID + " = ? ";
			selectQuery += ";";

			List<String> qBinds = new ArrayList<>();
			if (paramPrimaryKey != null) {
				qBinds.add(paramPrimaryKey);
			} else if (appointmentPresentationId != null) {
				qBinds.add(appointmentPresentationId);
			}

			cursor = db.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));
			// Only the first matching row is used; when no row matches, the fields are left
			// untouched and false is returned.
			if (cursor.moveToFirst()) {
				appointmentPresentationId = cursor.getString(cursor.getColumnIndex(COLUMN_APPOINTMENTPRESENTATIONID));
				appointmentId = cursor.getString(cursor.getColumnIndex(COLUMN_APPOINTMENTID));
				presentationId = cursor.getString(cursor.getColumnIndex(COLUMN_PRESENTATIONID));
				presentationVersion = cursor.getLong(cursor.getColumnIndex(COLUMN_PRESENTATIONVERSION));
				// Any nonzero stored integer reads as true, so 1 and 2 both give true.
				isOffline = cursor.getInt(cursor.getColumnIndex(COLUMN_ISOFFLINE)) != 0;
				isActive = cursor.getInt(cursor.getColumnIndex(COLUMN_ISACTIVE)) != 0;
				// Dates are parsed back from the ISO 8601 text that save writes with
				// DateHelper.formatISO8601.
				createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDDTTM)));
				createdId = cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDID));
				modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDDTTM)));
				modifiedId = cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDID));
				presentationStartDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_PRESENTATIONSTARTDTTM)));
				presentationEndDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_PRESENTATIONENDDTTM)));
				rowHash = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASH));
				rowHashProviderId = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASHPROVIDERID));
				isSystemDefined = cursor.getInt(cursor.getColumnIndex(COLUMN_ISSYSTEMDEFINED)) != 0;

				ret = true;
			}
		} catch (Exception e) {
			// Any exception is logged and reported as false; fields assigned before the exception
			// keep their new values.
			Log.e(TAG, "read failed", e);
		} finally {
			// The cursor is closed on every path, including after a logged exception.
			if (cursor != null) {
				cursor.close();
			}
		}

		return ret;
	}

	/**
	 * Updates an instance of the business instance
	 */
	@Override
	public boolean update(SQLiteDatabase transactionDatabase) {
		return this.save(transactionDatabase);
	}

	/**
	 * Deletes an instance of the business instance
	 */
	@Override
	public boolean delete(SQLiteDatabase transactionDatabase) {
		boolean ret = false;
		SQLiteDatabase db = transactionDatabase;
		SQLiteStatement stmt = null;
		try {
			// set default parms
			if (db == null) {
				db = DBManager.getDefaultDatabase();
			}

			// delete the appointment presentation record
			String sqlStmt = String.format("DELETE FROM '" + TABLE_NAME + "' WHERE %s", PrimaryKeyWhereClause(appointmentPresentationId));

			// execute the delete statement
			stmt = db.compileStatement(sqlStmt);
			// The where clause has a single placeholder, bound to the key here; the clause builder
			// ignores its argument, so the key's value never enters the SQL text itself.
			stmt.bindString(1, appointmentPresentationId != null ? appointmentPresentationId : "null");
			stmt.execute();

			// ret becomes true whenever the statement runs, even when no row matched the key,
			// because execute reports no row count.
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
	 * Saves (creates or updates) an instance of the business instance
	 */
	public boolean save(SQLiteDatabase transactionDatabase) {
		boolean ret = false;

		// Fills the creation audit fields for instances built by the key-only constructor or
		// emptied by clear, both of which leave them null.
		if (createdDtTm == null) {
			createdDtTm = new Date();
		}
		if (createdId == null) {
			createdId = "00000000-0000-0000-0000-000000000000";
		}

		SQLiteDatabase db = transactionDatabase;
		// set default parms
		if (db == null) {
			db = DBManager.getDefaultDatabase();
		}

		// insert/update the appointment presentation record
		String sqlStmt = "INSERT OR REPLACE INTO '" + TABLE_NAME + "' (";
		sqlStmt += COLUMN_APPOINTMENTPRESENTATIONID + ", ";
		sqlStmt += COLUMN_APPOINTMENTID + ", ";
		sqlStmt += COLUMN_PRESENTATIONID + ", ";
		sqlStmt += COLUMN_PRESENTATIONVERSION + ", ";
		sqlStmt += COLUMN_ISOFFLINE + ", ";
		sqlStmt += COLUMN_ISACTIVE + ", ";
		sqlStmt += COLUMN_CREATEDDTTM + ", ";
		sqlStmt += COLUMN_CREATEDID + ", ";
		sqlStmt += COLUMN_MODIFIEDDTTM + ", ";
		sqlStmt += COLUMN_MODIFIEDID + ", ";
		sqlStmt += COLUMN_PRESENTATIONSTARTDTTM + ", ";
		sqlStmt += COLUMN_PRESENTATIONENDDTTM + ", ";
		sqlStmt += COLUMN_ROWHASH + ", ";
		sqlStmt += COLUMN_ROWHASHPROVIDERID + ", ";
		sqlStmt += COLUMN_ISSYSTEMDEFINED;
		sqlStmt += " ) VALUES (";
		// Fifteen placeholders, in the same order as the column list above; the bind indexes below
		// must follow that order.
		sqlStmt += "?, ?, ?, ?, ?, ?, ";
		sqlStmt += "?, ?, ?, ?, ?, ?, ?, ?, ?)";

		// execute the create/update statement
		SQLiteStatement stmt = db.compileStatement(sqlStmt);
		try {
			// Key and both foreign ids are bound directly, while the optional columns from index 9
			// on are bound as SQL NULL when unset.
			stmt.bindString(1, appointmentPresentationId);
			stmt.bindString(2, appointmentId);
			stmt.bindString(3, presentationId);
			// Numbers and booleans are bound as text, for example presentationVersion 3 as "3" and
			// isActive as "1" or "0"; read turns them back with getLong and getInt.
			stmt.bindString(4, Long.toString(presentationVersion));
			stmt.bindString(5, Integer.toString(isOffline ? 1 : 0));
			stmt.bindString(6, Integer.toString(isActive ? 1 : 0));
			stmt.bindString(7, DateHelper.formatISO8601(createdDtTm, false));
			stmt.bindString(8, createdId);
			if (modifiedDtTm != null) {
				stmt.bindString(9, DateHelper.formatISO8601(modifiedDtTm, false));
			} else {
				stmt.bindNull(9);
			}
			if (modifiedId != null) {
				stmt.bindString(10, modifiedId);
			} else {
				stmt.bindNull(10);
			}
			if (presentationStartDtTm != null) {
				stmt.bindString(11, DateHelper.formatISO8601(presentationStartDtTm, false));
			} else {
				stmt.bindNull(11);
			}
			if (presentationEndDtTm != null) {
				stmt.bindString(12, DateHelper.formatISO8601(presentationEndDtTm, false));
			} else {
				stmt.bindNull(12);
			}
			if (rowHash != null) {
				stmt.bindString(13, rowHash);
			} else {
				stmt.bindNull(13);
			}
			if (rowHashProviderId != null) {
				stmt.bindString(14, rowHashProviderId);
			} else {
				stmt.bindNull(14);
			}
			stmt.bindString(15, isSystemDefined ? "1" : "0");

			// executeInsert returns -1 on failure and the new row id otherwise, so only a written
			// row yields true.
			if (stmt.executeInsert() != -1) {
				ret = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "Failed to save " + TABLE_NAME + " row", e);
		} finally {
			// The statement is closed on success and on failure alike.
			stmt.close();
		}

		return ret;
	}

	/**
	 * Creates a where clause using the EntityKey for this class only for single-based queries;
	 * the key value is bound as the first statement parameter
	 */
	private String PrimaryKeyWhereClause(String paramPrimaryKey) {
		String ret = "";

		ret += COLUMN_APPOINTMENTPRESENTATIONID + "=? ";

		return ret;
	}
}
