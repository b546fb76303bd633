package core.client.entity.base;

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

/**
 * Entity for one Contact row. The COLUMN_ constants are shared with BaseContactManager. Only the
 * fields from contactId to isSystemDefined are read and written; the remaining public fields are
 * not stored by this class.
 */
public class BaseContact extends BaseEntity
{
	// region Local String Constants
	private static final String TAG = BaseContact.class.getSimpleName();
	public static final String COLUMN_CONTACTID = "contact_id";
	public static final String COLUMN_CONTACTTYPECD = "contact_type_cd";
	public static final String COLUMN_PRIMARYLICENSENUMBER = "primary_license_number";
	public static final String COLUMN_ISACTIVE = "active_ind";
	public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
	public static final String COLUMN_CREATEDID = "created_id";
	public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
	public static final String COLUMN_MODIFIEDID = "modified_id";
	public static final String COLUMN_ROWHASH = "row_hash";
	public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
	public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";
	public static final String TABLE_NAME = "Contact";
	// endregion

	// region Public member variables
	public String contactId;
	public String contactTypeCd;
	public String primaryLicenseNumber;
	public boolean isActive;
	public Date createdDtTm;
	public String createdId;
	public Date modifiedDtTm;
	public String modifiedId;
	public String rowHash;
	public String rowHashProviderId;
	public boolean isSystemDefined;
	public IUser userContext;
	public boolean isOrganization;
	public String organizationName;
	public String firstName;
	public String lastName;
	public String middleName;
	public String formattedName;
	public Date dateOfBirth;
	public String businessPhoneNumber;
	public String homePhoneNumber;
	public String mobilePhoneNumber;
	public String faxPhoneNumber;
	public String businessEmailAddress;
	public String primaryAddressId;
	public String parentParticipantId;
	public boolean isOverAgeEighteen;
	public boolean isUnitedStatesCitizen;
	public String preferredContactTypeCd;
	public String participantClassCd;
	public String ownerId;
	// endregion

	// region Construction
	public BaseContact()
	{
		// Default creation values. save applies the same defaults when these are missing, because
		// it binds the created columns without a null check.
		createdDtTm = new Date();
		contactId = null;
		createdId = "00000000-0000-0000-0000-000000000000";
	}

	/**
	 * Leaves createdDtTm and createdId null; save fills them before writing.
	 */
	public BaseContact(String newContactID)
	{
		contactId = newContactID;
	}

	public BaseContact(BaseEntity initData)
	{
		this();
		this.initialize(initData);
	}

	/**
	 * Returns the cached Participant. It is reloaded when none is cached or when its participantId
	 * no longer matches contactId; two nulls count as a match.
	 */
	public Participant getAssociatedContact(SQLiteDatabase transactionDatabase)
	{
		if(this.contact == null || (contactId == null ? contact.participantId != null : !contactId.equals(contact.participantId)))
		{
			contact = new Participant();
			contact.participantId = contactId;
			contact.read(null, transactionDatabase);
		}
		return contact;
	}

	public Participant contact;
	// endregion

	// region Override Methods
	/**
	 * Inherited from the BaseEntity class, used to create an instance of the entity from a variable of BaseEntity
	 * @param initData BaseEntity object to read data from
	 */
	@Override
	public void initialize(BaseEntity initData)
	{
		// Copies only the stored column fields, and only from another BaseContact. Any other
		// entity leaves this object unchanged.
		if(initData instanceof BaseContact)
		{
			BaseContact checkObject = (BaseContact)initData;
			this.contactId = checkObject.contactId;
			this.contactTypeCd = checkObject.contactTypeCd;
			this.primaryLicenseNumber = checkObject.primaryLicenseNumber;
			this.isActive = checkObject.isActive;
			this.createdDtTm = checkObject.createdDtTm;
			this.createdId = checkObject.createdId;
			this.modifiedDtTm = checkObject.modifiedDtTm;
			this.modifiedId = checkObject.modifiedId;
			this.rowHash = checkObject.rowHash;
			this.rowHashProviderId = checkObject.rowHashProviderId;
			this.isSystemDefined = checkObject.isSystemDefined;
		}
	}

