/*
 * Maps one row of the AuthenticationProvider table to public fields and moves it between this
 * object and a SQLCipher database. read fills the fields from the row matching an id. save writes
 * every column field with INSERT OR REPLACE, so create and update share one path. delete removes
 * the row by the object's id. Each read, save and delete takes an optional open database, so
 * callers can run it inside their own transaction, and falls back to DBManager's default database
 * when given null. The column-name constants are shared with the manager class, which builds
 * objects from query cursors.
 */
package core.client.entity.base;

import android.text.TextUtils;
import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.AuthenticationProviderType;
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
 * Fields up to isSystemDefined mirror the table columns one to one. The two fields after them, the
 * related provider type and the user context, are not stored in the table, are not copied by
 * initialize and are not reset by clear.
 */
public class BaseAuthenticationProvider extends BaseEntity {

	/**
	 * read, delete and save wrap this name in single quotes in their SQL, while the manager's
	 * default query uses it bare.
	 */
	public static final String TABLE_NAME = "AuthenticationProvider";

	/**
	 * These column names are used by read, save and the manager's buildObject, and each must match
	 * the table schema exactly.
	 */
	public static final String COLUMN_AUTHENTICATIONPROVIDERID = "authentication_provider_id"; // PK
	public static final String COLUMN_AUTHENTICATIONPROVIDERTYPEID = "authentication_provider_type_id"; // FK:AuthenticationProviderType
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_DISPLAY = "display";
	public static final String COLUMN_ENDPOINT = "endpoint";
	public static final String COLUMN_ENDPOINTPORT = "endpoint_port";
	public static final String COLUMN_ENDPOINTDATA = "endpoint_data";
	public static final String COLUMN_SERVICEUSERNAME = "service_username";
	public static final String COLUMN_SERVICEPASSWORD = "service_password";
	public static final String COLUMN_ISSSLREQUIRED = "ssl_required_ind";
	public static final String COLUMN_DOMAIN = "domain";
	public static final String COLUMN_ISUSERDEFINED = "user_defined_ind";
	public static final String COLUMN_ISDEFAULT = "default_ind";
	public static final String COLUMN_ISACTIVE = "active_ind";
	public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
	public static final String COLUMN_CREATEDID = "created_id";
	public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
	public static final String COLUMN_MODIFIEDID = "modified_id";
	public static final String COLUMN_ROWHASH = "row_hash";
	public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
	public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";
	

	private static final String TAG = BaseAuthenticationProvider.class
			.getSimpleName();

	public String authenticationProviderId;
	public String authenticationProviderTypeId;
	public String name;
	public String display;
	public String endpoint;
	/**
	 * Stored as the port number's decimal text and read back with getLong, so port 443 is written
	 * as "443" and returns as 443.
	 */
	public long endpointPort;
	public String endpointData;
	public String serviceUsername;
	public String servicePassword;
	/**
	 * Boolean flags like this one are written as "1" or "0" and read back as true for any nonzero
	 * stored integer.
	 */
	public boolean isSslRequired;
	public String domain;
	public boolean isUserDefined;
	public boolean isDefault;
	public boolean isActive;
	public Date createdDtTm;
	public String createdId;
	public Date modifiedDtTm;
	public String modifiedId;
	public String rowHash;
	public String rowHashProviderId;
	public boolean isSystemDefined;

	/**
	 * Cache filled by getAssociatedAuthenticationProviderType; it is not a column.
	 */
	public AuthenticationProviderType authenticationProviderType;
	/**
	 * Not persisted, loaded or cleared by any method in this class.
	 */
	public IUser userContext;

	/**
	 * Starts a new, unsaved provider: the creation time is now, the creator id gets its default,
	 * and the id stays null until the caller sets it.
	 */
	public BaseAuthenticationProvider() {
		super();
		
		this.createdDtTm = new Date();
		this.createdId = "00000000-0000-0000-0000-000000000000";
		this.authenticationProviderId = null;
		this.createdId = "00000000-0000-0000-0000-000000000000";

	}

