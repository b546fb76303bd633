package core.client.entity.base;

import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.NomenclatureCulture;
import core.client.entity.NomenclatureCultureManager;
import core.client.entity.NomenclatureValue;
import core.client.entity.NomenclatureValueManager;
import core.client.entity.User;
import core.client.entity.UserManager;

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
 * Represents a Culture within the database.
 */
public class BaseCulture extends BaseEntity {
	// log tag
	private static final String TAG = BaseCulture.class.getSimpleName();
	
	// table name
	public static final String TABLE_NAME = "Culture";
	
	// columns
	public static final String COLUMN_CULTUREID = "culture_id";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_IDENTIFIER = "identifier";
	public static final String COLUMN_TWOLETTERISOLANGUAGENAME = "two_letter_iso_language_name";
	public static final String COLUMN_THREELETTERISOLANGUAGENAME = "three_letter_iso_language_name";
	public static final String COLUMN_THREELETTERWINDOWSLANGUAGENAME = "three_letter_windows_language_name";
	public static final String COLUMN_CULTUREDISPLAYNAMERESOURCECD = "culture_display_name_resource_cd";
	public static final String COLUMN_ISACTIVE = "active_ind";
	public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
	public static final String COLUMN_CREATEDID = "created_id";
	public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
	public static final String COLUMN_MODIFIEDID = "modified_id";
	public static final String COLUMN_ROWHASH = "row_hash";
	public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
	public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";
		
	// properties
	public String cultureId;
	public String name;
	public String identifier;
	public String twoLetterIsoLanguageName;
	public String threeLetterIsoLanguageName;
	public String threeLetterWindowsLanguageName;
	public String cultureDisplayNameResourceCd;
	public boolean isActive;
	public Date createdDtTm;
	public String createdId;
	public Date modifiedDtTm;
	public String modifiedId;
	public String rowHash;
	public String rowHashProviderId;
	public boolean isSystemDefined;
	public IUser userContext;
	
	/**
	 * Reconstructor used by the entity manager classes and the copy constructor.
	 */
	public BaseCulture()
	{
		this.createdDtTm = new Date();
		this.createdId = "00000000-0000-0000-0000-000000000000";
	}
	
	/**
	 * Constructor for an existing record
	 *
	 * @param primaryKey The Primary Key (CultureId) value for this record
	 */
	public BaseCulture(String primaryKey) {
		// Unlike the no-argument constructor, this leaves createdDtTm and createdId null. save()
		// fills both in if they are still null when it runs.
		this.cultureId = primaryKey;
	}
	
	/**
	 * Copy constructor
	 *
	 * @param data Entity to clone
	 */
	public BaseCulture(BaseEntity data) {
		// The defaults are set first. initialize() then replaces them only when data is a
		// BaseCulture, so any other entity type leaves the defaults in place.
		this();
		initialize(data);
	}
	
	/**
	 * Example of a foreign key relationship
	 *
	 * @return A collection of NomenclatureCulture records corresponding to the CultureId of this Culture
	 */
	public List<NomenclatureCulture> nomenclatureCulturesByCultureId(SQLiteDatabase database){
		//Create a Nomenclature Culture Manager
		NomenclatureCultureManager mgr = new NomenclatureCultureManager();
		
		//Create a return value
		List<NomenclatureCulture> ret;
		
		//Get the Nomenclature Culture objects based on their Culture Id
		String query = String.format("SELECT * FROM %s WHERE %s", "NomenclatureCulture", String.format("%s = '%s'", 
				"culture_id", this.cultureId != null ? this.cultureId.replace("'", "''") : null));
		ret = mgr.readAll(NomenclatureCulture.class, query, database);
		
		return ret;
	}
	
