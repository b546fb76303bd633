/*
 * Maps one row of the Manufacturer table to public fields and back, on the SQLCipher database
 * given or, when that is null, DBManager.getDefaultDatabase(). read loads the row matching
 * manufacturer_id, save writes all twelve columns with INSERT OR REPLACE (create and update both
 * delegate to it), and delete removes by manufacturer_id. Booleans are persisted as 0/1 and dates
 * as ISO 8601 text through DateHelper. productsByManufacturerId hands a text-built query to
 * ProductManager to fetch the Product rows that carry this manufacturer's id.
 */
package core.client.entity.base;

import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.Product;
import core.client.entity.ProductManager;

import intouch.client.common.DBManager;
import intouch.client.common.entities.BaseEntity;
import intouch.client.common.interfaces.IUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/***
 * Base class for entity Manufacturer
 */
public class BaseManufacturer extends BaseEntity {
	/**
	 * Log tag for the read, save and delete failure messages.
	 */
	private static final String TAG = BaseManufacturer.class.getSimpleName();

	/**
	 * Exact SQL identifiers: read resolves columns through these constants, while save repeats the
	 * names as literals, so both must change together.
	 */
	public static final String TABLE_NAME = "Manufacturer";
	public static final String COLUMN_MANUFACTURERID = "manufacturer_id";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_DESCRIPTION = "description";
	public static final String COLUMN_OWNERID = "owner_id";
	public static final String COLUMN_ISACTIVE = "active_ind";
	public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
	public static final String COLUMN_CREATEDID = "created_id";
	public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
	public static final String COLUMN_MODIFIEDID = "modified_id";
	public static final String COLUMN_ROWHASH = "row_hash";
	public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
	public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";

	/**
	 * Primary key: save binds it as parameter 1 with no null branch, and read and delete match on
	 * it.
	 */
	public String manufacturerId;
	public String name;
	public String description;
	public String ownerId;
	/**
	 * Persisted as 0 or 1; read maps any nonzero stored value back to true.
	 */
	public boolean isActive = false;
	/**
	 * save defaults createdDtTm to the current time and createdId to the fixed default identifier
	 * when they are null; a null modifiedDtTm or modifiedId becomes SQL NULL.
	 */
	public Date createdDtTm;
	public String createdId;
	public Date modifiedDtTm;
	public String modifiedId;
	/**
	 * Opaque text that this class stores, reads and copies without computing or checking.
	 */
	public String rowHash;
	public String rowHashProviderId;
	public boolean isSystemDefined;


	public IUser userContext;

	/**
	 * Sets the creation time and default creator id; the key is left null and must be assigned
	 * before save.
	 */
	public BaseManufacturer() {
		this.createdDtTm = new Date();
		this.createdId = "00000000-0000-0000-0000-000000000000";
		this.manufacturerId = null;
		this.createdId = "00000000-0000-0000-0000-000000000000";
	}
	
	/**
	 * Only the key is set, which is enough for read(null, db) to load the row; save supplies the
	 * missing creation fields.
	 */
	public BaseManufacturer(String manufacturerId) {
		this.manufacturerId = manufacturerId;
   	}
	
	/**
	 * Defaults from the no-argument constructor stay in place when clone is not a
	 * BaseManufacturer.
	 */
	public BaseManufacturer(BaseEntity clone) {
        this();
        this.initialize(clone);
    }
	
	
    /* Child, One2Many Relationship Lazy Loaders */
	public List<Product> productsByManufacturerId(SQLiteDatabase transactionDatabase) {
		ProductManager mgr = new ProductManager();
		Class<Product> c = Product.class;
		
		// The id is embedded in the SQL text with single quotes doubled, so ab'c is written as
		// manufacturer_id = 'ab''c'.
		final String query = String.format("SELECT * FROM %s WHERE %s", "Product", String.format("manufacturer_id = '%s'", (this.manufacturerId != null) ? this.manufacturerId.replace("'", "''") : null));

		List<Product> ret = mgr.readAll(c, query, transactionDatabase);
		
    	return ret;
    }
	
	@Override
	public void initialize(BaseEntity cloneObj) {
		// Copies the twelve column fields only from a BaseManufacturer or subclass; any other type
		// is ignored silently, and the Date fields end up sharing the clone's Date objects.
		if(cloneObj instanceof BaseManufacturer) {
			BaseManufacturer clone = (BaseManufacturer)cloneObj;
			this.manufacturerId = clone.manufacturerId;
			this.name = clone.name;
			this.description = clone.description;
			this.ownerId = clone.ownerId;
			this.isActive = clone.isActive;
			this.createdDtTm = clone.createdDtTm;
			this.createdId = clone.createdId;
			this.modifiedDtTm = clone.modifiedDtTm;
			this.modifiedId = clone.modifiedId;
			this.rowHash = clone.rowHash;
			this.rowHashProviderId = clone.rowHashProviderId;
			this.isSystemDefined = clone.isSystemDefined;
		}
	}