	/**
	 * Sets only the id and leaves createdDtTm null. save fills in the creation time and creator id
	 * while they are still null, and read can load the rest of the row.
	 */
	public BaseAuthenticationProvider(String Id) {
		super();
		this.authenticationProviderId = Id;
	}

 
	/**
	 * Runs the default constructor first, so its defaults remain when entity is not a
	 * BaseAuthenticationProvider and initialize copies nothing.
	 */
	public BaseAuthenticationProvider(BaseEntity entity) {
		this();
		this.initialize(entity);
	}

	/**
	 * Lazily loads the provider type linked by authenticationProviderTypeId and caches it. The
	 * cache is rebuilt when it is empty or its id no longer matches, for example after
	 * authenticationProviderTypeId changes from A to B. TextUtils.equals treats two nulls as
	 * equal, so a null type id keeps a cached object whose id is also null.
	 */
	public AuthenticationProviderType getAssociatedAuthenticationProviderType(SQLiteDatabase transactionDatabase) {

		if (this.authenticationProviderType == null || !TextUtils.equals(this.authenticationProviderType.authenticationProviderTypeId, this.authenticationProviderTypeId)) {
			this.authenticationProviderType = new AuthenticationProviderType();
			this.authenticationProviderType.authenticationProviderTypeId = this.authenticationProviderTypeId;
			// Passes null as the key, with the id already placed on the new object.
			this.authenticationProviderType.read(null, transactionDatabase);
		}
		
        return this.authenticationProviderType;
    }	
	
	/**
	 * Lists users whose authentication_provider_id equals this provider's id, through UserManager.
	 * The id is embedded in the query text rather than bound.
	 */
	public List<User> usersByAuthenticationProviderId(SQLiteDatabase transactionDatabase ){
		UserManager mgr = new UserManager();
		
		// Quotes are doubled so the id cannot break out of the SQL literal
		final String query = String.format("SELECT * FROM User WHERE %s",
				String.format("authentication_provider_id = '%s'", this.authenticationProviderId != null ? this.authenticationProviderId.replace("'", "''") : null)
				);  		
		return mgr.readAll(User.class, query, transactionDatabase);
	}
	    
