/*
 * Maps one row of the MeasureActivity table onto public fields and moves it to and from a
 * SQLCipher database. read fills the fields from the row whose measure_activity_id matches, save
 * writes every column with INSERT OR REPLACE, and create and update both go through save, so the
 * same call path inserts or overwrites. delete removes the row named by the current
 * measureActivityId. Each database method uses the passed-in transaction database when it is
 * non-null and otherwise the default one. read and delete catch every exception, log it and return
 * false; save does the same while binding and executing, but not while compiling its statement.
 */
package core.client.entity.base;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.Measure;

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

public class BaseMeasureActivity extends BaseEntity {

	/**
	 * These column names are shared with BaseMeasureActivityManager, which reads its cursors by
	 * the same constants, so renaming one changes both the writes here and the reads there.
	 */
	public final static String TABLE_NAME = "MeasureActivity";
	public final static String COLUMN_MEASUREACTIVITYID = "measure_activity_id";
	public final static String COLUMN_MEASUREID = "measure_id";
	public final static String COLUMN_NAME = "name";
	public final static String COLUMN_VALUE = "value";
	public final static String COLUMN_STARTDTTM = "start_dt_tm";
	public final static String COLUMN_ISENCRYPTED = "encrypted_ind";
	public final static String COLUMN_ENCRYPTEDVALUE = "encrypted_value";
	public final static String COLUMN_SALT = "salt";
	public final static String COLUMN_ISACTIVE = "active_ind";
	public final static String COLUMN_CREATEDDTTM = "created_dt_tm";
	public final static String COLUMN_CREATEDID = "created_id";
	public final static String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
	public final static String COLUMN_MODIFIEDID = "modified_id";
	public final static String COLUMN_ROWHASH = "row_hash";
	public final static String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
	public final static String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";
	private final static String TAG = BaseMeasureActivity.class
			.getSimpleName();
	public String measureActivityId;
	public String measureId;
	public String name;
	public String value;
	public Date startDtTm;
	public boolean isEncrypted;
	public String encryptedValue;
	public String salt;
	public boolean isActive;
	public Date createdDtTm;
	public String createdId;
	public Date modifiedDtTm;
	public String modifiedId;
	public String rowHash;
	public String rowHashProviderId;
	public boolean isSystemDefined;
	/**
	 * Holds the Measure loaded by getAssociatedMeasure. initialize and clear leave it and
	 * userContext untouched, so a copied or cleared object keeps the old cached Measure until the
	 * id check in getAssociatedMeasure replaces it.
	 */
	public Measure measure;
	public IUser userContext;

	/**
	 * Gives a fresh object values save can write: createdDtTm is the current time, and createdId
	 * and measureId get the fixed id shown. measureActivityId stays null, so the caller assigns
	 * it.
	 */
	public BaseMeasureActivity() {
		super();
		this.createdDtTm = new Date();
		this.createdId = "00000000-0000-0000-0000-000000000000";
		this.measureActivityId = null;
		this.measureId = "00000000-0000-0000-0000-000000000000";
		this.createdId = "00000000-0000-0000-0000-000000000000";
	}

	/**
	 * Skips the no-arg defaults and sets only the id, so createdDtTm and createdId start null;
	 * save fills them in when it runs.
	 */
	public BaseMeasureActivity(String tempId) {
		super();
		this.measureActivityId = tempId;
	}

	/**
	 * Runs the no-arg constructor first so the object still carries those defaults when copy is
	 * not a BaseMeasureActivity and initialize copies nothing.
	 */
	public BaseMeasureActivity(BaseEntity copy) {
		this();
		this.initialize(copy);
	}

	/**
	 * Reloads only when nothing is cached or when the cached Measure's id differs from measureId;
	 * TextUtils.equals treats two nulls as equal, so a null id keeps the cached object. The result
	 * of read is not checked before the Measure is returned.
	 */
	public Measure getAssociatedMeasure(SQLiteDatabase transactionDatabase) {
		if (measure == null || !TextUtils.equals(measure.measureId, measureId)) {
			measure = new Measure();
			measure.measureId = measureId;
			measure.read(null, transactionDatabase);
		}
		return measure;
	}

