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

/**
 *	BaseClient is an entity class that represents the "Client" table in the database.
 *  The BaseClient class extends the BaseEntity class and implements its CRUD operations.
 *  The BaseClient class is our base domain class for all data objects related to Clients.
 *   
 *  For this Class, the primary key field is client_id.
 */
public class BaseClient extends BaseEntity {
	private static final String TAG = BaseClient.class.getSimpleName();
	
	/**
	 * The SQL below spells each column name out rather than using these constants.
	 */
	public static final String TABLE_NAME = "Client";
	public static final String COLUMN_CLIENTID = "client_id";
	public static final String COLUMN_ISACTIVE = "active_ind";
	public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
	public static final String COLUMN_CREATEDID = "created_id";
	public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
	public static final String COLUMN_MODIFIEDID = "modified_id";
	public static final String COLUMN_ROWHASH = "row_hash";
	public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
	public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";

	
	/**
	* userContext holds the current user's IUser object for this entity.
	*/
	public IUser userContext = null;
		
	//Entity Class Member Variables
	public String clientId; //primary key
	
	//Client properties
	public String firstName;
	/**
	 * None of these Client properties is written by save, loaded by read, copied by initialize or
	 * reset by clear. Only clientId, isActive and the audit and hash fields are handled here.
	 */
	public String middleName;
	public String lastName;
	public String formattedName;
	public String homePhoneNumber;
	public String mobilePhoneNumber;
	public String businessPhoneNumber;
	public String faxPhoneNumber;
	public String preferredContactTypeCd;
	public boolean isActive;
	public Date createdDtTm;
	public String createdId;
	public Date modifiedDtTm;
	public String modifiedId;
	public String rowHash;
	public String rowHashProviderId;
	public String businessEmailAddress;
	public Date dateOfBirth;
	public boolean isSystemDefined;
	public boolean isUnitedStatesCitizen;
	public boolean isOverAgeEighteen;
	public boolean isOrganization;
	public String primaryAddressId;
	public String ownerId;
	public String parentParticipantId;
	public String organizationName;
	public String participantClassCd;
	
	/**
	 * Filled lazily by getAssociatedClient. It is not copied by initialize, reset by clear, or
	 * written by save.
	 */
	public Participant client; //contains a reference to the Participant object for clientId
	
	/*
	 *	In the client app, normally the created_id is set to a default id.
	 */
	public BaseClient() {
		// Only this constructor stamps createdDtTm and the default createdId. The String
		// constructor leaves both null until save fills them in.
		this.createdDtTm = new Date();
		this.createdId = "00000000-0000-0000-0000-000000000000";
		this.clientId = null;
		this.createdId = "00000000-0000-0000-0000-000000000000";
	}
	
	/**
	 * @param IdValue - The primary key to set for this object when you create it.
	 */
	public BaseClient(String IdValue) {
		// Does not call this(), so createdDtTm and createdId start out null here.
		this.clientId = IdValue;
	}
	
	public BaseClient(BaseEntity entityData) {
		// Defaults are set first, so an argument that is not a BaseClient, which initialize
		// ignores, still leaves a stamped object.
		this();
		this.initialize(entityData);
	}
	
	public Participant getAssociatedClient(SQLiteDatabase tranDB) {
		// Reads the Participant only when nothing is cached or the cached participantId differs
		// from clientId.
		if (this.client == null || !TextUtils.equals(this.client.participantId, this.clientId)) {
			this.client = new Participant();
			this.client.participantId = this.clientId;
			this.client.read(null, tranDB);
		}
		
		return this.client;
	}
	