	/**
	 * Copies every column field from another provider, including its id and audit fields. The
	 * cached type and user context are left alone, and input of any other type is ignored.
	 */
	@Override
	public void initialize(BaseEntity entityData) {

		if (entityData instanceof BaseAuthenticationProvider) {
			BaseAuthenticationProvider data = (BaseAuthenticationProvider) entityData;
			this.authenticationProviderId = data.authenticationProviderId;
			this.authenticationProviderTypeId = data.authenticationProviderTypeId;
			this.name = data.name;
			this.display = data.display;
			this.endpoint = data.endpoint;
			this.endpointPort = data.endpointPort;
			this.endpointData = data.endpointData;
			this.serviceUsername = data.serviceUsername;
			this.servicePassword = data.servicePassword;
			this.isSslRequired = data.isSslRequired;
			this.domain = data.domain;
			this.isUserDefined = data.isUserDefined;
			this.isDefault = data.isDefault;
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
	 * Resets every column field to null, zero or false, including the id. The cached provider type
	 * and user context are kept.
	 */
	public void clear() {
		this.authenticationProviderId = null;
		this.authenticationProviderTypeId = null;
		this.name = null;
		this.display = null;
		this.endpoint = null;
		this.endpointPort = 0;
		this.endpointData = null;
		this.serviceUsername = null;
		this.servicePassword = null;
		this.isSslRequired = false;
		this.domain = null;
		this.isUserDefined = false;
		this.isDefault = false;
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
	 * Same as update: both delegate to save, whose INSERT OR REPLACE writes the row whether or not
	 * one with that primary key already exists.
	 */
	@Override
	public boolean create(SQLiteDatabase transactionDatabase) {
		return save(transactionDatabase);
	}

	/**
	 * Loads the row whose id equals primaryKey into this object and returns true when a row was
	 * found.
	 */
	@Override
	public boolean read(String primaryKey, SQLiteDatabase transactionDatabase)
	{
		boolean ret = false;
        SQLiteDatabase database = transactionDatabase;
        Cursor c = null;

        try {
        	// A null key falls back to this object's own id.
        	if(primaryKey == null){
        		primaryKey = this.authenticationProviderId;
        	}
	        if(database == null) {    
	            database = DBManager.getDefaultDatabase();
	        }
	        
	        // The id is passed as a bind argument, not spliced into the SQL text.
	        final String SELECT_SQL = "SELECT * FROM '" + TABLE_NAME + "' WHERE " + COLUMN_AUTHENTICATIONPROVIDERID + " = ? ;";
	        List<String> qBinds = new ArrayList<String>();
	        if(primaryKey != null){
	            qBinds.add(primaryKey);
	        }else if(this.authenticationProviderId != null){
	            qBinds.add(this.authenticationProviderId);
	        }
	        
	        c = database.rawQuery(SELECT_SQL, qBinds.toArray(new String[qBinds.size()]));
	        
	        // Only the first matching row is used. With no match, the fields stay unchanged and
	        // false is returned.
	        if(c.moveToFirst()) {
	             this.authenticationProviderId  = c.getString(c.getColumnIndex(COLUMN_AUTHENTICATIONPROVIDERID));
	             this.authenticationProviderTypeId  = c.getString(c.getColumnIndex(COLUMN_AUTHENTICATIONPROVIDERTYPEID));
	             this.name  = c.getString(c.getColumnIndex(COLUMN_NAME));
	             this.display  = c.getString(c.getColumnIndex(COLUMN_DISPLAY));
	             this.endpoint  = c.getString(c.getColumnIndex(COLUMN_ENDPOINT));
	             this.endpointPort  = c.getLong(c.getColumnIndex(COLUMN_ENDPOINTPORT));
	             this.endpointData  = c.getString(c.getColumnIndex(COLUMN_ENDPOINTDATA));
	             this.serviceUsername  = c.getString(c.getColumnIndex(COLUMN_SERVICEUSERNAME));
	             this.servicePassword  = c.getString(c.getColumnIndex(COLUMN_SERVICEPASSWORD));
	             this.isSslRequired  = c.getInt(c.getColumnIndex(COLUMN_ISSSLREQUIRED)) != 0;
	             this.domain  = c.getString(c.getColumnIndex(COLUMN_DOMAIN));
	             this.isUserDefined  = c.getInt(c.getColumnIndex(COLUMN_ISUSERDEFINED)) != 0;
	             this.isDefault  = c.getInt(c.getColumnIndex(COLUMN_ISDEFAULT)) != 0;
	             this.isActive  = c.getInt(c.getColumnIndex(COLUMN_ISACTIVE)) != 0;
	             // Timestamps are stored as ISO 8601 text and parsed back with DateHelper.
	             this.createdDtTm  = DateHelper.parseISO8601(c.getString(c.getColumnIndex(COLUMN_CREATEDDTTM)));
	             this.createdId  = c.getString(c.getColumnIndex(COLUMN_CREATEDID));
	             this.modifiedDtTm  = DateHelper.parseISO8601(c.getString(c.getColumnIndex(COLUMN_MODIFIEDDTTM)));
	             this.modifiedId  = c.getString(c.getColumnIndex(COLUMN_MODIFIEDID));
	             this.rowHash  = c.getString(c.getColumnIndex(COLUMN_ROWHASH));
	             this.rowHashProviderId  = c.getString(c.getColumnIndex(COLUMN_ROWHASHPROVIDERID));
	             this.isSystemDefined  = c.getInt(c.getColumnIndex(COLUMN_ISSYSTEMDEFINED)) != 0;

	            ret = true;
	        }
        }catch(Exception ex) {
            // Any exception, such as a failed column lookup or date parse, is logged and reported
            // as false. The finally block still closes the cursor.
            Log.e(TAG, "read failed", ex);
        }finally {
            if (c != null) {
                c.close();
            }
        }

        return ret;
	}

	@Override
	public boolean update(SQLiteDatabase transactionDatabase) {
		return save(transactionDatabase);
	}

	/**
	 * Removes the row whose id equals this object's authenticationProviderId. It returns true once
	 * the statement runs, even if no row matched, and false with a log entry on any exception.
	 */
	@Override
	public boolean delete(SQLiteDatabase transactionDatabase)
	{
		boolean ret = false;

        SQLiteDatabase database = transactionDatabase;
        try {
            if(database == null) {    
                database = DBManager.getDefaultDatabase();
            }
            
            final String sqlStmt = String.format("DELETE FROM '" + TABLE_NAME + "' WHERE %s",
                PrimaryKeyWhereClause(this.authenticationProviderId));
            
            
            SQLiteStatement stmt = null;
            stmt = database.compileStatement(sqlStmt);
            
            try {
                stmt.execute();
            } finally {
                // Closed in its own finally, so the statement is released even when execute
                // throws.
                stmt.close();
            }
            
            ret = true;
        }catch(Exception ex) {
            Log.e(TAG, "delete failed", ex);
        }
        
		return ret;
	}

    /**
     * Writes all 21 column fields as one row. Null strings become SQL NULL, while flags and the
     * port are bound as text. Returns true when SQLite reports a row id.
     */
    public boolean save(SQLiteDatabase transactionDatabase 
    ) {
        boolean ret = false;
        
        // Creation metadata is filled only when missing, so a row loaded by read keeps its
        // original values.
        if(this.createdDtTm == null){
        	this.createdDtTm = new Date();
        }
        if(this.createdId == null){
        	this.createdId = "00000000-0000-0000-0000-000000000000";
        }
        
        SQLiteDatabase database = transactionDatabase;
        if(database == null) {    
            database = DBManager.getDefaultDatabase();
        }
       
        final String INSERT_SQL = "INSERT OR REPLACE INTO '" + TABLE_NAME + "' (" +
        		COLUMN_AUTHENTICATIONPROVIDERID +", " +
        		COLUMN_AUTHENTICATIONPROVIDERTYPEID +", " +
        		COLUMN_NAME +", " +
        		COLUMN_DISPLAY +", " +
        		COLUMN_ENDPOINT +", " +
        		COLUMN_ENDPOINTPORT +", " +
        		COLUMN_ENDPOINTDATA +", " +
        		COLUMN_SERVICEUSERNAME +", " +
        		COLUMN_SERVICEPASSWORD +", " +
        		COLUMN_ISSSLREQUIRED +", " +
        		COLUMN_DOMAIN +", " +
        		COLUMN_ISUSERDEFINED +", " +
        		COLUMN_ISDEFAULT +", " +
        		COLUMN_ISACTIVE +", " +
        		COLUMN_CREATEDDTTM +", " +
        		COLUMN_CREATEDID +", " +
        		COLUMN_MODIFIEDDTTM +", " +
        		COLUMN_MODIFIEDID +", " +
        		COLUMN_ROWHASH +", " +
        		COLUMN_ROWHASHPROVIDERID +", " +
        		COLUMN_ISSYSTEMDEFINED +" " +
        		") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?" 
        		+ ")";
        
        // Compiled before the try, so an exception here reaches the caller instead of returning
        // false.
        SQLiteStatement stmt = database.compileStatement(INSERT_SQL);
        
        try{
        	
            // Bind positions 1 to 21 follow the column order in INSERT_SQL, so adding or moving a
            // column means changing both places.
            stmt.bindString(1, this.authenticationProviderId);
            
        	if(this.authenticationProviderTypeId != null){
                stmt.bindString(2,  this.authenticationProviderTypeId);
        	} else{
                stmt.bindNull(2);
        	}
        	
        	if(this.name != null){
                stmt.bindString(3,  this.name);
        	} else{
                stmt.bindNull(3);
        	}
        	
        	if(this.display != null){
                stmt.bindString(4,  this.display);
        	} else{
                stmt.bindNull(4);
        	}
        	
        	if(this.endpoint != null){
                stmt.bindString(5,  this.endpoint);
        	} else{
                stmt.bindNull(5);
        	}
        	
            // The port goes in as text, e.g. 8080 becomes "8080".
            stmt.bindString(6, Long.toString(this.endpointPort));
        	
        	if(this.endpointData != null){
                stmt.bindString(7,  this.endpointData);
        	} else{
                stmt.bindNull(7);
        	}
        	
        	if(this.serviceUsername != null){
                stmt.bindString(8,  this.serviceUsername);
        	} else{
                stmt.bindNull(8);
        	}
        	
        	if(this.servicePassword != null){
                stmt.bindString(9,  this.servicePassword);
        	} else{
                stmt.bindNull(9);
        	}
        	
            stmt.bindString(10, Integer.toString(this.isSslRequired ? 1 : 0));
        	
        	if(this.domain != null){
                stmt.bindString(11,  this.domain);
        	} else{
                stmt.bindNull(11);
        	}
        	
            stmt.bindString(12, Integer.toString(this.isUserDefined ? 1 : 0));
        	
            stmt.bindString(13, Integer.toString(this.isDefault ? 1 : 0));
        	
            stmt.bindString(14, Integer.toString(this.isActive ? 1 : 0));
        	
            // createdDtTm cannot be null here, because save set it above when it was missing.
            stmt.bindString(15,  DateHelper.formatISO8601(this.createdDtTm,false));
            
        	stmt.bindString(16,  this.createdId);
            
            if(this.modifiedDtTm != null){
                stmt.bindString(17,  DateHelper.formatISO8601(this.modifiedDtTm, false));
        	} else{
                stmt.bindNull(17);
        	}
        	
        	if(this.modifiedId != null){
                stmt.bindString(18,  this.modifiedId);
        	} else{
                stmt.bindNull(18);
        	}
        	
        	if(this.rowHash != null){
                stmt.bindString(19,  this.rowHash);
        	} else{
                stmt.bindNull(19);
        	}
        	
        	if(this.rowHashProviderId != null){
                stmt.bindString(20,  this.rowHashProviderId);
        	} else{
                stmt.bindNull(20);
        	}
        	
            stmt.bindString(21, Integer.toString(this.isSystemDefined ? 1 : 0));
        	
        	
        	
        	// executeInsert returns -1 when no row was written, and that becomes false.
        	long rowId =  stmt.executeInsert();
            
            if(rowId != -1){
	            ret = true;
            }
        }catch(Exception ex){
            Log.e(TAG, "save failed", ex);
        }finally{
            // Always released, whether binding and executing succeeded or failed.
            stmt.close();
        }

        return ret;
	}
	
	
    /**
     * Builds the WHERE text for delete by comparing the id column to this object's
     * authenticationProviderId as a quoted literal with a trailing space. For example, id O'Neil
     * gives authentication_provider_id='O''Neil' .
     */
    private  String PrimaryKeyWhereClause(String primaryKey) {
        String ret = "";
        
        // Quotes are doubled so the id cannot break out of the SQL literal
        ret += String.format(COLUMN_AUTHENTICATIONPROVIDERID +"='%s' ", this.authenticationProviderId != null ? this.authenticationProviderId.replace("'", "''") : "null");
        

        return ret;
    }


}