	@Override
	public void initialize(BaseEntity entityData) {
		// Copies only from a BaseMeasureActivity or one of its subclasses; any other entity leaves
		// this object unchanged. Fields are assigned by reference, so the Date objects end up
		// shared between the two instances.
		if (entityData instanceof BaseMeasureActivity) {
			BaseMeasureActivity data = (BaseMeasureActivity) entityData;
			this.measureActivityId = data.measureActivityId;
			this.measureId = data.measureId;
			this.name = data.name;
			this.value = data.value;
			this.startDtTm = data.startDtTm;
			this.isEncrypted = data.isEncrypted;
			this.encryptedValue = data.encryptedValue;
			this.salt = data.salt;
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
	 * Resets every persisted field to null or false, including the ones the no-arg constructor
	 * sets, so a save right after clear depends on save's own defaults for createdDtTm and
	 * createdId.
	 */
	public void clear() {
		this.measureActivityId = null;
		this.measureId = null;
		this.name = null;
		this.value = null;
		this.startDtTm = null;
		this.isEncrypted = false;
		this.encryptedValue = null;
		this.salt = null;
		this.isActive = false;
		this.createdDtTm = null;
		this.createdId = null;
		this.modifiedDtTm = null;
		this.modifiedId = null;
		this.rowHash = null;
		this.rowHashProviderId = null;
		this.isSystemDefined = false;
	}

	@Override
	public boolean create(SQLiteDatabase transactionDatabase) {
		return this.save(transactionDatabase);
	}

	@Override
	public boolean read(String value, SQLiteDatabase transactionDatabase) {
		boolean ret = false;
		SQLiteDatabase db = transactionDatabase;
		Cursor cursor = null;
		try{
			// The value parameter shadows the value field, so the field is written below as
			// this.value. A null argument falls back to this object's own measureActivityId.
			if (value == null)
				value = this.measureActivityId;

			if (db == null)
				db = DBManager.getDefaultDatabase();

			String selectQuery = "SELECT * FROM '" + TABLE_NAME + "' WHERE "
					+ COLUMN_MEASUREACTIVITYID + " = ? ;";
			List<String> qBinds = new ArrayList<String>();
			if (value != null)
				qBinds.add(value);
			else if (this.measureActivityId != null)
				qBinds.add(this.measureActivityId);
			cursor = db.rawQuery(selectQuery,
					qBinds.toArray(new String[qBinds.size()]));
			// Only the first matching row is used. When no row matches, the fields keep their
			// previous contents and false is returned.
			if (cursor.moveToFirst()) {
				this.measureActivityId = cursor
						.getString(cursor
								.getColumnIndex(BaseMeasureActivity.COLUMN_MEASUREACTIVITYID));
				this.measureId = cursor.getString(cursor
						.getColumnIndex(BaseMeasureActivity.COLUMN_MEASUREID));
				this.name = cursor.getString(cursor
						.getColumnIndex(BaseMeasureActivity.COLUMN_NAME));
				this.value = cursor.getString(cursor
						.getColumnIndex(BaseMeasureActivity.COLUMN_VALUE));
				this.startDtTm = DateHelper.parseISO8601(
						cursor.getString(cursor
								.getColumnIndex(BaseMeasureActivity.COLUMN_STARTDTTM)));
				// Each flag becomes true for any nonzero integer, which matches the 1 or 0 that
				// save writes.
				this.isEncrypted = cursor.getInt(cursor
						.getColumnIndex(BaseMeasureActivity.COLUMN_ISENCRYPTED)) != 0;
				this.encryptedValue = cursor
						.getString(cursor
								.getColumnIndex(BaseMeasureActivity.COLUMN_ENCRYPTEDVALUE));
				this.salt = cursor.getString(cursor
						.getColumnIndex(BaseMeasureActivity.COLUMN_SALT));
				this.isActive = cursor.getInt(cursor
						.getColumnIndex(BaseMeasureActivity.COLUMN_ISACTIVE)) != 0;
				this.createdDtTm = DateHelper.parseISO8601(
						cursor.getString(cursor
								.getColumnIndex(BaseMeasureActivity.COLUMN_CREATEDDTTM)));
				this.createdId = cursor.getString(cursor
						.getColumnIndex(BaseMeasureActivity.COLUMN_CREATEDID));
				this.modifiedDtTm = DateHelper.parseISO8601(
						cursor.getString(cursor
								.getColumnIndex(BaseMeasureActivity.COLUMN_MODIFIEDDTTM)));
				this.modifiedId = cursor
						.getString(cursor
								.getColumnIndex(BaseMeasureActivity.COLUMN_MODIFIEDID));
				this.rowHash = cursor.getString(cursor
						.getColumnIndex(BaseMeasureActivity.COLUMN_ROWHASH));
				this.rowHashProviderId = cursor
						.getString(cursor
								.getColumnIndex(BaseMeasureActivity.COLUMN_ROWHASHPROVIDERID));
				this.isSystemDefined = cursor
						.getInt(cursor
								.getColumnIndex(BaseMeasureActivity.COLUMN_ISSYSTEMDEFINED)) != 0;
				ret = true;
			}
		}catch(Exception ex){
			Log.e(TAG, "read failed", ex);
		}
		finally{
			if(cursor != null)
				cursor.close();
		}

		return ret;
	}

	@Override
	public boolean update(SQLiteDatabase transactionDatabase) {
		return this.save(transactionDatabase);
	}

	/**
	 * stmt.execute reports no row count, so true means the DELETE statement ran, not that a row
	 * existed. The id is embedded as a quoted literal by PrimaryKeyWhereClause rather than passed
	 * as a bind argument.
	 */
	@Override
	public boolean delete(SQLiteDatabase transactionDatabase) {
		boolean ret = false;
		SQLiteDatabase db = transactionDatabase;

		try {
			if (db == null)
				db = DBManager.getDefaultDatabase();

			String sqlStmt = String.format("DELETE FROM '%s' WHERE %s",
					TABLE_NAME,
					this.PrimaryKeyWhereClause(this.measureActivityId));
			SQLiteStatement stmt = db.compileStatement(sqlStmt);
			try {
				stmt.execute();
			} finally {
				stmt.close();
			}

			ret = true;
		} catch (Exception e) {
			Log.e(TAG, "delete failed", e);
		}

		return ret;
	}

	public boolean save(SQLiteDatabase transactionDatabase) {
		boolean ret = false;
		// The created fields are defaulted here because the tempId constructor and clear leave
		// them null, and columns 10 and 11 below are bound without a null check.
		if (this.createdDtTm == null)
			this.createdDtTm = new Date();

		if (this.createdId == null)
			this.createdId = "00000000-0000-0000-0000-000000000000";

		SQLiteDatabase db = transactionDatabase;

		if (db == null)
			db = DBManager.getDefaultDatabase();
		// compileStatement runs before the try block, so an exception here reaches the caller
		// instead of being logged and turned into false.
		SQLiteStatement stmt = db
				.compileStatement("INSERT OR REPLACE INTO '"
						+ TABLE_NAME
						+ "' ("
						+ COLUMN_MEASUREACTIVITYID
						+ ", "
						+ COLUMN_MEASUREID
						+ ", "
						+ COLUMN_NAME
						+ ", "
						+ COLUMN_VALUE
						+ ", "
						+ COLUMN_STARTDTTM
						+ ", "
						+ COLUMN_ISENCRYPTED
						+ ", "
						+ COLUMN_ENCRYPTEDVALUE
						+ ", "
						+ COLUMN_SALT
						+ ", "
						+ COLUMN_ISACTIVE
						+ ", "
						+ COLUMN_CREATEDDTTM
						+ ", "
						+ COLUMN_CREATEDID
						+ ", "
						+ COLUMN_MODIFIEDDTTM
						+ ", "
						+ COLUMN_MODIFIEDID
						+ ", "
						+ COLUMN_ROWHASH
						+ ", "
						+ COLUMN_ROWHASHPROVIDERID
						+ ", "
						+ COLUMN_ISSYSTEMDEFINED
						+ " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		try {
			// Parameter positions follow the column order written in the statement above. Adding a
			// column means adding it to both lists and renumbering every bind after it.
			stmt.bindString(1, this.measureActivityId);
			stmt.bindString(2, this.measureId);
			if (this.name != null)
				stmt.bindString(3, this.name);
			else
				stmt.bindNull(3);
			if (this.value != null)
				stmt.bindString(4, this.value);
			else
				stmt.bindNull(4);
			if (this.startDtTm != null)
				stmt.bindString(5,
						DateHelper.formatISO8601(this.startDtTm, false));
			else
				stmt.bindNull(5);
			// Booleans are bound as the strings "1" or "0"; read and the manager turn them back
			// into booleans with getInt() != 0.
			stmt.bindString(6, Integer.toString(this.isEncrypted ? 1 : 0));
			if (this.encryptedValue != null)
				stmt.bindString(7, this.encryptedValue);
			else
				stmt.bindNull(7);
			if (this.salt != null)
				stmt.bindString(8, this.salt);
			else
				stmt.bindNull(8);
			stmt.bindString(9, Integer.toString(this.isActive ? 1 : 0));
			// Dates are written with formatISO8601(..., false) and read back with parseISO8601, so
			// the two helpers have to agree on the text format.
			stmt.bindString(10,
					DateHelper.formatISO8601(this.createdDtTm, false));
			stmt.bindString(11, this.createdId);
			if (this.modifiedDtTm != null)
				stmt.bindString(12,
						DateHelper.formatISO8601(this.modifiedDtTm, false));
			else
				stmt.bindNull(12);
			if (this.modifiedId != null)
				stmt.bindString(13, this.modifiedId);
			else
				stmt.bindNull(13);
			if (this.rowHash != null)
				stmt.bindString(14, this.rowHash);
			else
				stmt.bindNull(14);
			if (this.rowHashProviderId != null)
				stmt.bindString(15, this.rowHashProviderId);
			else
				stmt.bindNull(15);
			stmt.bindString(16, Integer.toString(this.isSystemDefined ? 1 : 0));

			// executeInsert returns -1 on failure. Exceptions are logged and also produce
			// false.
			if (stmt.executeInsert() != -1)
				ret = true;
		} catch (Exception e) {
			Log.e(TAG, "save failed", e);
		} finally {
			stmt.close();
		}

		return ret;
	}

	/**
	 * Builds the literal from the object's field. For example, an id of ab'c gives
	 * measure_activity_id='ab''c' with a trailing space, and a null id gives the quoted text
	 * 'null'.
	 */
	private String PrimaryKeyWhereClause(String value) {
		String sWhereClause = "";
		// quotes in the id are doubled so the literal stays closed
		sWhereClause += String
				.format("measure_activity_id='%s' ",
						this.measureActivityId != null ? this.measureActivityId.replace("'", "''")
								: "null");
		return sWhereClause;
	}
}
