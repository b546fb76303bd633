/*
 * Maps one row of the Representative table to public fields and back. read loads a row by key, and
 * save writes all nine columns through INSERT OR REPLACE. create and update both delegate to save,
 * so the row key is representativeId alone. delete removes the row matched by
 * PrimaryKeyWhereClause. Each database method accepts a null handle and then uses
 * DBManager.getDefaultDatabase(), which lets callers pass one transaction's database to several
 * entities. getAssociatedRepresentative lazily loads and caches the linked Participant.
 */
package core.client.entity.base;

import android.text.TextUtils;
import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.Participant;

import intouch.client.common.DBManager;
import intouch.client.common.entities.BaseEntity;
import intouch.client.common.interfaces.IUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class BaseRepresentative extends BaseEntity
{
	private static final String TAG = BaseRepresentative.class.getSimpleName();

	/**
	 * BaseRepresentativeManager reads cursor columns through these same constants, so renaming one
	 * changes both readers.
	 */
	public static final String TABLE_NAME = "Representative";
	public static final String COLUMN_REPRESENTATIVEID = "representative_id";
	public static final String COLUMN_ISACTIVE = "active_ind";
	public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
	public static final String COLUMN_CREATEDID = "created_id";
	public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
	public static final String COLUMN_MODIFIEDID = "modified_id";
	public static final String COLUMN_ROWHASH = "row_hash";
	public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
	public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";

	/**
	 * These nine fields are the only state that read, save, initialize and clear handle, and save
	 * binds them in this declaration order.
	 */
	public String representativeId;
	public boolean isActive;
	public Date createdDtTm;
	public String createdId;
	public Date modifiedDtTm;
	public String modifiedId;
	public String rowHash;
	public String rowHashProviderId;
	public boolean isSystemDefined;

	/**
	 * Cache filled by getAssociatedRepresentative; it is reused only while its participantId
	 * equals representativeId.
	 */
	public Participant representative;
	/**
	 * The fields from here down are not copied by initialize, reset by clear, or read or stored by
	 * this class's database methods.
	 */
	public IUser userContext;
	public String ownerId;
	public String primaryAddressId;
	public String firstName;
	public String middleName;
	public String lastName;
	public String formattedName;
	public String mobilePhoneNumber;
	public String parentParticipantId;
	public String businessPhoneNumber;
	public String homePhoneNumber;
	public String businessEmailAddress;
	public String preferredContactTypeCd;
	public boolean isOverAgeEighteen;
	public boolean isUnitedStatesCitizen;
	public String organizationName;
	public boolean isOrganization;
	public String faxPhoneNumber;
	public Date dateOfBirth;
	public String participantClassCd;

	/**
	 * Gives createdDtTm and createdId values up front, so a new object can be saved without
	 * setting the audit fields.
	 */
	public BaseRepresentative()
	{
		this.createdDtTm = new Date();
		this.createdId = "00000000-0000-0000-0000-000000000000";
		this.representativeId = null;
		this.createdId = "00000000-0000-0000-0000-000000000000";
	}

	/**
	 * Sets only the key; createdDtTm and createdId stay null here, and save fills them in before
	 * binding.
	 */
	public BaseRepresentative(String id)
	{
		this.representativeId = id;
	}

	public BaseRepresentative(BaseEntity entityData)
	{
		// this() runs first, so when entityData is not a BaseRepresentative and initialize copies
		// nothing, the object keeps its default audit values.
		this();
		this.initialize(entityData);
	}



	/**
	 * Returns the Participant whose participantId equals representativeId and reads it once per
	 * key. The result of read is not checked, so when no row exists the returned Participant has
	 * only its participantId set. After representativeId changes, the next call builds and reads a
	 * fresh Participant.
	 */
	public Participant getAssociatedRepresentative(SQLiteDatabase transactionDatabase)
	{
		if (null == this.representative || !TextUtils.equals(this.representative.participantId, this.representativeId))
		{
			this.representative = new Participant();
			this.representative.participantId = this.representativeId;
			this.representative.read(null, transactionDatabase);
		}

		return this.representative;
	}

	/**
	 * Copies the nine persisted fields by reference; the Date objects end up shared with the
	 * source, so mutating one object's createdDtTm also changes the other's.
	 */
	public void initialize(BaseEntity entityData)
	{
		if (entityData instanceof BaseRepresentative)
		{
			BaseRepresentative data = (BaseRepresentative) entityData;

			this.representativeId = data.representativeId;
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

	public void clear()
	{
		this.representativeId = null;
		this.isActive = false;
		this.createdDtTm = null;
		this.createdId = null;
		this.modifiedDtTm = null;
		this.modifiedId = null;
		this.rowHash = null;
		this.rowHashProviderId = null;
		this.isSystemDefined = false;
	}

	public boolean create(SQLiteDatabase transactionDatabase)
	{
		return this.save(transactionDatabase);
	}

	/**
	 * Loads the row whose key is id, or representativeId when id is null, and overwrites all nine
	 * fields from it, including the key. Returns false when no row matches, and false after
	 * logging any exception.
	 */
	public boolean read(String id, SQLiteDatabase transactionDatabase)
	{
		boolean ret = false;
		Cursor cursor = null;

		try
		{
			if (null == id)
			{
				id = this.representativeId;
			}

			if (null == transactionDatabase)
			{
				transactionDatabase = DBManager.getDefaultDatabase();
			}

			String selectQuery = "SELECT * FROM '" + TABLE_NAME + "' WHERE representative_id = ? ;";

			List<String> qBinds = new ArrayList<String>();

			if (null != id)
			{
				qBinds.add(id);
			}
			else if (null != this.representativeId)
			{
				qBinds.add(this.representativeId);
			}

			cursor = transactionDatabase.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));

			if (cursor.moveToFirst())
			{
				this.representativeId = cursor.getString(cursor.getColumnIndex(COLUMN_REPRESENTATIVEID));
				// save stores flags as the text 1 or 0; getInt reads them back, and any nonzero
				// value counts as true.
				this.isActive = 0 != cursor.getInt(cursor.getColumnIndex(COLUMN_ISACTIVE)) ? true : false;
				this.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDDTTM)));
				this.createdId = cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDID));
				this.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDDTTM)));
				this.modifiedId = cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDID));
				this.rowHash = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASH));
				this.rowHashProviderId = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASHPROVIDERID));
				this.isSystemDefined = 0 != cursor.getInt(cursor.getColumnIndex(COLUMN_ISSYSTEMDEFINED)) ? true : false;
				
				ret = true;

			}
		}
		catch (Exception ex)
		{
			Log.e(TAG, "read failed", ex);
		}
		finally
		{
			if (null != cursor)
			{
				cursor.close();
			}
		}
		return ret;
	}

	public boolean update(SQLiteDatabase transactionDatabase)
	{
		return this.save(transactionDatabase);
	}

	public boolean delete(SQLiteDatabase transactionDatabase)
	{
		boolean ret = false;
		try
		{

			if (null == transactionDatabase)
			{
				transactionDatabase = DBManager.getDefaultDatabase();
			}

			// The key is spliced into the SQL text rather than bound, so PrimaryKeyWhereClause
			// must escape it. ret becomes true once the statement runs, even if no row matched.
			String sqlStmt = String.format("DELETE FROM '%s' WHERE %s", TABLE_NAME, this.PrimaryKeyWhereClause(this.representativeId));
			SQLiteStatement stmt = transactionDatabase.compileStatement(sqlStmt);
			try
			{
				stmt.execute();
			}
			finally
			{
				stmt.close();
			}
			ret = true;
		}
		catch (Exception ex)
		{
			Log.e(TAG, "delete failed", ex);
		}
		return ret;
	}

	/**
	 * INSERT OR REPLACE replaces an existing row with the same key in full rather than merging, so
	 * every field must hold its intended value first. Missing audit values are filled in so their
	 * bindString calls get a value.
	 */
	public boolean save(SQLiteDatabase transactionDatabase)
	{
		boolean ret = false;
		if (null == this.createdDtTm)
		{
			this.createdDtTm = new Date();
		}

		if (null == this.createdId)
		{
			this.createdId = "00000000-0000-0000-0000-000000000000";
		}

		if (null == transactionDatabase)
		{
			transactionDatabase = DBManager.getDefaultDatabase();
		}

		// The statement is compiled before the try, so a compile error reaches the caller instead
		// of being logged and returned as false.
		SQLiteStatement stmt = transactionDatabase.compileStatement("INSERT OR REPLACE INTO '" + TABLE_NAME
				+ "' (representative_id, active_ind, created_dt_tm, created_id, modified_dt_tm, modified_id, row_hash, row_hash_provider_id, system_defined_ind ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)");

		try
		{
			// x walks placeholders 1 to 9 in column-list order; a new column must be added at the
			// same position in both the list and this bind sequence.
			int x = 1;

			stmt.bindString(x++, this.representativeId);
			stmt.bindString(x++, Integer.toString(this.isActive ? 1 : 0));
			stmt.bindString(x++, DateHelper.formatISO8601(this.createdDtTm, false));
			stmt.bindString(x++, this.createdId);

			// Optional columns use bindNull when empty, so absent values are stored as SQL NULL.
			if (null != this.modifiedDtTm)
			{
				stmt.bindString(x++, DateHelper.formatISO8601(this.modifiedDtTm, false));
			}
			else
			{
				stmt.bindNull(x++);
			}

			if (null != this.modifiedId)
			{
				stmt.bindString(x++, this.modifiedId);
			}
			else
			{
				stmt.bindNull(x++);
			}

			if (null != this.rowHash)
			{
				stmt.bindString(x++, this.rowHash);
			}
			else
			{
				stmt.bindNull(x++);
			}

			if (null != this.rowHashProviderId)
			{
				stmt.bindString(x++, this.rowHashProviderId);
			}
			else
			{
				stmt.bindNull(x++);
			}
			stmt.bindString(x++, Integer.toString(this.isSystemDefined ? 1 : 0));

			// Inserts the row with new row id as the value if an exception does
			// not occur.
			if (stmt.executeInsert() != -1)
			{
				ret = true;
			}

		}
		catch (Exception ex)
		{
			Log.e(TAG, "save failed", ex);
		}
		finally
		{

			stmt.close();
		}
		return ret;
	}

	/**
	 * Gets the "WHERE" clause necessary for a Key based UPDATE or DELETE
	 * statement.
	 * 
	 * @param matchValue
	 *            Unused; the clause always matches the current representativeId.
	 * @return String The appropriate "WHERE" clause for a Key based UPDATE or
	 *         DELETE statement.
	 */
	private String PrimaryKeyWhereClause(String matchValue)
	{
		String clause = "";

		// Doubles single quotes so the id stays inside the literal: a'b becomes
		// representative_id='a''b'. A null id produces the text 'null', which matches only a key
		// that is literally that word.
		clause += String.format("representative_id='%s' ", null != this.representativeId ? this.representativeId.replace("'", "''") : "null");

		return clause;
	}

}