	/**
	 * Sets every column field to null or false without restoring constructor defaults; a later
	 * save fills createdDtTm and createdId again.
	 */
	public void clear(){
		this.manufacturerId = null;
		this.name = null;
		this.description = null;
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
	 * Delegates to save, so create and update run the same INSERT OR REPLACE.
	 */
	@Override
	public boolean create(SQLiteDatabase transactionDatabase) {
		return this.save(transactionDatabase);
	}

	@Override
	public boolean read(String id, SQLiteDatabase transactionDatabase) {
 	    Cursor cursor = null;
		SQLiteDatabase mDatabase = transactionDatabase;

		boolean ret = false;
		try {
			// With no id given, the object's own key is used, so read(null, db) refreshes the
			// current row.
			if (id == null)
				id = this.manufacturerId;
			
		    if(mDatabase == null)
		    	mDatabase = DBManager.getDefaultDatabase();
		    
			// The key is a bind argument here, whereas delete builds its clause as text.
			String selectQuery = "SELECT * FROM '" + BaseManufacturer.TABLE_NAME + "' WHERE manufacturer_id = ? ;";

			List<String> qBinds = new ArrayList<String>();
			if(id != null){
				qBinds.add(id);
			}else if(this.manufacturerId != null){
				qBinds.add(manufacturerId);
			}

			cursor = mDatabase.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));
			// Only the first row is read; with no match the fields are unchanged and false is
			// returned.
			if (cursor.moveToFirst()) {
							
				this.manufacturerId = cursor.getString(cursor.getColumnIndex(COLUMN_MANUFACTURERID));
				this.name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
				this.description = cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION));
				this.ownerId = cursor.getString(cursor.getColumnIndex(COLUMN_OWNERID));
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
		} catch (Exception e) {
			// The exception is logged and false returned; fields set before the failure keep their
			// new values.
			Log.e(TAG, "read failed", e);
		}finally{
			if (cursor != null)
				cursor.close();
		}
		
		return ret;
	}

	@Override
	public boolean update(SQLiteDatabase transactionDatabase) {
		return this.save(transactionDatabase);
	}

	@Override
	public boolean delete(SQLiteDatabase transactionDatabase) {
		boolean ret = false;
		
		SQLiteDatabase mDatabase = transactionDatabase;
		try {
		    if(mDatabase == null)
		    	mDatabase = DBManager.getDefaultDatabase();
		    
			// The clause comes from PrimaryKeyWhereClause; success only means the statement ran,
			// not that a row was removed.
			String sqlStmt = String.format("DELETE FROM '" + BaseManufacturer.TABLE_NAME + "' WHERE %s", this.PrimaryKeyWhereClause(this.manufacturerId));
			SQLiteStatement stmt = mDatabase.compileStatement(sqlStmt);
			try {
				// The inner finally closes the statement even if execute throws, before the outer
				// catch logs.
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
		
		// The defaults are kept on the object, so its fields match what is written.
		if(this.createdDtTm == null)
			this.createdDtTm = new Date();
		
		if(this.createdId == null)
			this.createdId = "00000000-0000-0000-0000-000000000000"; 
		
	    SQLiteDatabase mDatabase = transactionDatabase;
	    
	    if(mDatabase == null)
	    	mDatabase = DBManager.getDefaultDatabase();

		// A row that conflicts on a unique constraint is replaced rather than rejected, which lets
		// save act as both insert and update.
		String sql = "INSERT OR REPLACE INTO '" + BaseManufacturer.TABLE_NAME + "' (" +
			"manufacturer_id" + ", " +
			"name" + ", " +
			"description" + ", " +
			"owner_id" + ", " +
			"active_ind" + ", " +
			"created_dt_tm" + ", " +
			"created_id" + ", " +
			"modified_dt_tm" + ", " +
			"modified_id" + ", " +
			"row_hash" + ", " +
			"row_hash_provider_id" + ", " +
			"system_defined_ind" + 
			 " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

		// Compiled before the try, so a compile error propagates to the caller unlogged; after
		// that, the finally always closes the statement.
		SQLiteStatement stmt = mDatabase.compileStatement(sql);
	
		try {
			/* Primary Key */  
			stmt.bindString(1,this.manufacturerId);  
			
			/* Standard Values */  
			if(this.name != null)
				stmt.bindString(2,this.name);
			else
				stmt.bindNull(2);
					
			/* Standard Values */  
			if(this.description != null)
				stmt.bindString(3,this.description);
			else
				stmt.bindNull(3);
					
			/* Reference Values */  
			if(this.ownerId != null)
				stmt.bindString(4,this.ownerId);
			else
				stmt.bindNull(4);
					
			/* Bool */  
			stmt.bindString(5,Integer.toString(this.isActive ? 1 : 0));
					
			/* Date */  
			stmt.bindString(6,DateHelper.formatISO8601(this.createdDtTm, false)); 
					
			/* Reference Values */  
			stmt.bindString(7,this.createdId);
			
			/* Date */ 
			if(this.modifiedDtTm != null)
				stmt.bindString(8,DateHelper.formatISO8601(this.modifiedDtTm, false)); 
			else
				stmt.bindNull(8);
					
			/* Reference Values */  
			if(this.modifiedId != null)
				stmt.bindString(9,this.modifiedId);
			else
				stmt.bindNull(9);
					
			/* Standard Values */  
			if(this.rowHash != null)
				stmt.bindString(10,this.rowHash);
			else
				stmt.bindNull(10);
					
			/* Standard Values */
			if(this.rowHashProviderId != null)
				stmt.bindString(11,this.rowHashProviderId);
			else
				stmt.bindNull(11);
					
			/* Bool */  
			stmt.bindString(12,Integer.toString(this.isSystemDefined ? 1 : 0));
			
			// -1 signals failure; any other returned row id makes save report true.
			long id = stmt.executeInsert();

			if(id != -1)
				ret = true;
		} catch (Exception e) {
			Log.e(TAG, "save failed", e);
		}finally{
			stmt.close();
		}

		return ret;
	}

	/**
	 * Produces manufacturer_id='<key>' from the manufacturerId field with single quotes doubled; a
	 * key of x'y gives manufacturer_id='x''y' plus a trailing space.
	 */
	private String PrimaryKeyWhereClause(String id) {
		String ret = "";
		
		ret += String.format("manufacturer_id='%s' ", (this.manufacturerId != null) ? this.manufacturerId.replace("'", "''") : "null");
		
		return ret;
	}
}