	/**
	 * Example of a foreign key relationship
	 *
	 * @return A collection of User records corresponding to the CultureId of this Culture
	 */
	public List<User> usersByCultureId(SQLiteDatabase database){
		//Create a User Manager
		UserManager mgr = new UserManager();
		
		//Create a return value
		List<User> ret;
		
		//Get the User objects based on their Culture Id
		String query = String.format("SELECT * FROM %s WHERE %s", "User", String.format("%s = '%s'", 
				"culture_id", this.cultureId != null ? this.cultureId.replace("'", "''") : null));
		ret = mgr.readAll(User.class, query, database);
		
		return ret;
	}
	
	/**
	 * Example of a foreign key relationship
	 *
	 * @return A collection of NomenclatureValue records corresponding to the CultureId of this Culture
	 */
	public List<NomenclatureValue> nomenclatureValuesByCultureId(SQLiteDatabase database){
		//Create a Nomenclature Value Manager
		NomenclatureValueManager mgr = new NomenclatureValueManager();
		
		//Create a return value
		List<NomenclatureValue> ret;
		
		//Get the Nomenclature Value objects based on their Culture Id
		String query = String.format("SELECT * FROM %s WHERE %s", "NomenclatureValue", String.format("%s = '%s'", 
				"culture_id", this.cultureId != null ? this.cultureId.replace("'", "''") : null));
		ret = mgr.readAll(NomenclatureValue.class, query, database);
		
		return ret;
	}
	