	/**
	 * Copies the values of another BaseClient into this object.
	 * 
	 * @param entityData
	 */
	@Override
	public void initialize(BaseEntity entityData) {
		//Always test for the correct object type here.  If it is the correct type, then
		//perform your initialization step.
		if (entityData instanceof BaseClient) {
			BaseClient data = (BaseClient)entityData;
			// Only the persisted fields are copied. Dates are shared references, not clones.
			this.clientId = data.clientId;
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
	 * Clear out all values at once!
	 */
	public void clear() {
		// Name, contact and organization fields, userContext and the cached Participant are left
		// as they were.
		this.clientId = null;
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
	public boolean create(SQLiteDatabase tranDB) {
		// create and update both go through save, whose INSERT OR REPLACE handles new and existing
		// rows the same way.
		return save(tranDB);
	}

	@Override
	public boolean read(String pk, SQLiteDatabase tranDB) {
		boolean ret = false;
		
		//allow for object reuse by allowing a PK override on this Read method.
		// else, use the current object's Primary Key
		if (pk == null) {
			// A non-null pk loads that row into this object and overwrites clientId with the
			// stored key.
			pk = this.clientId;
		}
		
		SQLiteDatabase db = tranDB;
		Cursor c = null;
		try {
			//If we weren't passed in a database object (which would be part of a transaction
			//or outer operation), then get the default database and use that.
			if(db == null)
				db = DBManager.getDefaultDatabase();

			String selectQuery = "SELECT * FROM 'Client' WHERE client_id = ? ;";
			String[] params = new String[] {};
			List<String> qBinds = new ArrayList<String>();
			
			if(pk != null) {
				qBinds.add(pk);
			} else if (this.clientId != null) {
				qBinds.add(this.clientId);
			}

			params = qBinds.toArray(new String[qBinds.size()]);
			c = db.rawQuery(selectQuery, params);
			// Only the first matching row is used. When no row matches, every field is left
			// unchanged and read returns false.
			if (c.moveToFirst()) {

				this.clientId = c.getString(c.getColumnIndex("client_id"));

				this.isActive = (c.getInt(c.getColumnIndex("active_ind")) != 0);

				this.createdDtTm = DateHelper.parseISO8601(c.getString(c.getColumnIndex("created_dt_tm")));

				this.createdId = c.getString(c.getColumnIndex("created_id"));

				this.modifiedDtTm = DateHelper.parseISO8601(c.getString(c.getColumnIndex("modified_dt_tm")));

				this.modifiedId = c.getString(c.getColumnIndex("modified_id"));

				this.rowHash = c.getString(c.getColumnIndex("row_hash"));

				this.rowHashProviderId = c.getString(c.getColumnIndex("row_hash_provider_id"));

				this.isSystemDefined = (c.getInt(c.getColumnIndex("system_defined_ind")) != 0);

				ret = true;
			}
		} catch (Exception e) {
			// Any exception is logged and reported as false. Fields assigned before the exception keep
			// their new values.
			Log.e(TAG, "Error reading client", e);
			return ret;
		} finally {
			if (c != null)
				c.close();
		}

		return ret;
	}

	@Override
	public boolean update(SQLiteDatabase tranDB) {
		return save(tranDB);
	}

	@Override
	public boolean delete(SQLiteDatabase tranDB) {
		boolean ret = false;
		SQLiteDatabase db = tranDB;
		try {
			if(db == null)
				db = DBManager.getDefaultDatabase();
			
			// The where clause always uses this.clientId as escaped literal text, not a bound
			// parameter.
			String sqlStmt = String.format("DELETE FROM 'Client' WHERE %s", this.PrimaryKeyWhereClause(this.clientId));

			SQLiteStatement stmt = db.compileStatement(sqlStmt);
			
			try {
				stmt.execute();
			} finally {
				stmt.close();
			}
			// True whenever the statement runs, even when no row had that key.
			ret = true;
		} catch (Exception e) {
			Log.e(TAG, "Error deleting client", e);

		}

		return ret;
	}


	/**
	 * Saves an new or existing client
	 * 
	 * @param tranDB Transaction Database context.
	 * 
	 * @return boolean If the save was successful.
	 */
	public boolean save(SQLiteDatabase tranDB) {
		boolean ret = false;

		//If the date is not populated, set it to now.
		if (this.createdDtTm == null) {
			// Fills only missing values, so a createdDtTm or createdId already on the object is
			// written back unchanged.
			this.createdDtTm = new Date();
		}
		if(this.createdId == null) {
			//In the client app, the default created_id is 00000000-0000-0000-0000-000000000000
			this.createdId = "00000000-0000-0000-0000-000000000000";
		}

		// INSERT OR REPLACE replaces a row with the same client_id as a whole. Any table column
		// not listed below, such as a stored name or phone number, takes its default value in the
		// new row.
		SQLiteDatabase db = tranDB;
		if(db == null)
			db = DBManager.getDefaultDatabase();

		//Prepare the SQL Statement
   		SQLiteStatement stmt = db.compileStatement("INSERT OR REPLACE INTO 'Client' (client_id, active_ind, created_dt_tm, created_id, modified_dt_tm, modified_id, row_hash, row_hash_provider_id, system_defined_ind ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)");

		// compileStatement above sits outside this try, so its exceptions reach the caller.
		// clientId and createdId are bound without a null check, and any exception from here on is
		// logged and reported as false.
		try {
            //Bind the parameters.  Some fields may be nulled out.
            	stmt.bindString(1, this.clientId);
            	// isActive here and isSystemDefined below are stored as the text "1" or "0".
            	stmt.bindString(2, Integer.toString(this.isActive ? 1 : 0));
            	stmt.bindString(3, DateHelper.formatISO8601(this.createdDtTm, false));
            	stmt.bindString(4, this.createdId);
            	
            	if (this.modifiedDtTm != null)
            	{
                	stmt.bindString(5, DateHelper.formatISO8601(this.modifiedDtTm, false));
            	}
            	else
            		stmt.bindNull(5);
            	if (this.modifiedId != null)
                	stmt.bindString(6, this.modifiedId);
            	else
            		stmt.bindNull(6);
	            	
            	if (this.rowHash != null)
            		stmt.bindString(7, this.rowHash);
            	else
            		stmt.bindNull(7);
            	
            	if (this.rowHashProviderId != null)
            		stmt.bindString(8, this.rowHashProviderId);
            	else
            		stmt.bindNull(8);
            	stmt.bindString(9, this.isSystemDefined ? "1" : "0");
            
            	//Execute the statement, and see if we get a valid row Id
            	if (stmt.executeInsert() != -1)
            		ret=  true;
            
        } catch (Exception ex) {
        	Log.e(TAG, "Error saving client", ex);
        } finally {
        	//Close the statement to ensure memory resources are released.
        	stmt.close();
        }
        // Also false when executeInsert returns -1. The statement is closed on every path.
        return ret;
	}

	/**
	 * Builds a Where Clause for Primary Key Lookups for the schema
	 * Example: client_id='47e0a1cc-446e-1921-e616-70b5cf63fd32'
	 * @param primaryKey - Unused; the current clientId is used.
	 * @return - The where clause matching this entity's primary key.
	 */
	private String PrimaryKeyWhereClause(String primaryKey){
		// The primaryKey argument is ignored. For example, an id of O'Neil gives
		// client_id='O''Neil', and a null id gives the text client_id='null'.
		String ret = String.format("client_id='%s' ", this.clientId != null ? this.clientId.replace("'", "''") : "null");

		return ret;
	}
}