	/**
	 * Resets the entity's stored column fields
	 */
	public void clear()
	{
		// The cached contact and the other public fields keep their values.
		this.contactId = null;
		this.contactTypeCd = null;
		this.primaryLicenseNumber = null;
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
	 * Insert the BaseContact into the database
	 * @param transactionDatabase SQLiteDatabase to write the data to
	 * @return 'true' if successful
	 */
	@Override
	public boolean create(SQLiteDatabase transactionDatabase)
	{
		return save(transactionDatabase);
	}

	/**
	 * Retrieve the BaseContact and populate the fields
	 * @param whereClause primary key to read; the current contactId if null
	 * @param transactionDatabase database to read from, or null for the default database
	 * @return 'true' if a row was found
	 */
	@Override
	public  boolean read(String whereClause, SQLiteDatabase transactionDatabase)
	{
		boolean ret = false;
		Cursor cursor = null;
		SQLiteDatabase database = transactionDatabase;
		try
		{
			// whereClause is a primary key value, not SQL. It is bound to the placeholder below.
			if(whereClause == null) whereClause = contactId;
			if(database == null) database = DBManager.getDefaultDatabase();

			String selectQuery = "SELECT * FROM '" + TABLE_NAME + "' WHERE " + COLUMN_CONTACTID + " = ? ;";
			List<String> qBinds = new ArrayList<String>();

			if (whereClause != null)
				qBinds.add(whereClause);
			else if (this.contactId != null)
				qBinds.add(this.contactId);

			cursor = database.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));

			// Only the first matching row is used. With no match, the fields stay as they were and
			// false is returned.
			if (cursor.moveToFirst())
			{
				this.contactId = cursor.getString(cursor.getColumnIndex(COLUMN_CONTACTID));
				this.contactTypeCd = cursor.getString(cursor.getColumnIndex(COLUMN_CONTACTTYPECD));
				this.primaryLicenseNumber = cursor.getString(cursor.getColumnIndex(COLUMN_PRIMARYLICENSENUMBER));
				this.isActive = cursor.getInt(cursor.getColumnIndex(COLUMN_ISACTIVE)) != 0;
				this.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDDTTM)));
				this.createdId = cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDID));
				this.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDDTTM)));
				this.modifiedId = cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDID));
				this.rowHash = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASH));
				this.rowHashProviderId = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASHPROVIDERID));
				this.isSystemDefined = cursor.getInt(cursor.getColumnIndex(COLUMN_ISSYSTEMDEFINED)) != 0;
				ret = true;
			}
		}
		catch(Exception ex)
		{
			// Any error reports false instead of throwing.
			Log.e(TAG, "read failed", ex);
			return ret;
		}
		finally
		{
			if(cursor != null) cursor.close();
		}
		return ret;
	}

	/**
	 * Save changes to the BaseContact in the database
	 * @param transactionDatabase database to write to, or null for the default database
	 * @return 'true' if successful
	 */
	@Override
	public boolean update(SQLiteDatabase transactionDatabase)
	{
		return save(transactionDatabase);
	}

	/**
	 * Delete the BaseContact from the database
	 * @param transactionDatabase database to delete from, or null for the default database
	 * @return 'true' if successful
	 */
	@Override
	public boolean delete(SQLiteDatabase transactionDatabase)
	{
		boolean ret = false;
		SQLiteDatabase database = transactionDatabase;
		try
		{
			if(database == null) database = DBManager.getDefaultDatabase();
			// The key goes into the statement as a quoted literal. True means the statement ran,
			// even if no row matched.
			String sqlStmt = String.format("DELETE FROM '%s' WHERE %s", TABLE_NAME, PrimaryKeyWhereClause(this.contactId));
			SQLiteStatement stmt = database.compileStatement(sqlStmt);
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
		catch(Exception ex)
		{
			// a failed delete leaves ret false
			Log.e(TAG, "delete failed", ex);
		}
		return ret;
	}
	// endregion

	// region Custom Methods
	/**
	 * Local method used to save the entity to the database in an SQL insert, update, or replace statement
	 * @param transactionDatabase - SQLiteDatabase to save the data to
	 * @return 'true' if successful
	 */
	public boolean save(SQLiteDatabase transactionDatabase)
	{
		boolean ret = false;
		if(createdDtTm == null) createdDtTm = new Date();
		// Together with the line above, this ensures columns 5 and 6, which are bound without a
		// null check, always have values.
		if(createdId == null) createdId = "00000000-0000-0000-0000-000000000000";
		SQLiteDatabase database = transactionDatabase;
		if(database == null) database = DBManager.getDefaultDatabase();
		// INSERT OR REPLACE lets create and update share this path. A conflicting row is replaced
		// whole, so all eleven columns are bound. compileStatement sits outside the try, so its
		// failure reaches the caller.
		SQLiteStatement stmt = database.compileStatement("INSERT OR REPLACE INTO \'" + TABLE_NAME + "\' " +
				"(" +
				COLUMN_CONTACTID + ", " +
				COLUMN_CONTACTTYPECD + ", " +
				COLUMN_PRIMARYLICENSENUMBER + ", " +
				COLUMN_ISACTIVE + ", " +
				COLUMN_CREATEDDTTM + ", " +
				COLUMN_CREATEDID + ", " +
				COLUMN_MODIFIEDDTTM + ", " +
				COLUMN_MODIFIEDID + ", " +
				COLUMN_ROWHASH + ", " +
				COLUMN_ROWHASHPROVIDERID + ", " +
				COLUMN_ISSYSTEMDEFINED +
				" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

		try
		{
			// contactId is bound without a null check and must be set before saving.
			stmt.bindString(1, contactId);

			if(contactTypeCd != null)
				stmt.bindString(2, contactTypeCd);
			else
				stmt.bindNull(2);

			if(primaryLicenseNumber != null)
				stmt.bindString(3, primaryLicenseNumber);
			else
				stmt.bindNull(3);

			// Indicator flags are stored as the text "1" or "0".
			String strCompare = Integer.toString(isActive ? 1 : 0);
			stmt.bindString(4, strCompare);

			stmt.bindString(5, DateHelper.formatISO8601(createdDtTm, false));
			stmt.bindString(6, createdId);

			if(modifiedDtTm != null)
				stmt.bindString(7, DateHelper.formatISO8601(modifiedDtTm, false));
			else
				stmt.bindNull(7);

			if(modifiedId !=null)
				stmt.bindString(8, modifiedId);
			else
				stmt.bindNull(8);

			if(rowHash != null)
				stmt.bindString(9, rowHash);
			else
				stmt.bindNull(9);

			if(rowHashProviderId != null)
				stmt.bindString(10, rowHashProviderId);
			else
				stmt.bindNull(10);

			strCompare = Integer.toString(isSystemDefined ? 1 : 0);
			stmt.bindString(11, strCompare);

			// executeInsert returns -1 when no row was written.
			ret = stmt.executeInsert() != -1;
		}
		catch(Exception ex)
		{
			Log.e(TAG, "save failed", ex);
			return ret;
		}
		finally
		{
			// Closed on every path, including the early return from the catch.
			stmt.close();
		}
		return ret;
	}

	/**
	 * Local method to build the primary key clause for the entity
	 * @param pkOverride unused; the current contactId is always used
	 * @return Updated where clause based on te primary key
	 */
	private String PrimaryKeyWhereClause(String pkOverride)
	{
		String retval = "";
		// Single quotes are doubled so the id stays one literal: O'Neil becomes
		// contact_id='O''Neil'. A null id produces contact_id='null'.
		retval += String.format( COLUMN_CONTACTID + "='%s' ", this.contactId!=null?this.contactId.replace("'", "''"):"null");
		return retval;
	}
	// endregion
}