	/**
	 * Initializes the object with the data passed in.
	 *
	 * @param entityData Entity containing the data for this entity
	 */		
	@Override
	public void initialize(BaseEntity entityData) {
		// Only the column-backed fields are copied, and userContext keeps its current value. The
		// Date fields are shared with the source rather than duplicated.
		if(entityData instanceof BaseCulture) {
			BaseCulture data = (BaseCulture)entityData;
			this.cultureId = data.cultureId;
			this.name = data.name;
			this.identifier = data.identifier;
			this.twoLetterIsoLanguageName = data.twoLetterIsoLanguageName;
			this.threeLetterIsoLanguageName = data.threeLetterIsoLanguageName;
			this.threeLetterWindowsLanguageName = data.threeLetterWindowsLanguageName;
			this.cultureDisplayNameResourceCd = data.cultureDisplayNameResourceCd;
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
	 * Clears all of the properties
	 */
	public void clear()
	{
	    this.cultureId = null;
	    this.name = null;
	    this.identifier = null;
	    this.twoLetterIsoLanguageName = null;
	    this.threeLetterIsoLanguageName = null;
	    this.threeLetterWindowsLanguageName = null;
	    this.cultureDisplayNameResourceCd = null;
	    // Booleans reset to false, which is the same value a 0 in the indicator columns reads as.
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
	 * Creates a record in the database
	 * 
	 * @param transactionDatabase the database to use specifically for a transaction. If null, the default is used.
	 * @return True if the insert was successful, false otherwise
	 */
	@Override
	public boolean create(SQLiteDatabase transactionDatabase) 
	{
		//Save will call insert, no need to do it twice
		return save(transactionDatabase);
	}
	
	/**
	 * Reads a record from the database
	 *
	 * @param transactionDatabase the database to use specifically for transactions. If null, the default is used.
	 * @return True if the read was successful, false otherwise.  The object fields will be populated if returning true.
	 */
	@Override
	public boolean read(String primaryKey, SQLiteDatabase transactionDatabase) 
	{
		SQLiteDatabase database = transactionDatabase;
		boolean ret = false;
		Cursor cursor = null;
		try
		{
			 // A null key falls back to this record's own cultureId, so read(null, db) reloads the
			 // current record.
			 if(primaryKey == null) { primaryKey = this.cultureId;}
			 if(database == null) {database = DBManager.getDefaultDatabase();}
			 
		   	String selectQuery = "SELECT * FROM 'Culture' WHERE culture_id = ? ;";
		   	
		   	// Add the where clause bindables
			List<String> qBinds = new ArrayList<String>();
			if(primaryKey != null) {
				qBinds.add(primaryKey);
			} else if(this.cultureId != null) {
				qBinds.add(this.cultureId);
			}
		   	cursor = database.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));
		   	
			// Only the first matching row is used. When nothing matches, every field keeps its
			// previous value and false is returned.
			if (cursor.moveToFirst()) 
			{
				this.cultureId = cursor.getString(cursor.getColumnIndex("culture_id"));
				this.name = cursor.getString(cursor.getColumnIndex("name"));
				this.identifier = cursor.getString(cursor.getColumnIndex("identifier"));
				this.twoLetterIsoLanguageName = cursor.getString(cursor.getColumnIndex("two_letter_iso_language_name"));
				this.threeLetterIsoLanguageName = cursor.getString(cursor.getColumnIndex("three_letter_iso_language_name"));
				this.threeLetterWindowsLanguageName = cursor.getString(cursor.getColumnIndex("three_letter_windows_language_name"));
				this.cultureDisplayNameResourceCd = cursor.getString(cursor.getColumnIndex("culture_display_name_resource_cd"));
				// Indicator columns hold integers, and any nonzero value reads as true.
				this.isActive = cursor.getInt(cursor.getColumnIndex("active_ind")) != 0;
				// Dates are stored as ISO 8601 text and must be parsed back into Date objects.
				this.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("created_dt_tm")));
				this.createdId = cursor.getString(cursor.getColumnIndex("created_id"));
				this.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("modified_dt_tm")));
				this.modifiedId = cursor.getString(cursor.getColumnIndex("modified_id"));
				this.rowHash = cursor.getString(cursor.getColumnIndex("row_hash"));
				this.rowHashProviderId = cursor.getString(cursor.getColumnIndex("row_hash_provider_id"));
				this.isSystemDefined = cursor.getInt(cursor.getColumnIndex("system_defined_ind")) != 0;
				ret = true;
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "read failed", e);
		}
		finally
		{
		   	// The cursor is closed on every path, including after an exception.
		   	if(cursor != null) { cursor.close(); }
		}
		// Any exception leaves ret false. If the exception happens partway through the row, some
		// fields may already have been overwritten.
		return ret;
	}

	/**
	 * Updates a record in the database
	 * 
	 * @param transactionDatabase The database to use specifically for a transaction. If null, the default is used.
	 * @return True if the update was successful, false otherwise
	 */
	@Override
	public boolean update(SQLiteDatabase transactionDatabase) 
	{
        //Save will call update, no need to do it twice
		return save(transactionDatabase);
	}

	/**
	 * Removes a record from the database
	 * 
	 * @param transactionDatabase The database to use specifically for a transaction. If null, the default is used.
	 * @return True if the delete was successful, false otherwise
	 */
	@Override
	public boolean delete(SQLiteDatabase transactionDatabase) 
	{
		SQLiteDatabase database = transactionDatabase;
		boolean ret = false;
		try
		{
			if(database == null) {database = DBManager.getDefaultDatabase();}
			
			// The WHERE clause is built from this.cultureId with quotes escaped.
			String sqlStmt = String.format("DELETE FROM '%s' WHERE %s", "Culture", this.PrimaryKeyWhereClause(this.cultureId));
			SQLiteStatement stmt = database.compileStatement(sqlStmt);
			try
			{
				stmt.execute();
			}
			finally
			{
				stmt.close();
			}
			// This is true once the statement runs, even if no row matched. execute() does not
			// report how many rows it deleted.
			ret = true;
		}
		catch(Exception e)
		{
			Log.e(TAG, "Failed to delete Culture record", e);
		}
		return ret;
	}

	/**
	 * Saves a record in the database
	 * 
	 * @param transactionDatabase the database to use specifically for a transaction. If null, the default is used.
	 * @return True if the insert was successful, false otherwise
	 */
	public boolean save(SQLiteDatabase transactionDatabase) 
	{
		boolean ret = false;
		
		//If not assigned define the date of creation.
		if(this.createdDtTm == null){ this.createdDtTm = new Date(); }
        
         //If not assigned define the creator of this record.
        if(this.createdId == null) { this.createdId = "00000000-0000-0000-0000-000000000000"; }

		 SQLiteDatabase database = transactionDatabase;
		 // The same null rule as read and delete applies: without a transaction database, the
		 // default database is used.
		 if(database == null) {database = DBManager.getDefaultDatabase();}
		 
		// Build the create statement
		String sqlStmt = "INSERT OR REPLACE INTO 'Culture' (culture_id, name, identifier, two_letter_iso_language_name, three_letter_iso_language_name, three_letter_windows_language_name, culture_display_name_resource_cd, active_ind, created_dt_tm, created_id, modified_dt_tm, modified_id, row_hash, row_hash_provider_id, system_defined_ind ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		// Because the statement uses INSERT OR REPLACE, save serves as both create and update, and
		// a row that conflicts on a unique key is replaced. Compiling happens outside the try, so
		// the finally block always has a statement to close.
		SQLiteStatement stmt = database.compileStatement(sqlStmt);
		try
		{
			// Bind indexes are 1-based and follow the column order listed in the statement.
			stmt.bindString(1, this.cultureId);
			if(this.name != null) {stmt.bindString(2, this.name); } else { stmt.bindNull(2); }
			if(this.identifier != null) {stmt.bindString(3, this.identifier); } else { stmt.bindNull(3); }
			if(this.twoLetterIsoLanguageName != null) {stmt.bindString(4, this.twoLetterIsoLanguageName); } else { stmt.bindNull(4); }
			if(this.threeLetterIsoLanguageName != null) {stmt.bindString(5, this.threeLetterIsoLanguageName); } else { stmt.bindNull(5); }
			if(this.threeLetterWindowsLanguageName != null) {stmt.bindString(6, this.threeLetterWindowsLanguageName); } else { stmt.bindNull(6); }
			if(this.cultureDisplayNameResourceCd != null) {stmt.bindString(7, this.cultureDisplayNameResourceCd); } else { stmt.bindNull(7); }
			// Booleans are written as the text "1" or "0", which read() turns back into true or
			// false through getInt() != 0.
			stmt.bindString(8, Integer.toString(this.isActive ? 1 : 0));
			// This value cannot be null here, because the defaults above run first. That is why
			// there is no bindNull branch, unlike the optional columns.
			stmt.bindString(9, DateHelper.formatISO8601(this.createdDtTm, false));
			stmt.bindString(10, this.createdId);
			// The modified fields are optional and are stored as SQL NULL until they are set.
			if (this.modifiedDtTm != null) {stmt.bindString(11, DateHelper.formatISO8601(this.modifiedDtTm, false));} else {stmt.bindNull(11);}
			if (this.modifiedId != null) {stmt.bindString(12, this.modifiedId); } else {stmt.bindNull(12);}
			if (this.rowHash != null) {stmt.bindString(13, this.rowHash); } else {stmt.bindNull(13);}
			if (this.rowHashProviderId != null) {stmt.bindString(14, this.rowHashProviderId); } else {stmt.bindNull(14);}
			stmt.bindString(15, Integer.toString(this.isSystemDefined ? 1 : 0));

            // Insert the record
	         long id = stmt.executeInsert();

            //If a record was entered and it's not equal to the default error return true
	         if(id != -1)
	         {
	        	// executeInsert() returns the new row id, or -1 when no row was inserted.
	        	ret = true;
	         }
		}
		catch(Exception e)
		{
			Log.e(TAG, "Failed to save Culture record", e);
		}
		finally
		{
			// The statement is released whether binding and inserting succeed or fail.
			stmt.close();
		}
		return ret;
	}

	/**
	 * Creates an escaped SQL primary key where clause as follows: PK = 'value1'
	 * 
	 * @return string representation of primary key where string
	 */
	private String PrimaryKeyWhereClause(String primaryKey) {
		// Quotes in the value are doubled, so a key of ab'c produces culture_id='ab''c'.
		return String.format(
		"culture_id='%s' " , this.cultureId != null ? this.cultureId.replace("'", "''") : "null"
		);
	}

}
