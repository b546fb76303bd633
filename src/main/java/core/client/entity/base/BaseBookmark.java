package core.client.entity.base;

import android.text.TextUtils;
import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.Presentation;
import core.client.entity.Slide;
import core.client.entity.User;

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
 *	BaseBookmark is an entity class that represents the "Bookmark" table in the database.
 *  The BaseBookmark class extends the BaseEntity class and implements its CRUD operations.
 *  The BaseBookmark class is our base domain class for all data objects related to Bookmarks.
 *   
 *  For this Class, the primary key field is bookmark_id.
 */  
public class BaseBookmark extends BaseEntity {
	private static final String TAG = BaseBookmark.class.getSimpleName();
	
	/**
	 * The SQL in read, save and BaseBookmarkManager.buildObject spells each column name out rather
	 * than using these constants, so a renamed column must be changed in all three places.
	 */
	public static final String TABLE_NAME = "Bookmark";
	public static final String COLUMN_BOOKMARKID = "bookmark_id";
	public static final String COLUMN_USERID = "user_id";
	public static final String COLUMN_GROUPID = "group_id";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_PRESENTATIONID = "presentation_id";
	public static final String COLUMN_MODULEID = "module_id";
	public static final String COLUMN_SLIDEID = "slide_id";
	public static final String COLUMN_ISFAVORITE = "favorite_ind";
	public static final String COLUMN_SEQUENCE = "sequence";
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
	public String bookmarkId; //primary key
	public String userId; //foreign key to the User table
	public String groupId;
	public String name; //not null
	public String presentationId; //foreign key to the Presentation table
	public String moduleId; //foreign key to the Module table
	public String slideId; //foreign key to the Slide table
	public boolean isFavorite;
	public long sequence;
	public boolean isActive;
	public Date createdDtTm;
	public String createdId;
	public Date modifiedDtTm;
	public String modifiedId;
	public String rowHash;
	public String rowHashProviderId;
	public boolean isSystemDefined;
	
	/**
	 * These four are filled lazily by the getAssociated methods. They are not copied by
	 * initialize, reset by clear, or written by save.
	 */
	public User user; //contains a reference to the User object for userId
	public core.client.entity.Module module; //contains a reference to the Module object for moduleId
	public Presentation presentation; //contains a reference to the Presentation object for presentationId
	public Slide slide; //contains a reference to the Slide object for slideId
	
	/*
	 *	In the client app, normally the created_id is set to a default id.
	 */
	public BaseBookmark() {
		// Only this constructor stamps createdDtTm and the default createdId. The String
		// constructor leaves both null until save fills them in.
		this.createdDtTm = new Date();
		this.createdId = "00000000-0000-0000-0000-000000000000";
		this.bookmarkId = null;
		this.createdId = "00000000-0000-0000-0000-000000000000";
	}
	
	/**
	 * @param IdValue - The primary key to set for this object when you create it.
	 */
	public BaseBookmark(String IdValue) {
		// Does not call this(), so createdDtTm and createdId start out null here.
		this.bookmarkId = IdValue;
	}
	
	public BaseBookmark(BaseEntity entityData) {
		// Defaults are set first, so an argument that is not a BaseBookmark, which initialize
		// ignores, still leaves the creation stamp and default createdId in place.
		this();
		this.initialize(entityData);
	}
	
	
	public User getAssociatedUser(SQLiteDatabase tranDB) {
		// Reads the User only when nothing is cached or the cached userId differs from userId.
		// The result is kept for later calls.
		if (this.user == null || !TextUtils.equals(this.user.userId, this.userId)) {
			this.user = new User();
			this.user.userId = this.userId;
			this.user.read(null, tranDB);
		}
		
		return this.user;
	}
	
	public core.client.entity.Module getAssociatedModule(SQLiteDatabase tranDB) {
		// Same lazy caching as getAssociatedUser, keyed on moduleId.
		if (this.module == null || !TextUtils.equals(this.module.moduleId, this.moduleId)) {
			this.module = new core.client.entity.Module();
			this.module.moduleId = this.moduleId;
			this.module.read(null, tranDB);
		}
		
		return this.module;
	}
	
	public Presentation getAssociatedPresentation(SQLiteDatabase tranDB) {
		// Same lazy caching as getAssociatedUser, keyed on presentationId.
		if (this.presentation == null || !TextUtils.equals(this.presentation.presentationId, this.presentationId)) {
			this.presentation = new Presentation();
			this.presentation.presentationId = this.presentationId;
			this.presentation.read(null, tranDB);
		}
		
		return this.presentation;
	}
	
	public Slide getAssociatedSlide(SQLiteDatabase tranDB) {
		// Same lazy caching as getAssociatedUser, keyed on slideId.
		if (this.slide == null || !TextUtils.equals(this.slide.slideId, this.slideId)) {
			this.slide = new Slide();
			this.slide.slideId = this.slideId;
			this.slide.read(null, tranDB);
		}
		
		return this.slide;
	}
	
	/**
	 * Copies the values of another BaseBookmark into this object.
	 * 
	 * @param entityData
	 */
	@Override
	public void initialize(BaseEntity entityData) {
		//Always test for the correct object type here.  If it is the correct type, then
		//perform your initialization step.
		if (entityData instanceof BaseBookmark) {
			// Fields are assigned, not cloned, so both objects afterwards share the same Date
			// instances. userContext and the cached related objects are left as they were.
			BaseBookmark data = (BaseBookmark)entityData;
			this.bookmarkId = data.bookmarkId;
			this.userId = data.userId;
			this.groupId = data.groupId;
			this.name = data.name;
			this.presentationId = data.presentationId;
			this.moduleId = data.moduleId;
			this.slideId = data.slideId;
			this.isFavorite = data.isFavorite;
			this.sequence = data.sequence;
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
		// Leaves userContext and the cached user, module, presentation and slide untouched.
		this.bookmarkId = null;
		this.userId = null;
		this.groupId = null;
		this.name = null;
		this.presentationId = null;
		this.moduleId = null;
		this.slideId = null;
		this.isFavorite = false;
		this.sequence = 0;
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
			// A non-null pk loads that row into this object and overwrites bookmarkId with the
			// stored key.
			pk = this.bookmarkId;
		}
		
		SQLiteDatabase db = tranDB;
		Cursor c = null;
		try {
			//If we weren't passed in a database object (which would be part of a transaction
			//or outer operation), then get the default database and use that.
			if(db == null)
				db = DBManager.getDefaultDatabase();

			String selectQuery = "SELECT * FROM 'Bookmark' WHERE bookmark_id = ? ;";
			String[] params = new String[] {};
			List<String> qBinds = new ArrayList<String>();
			
			if(pk != null) {
				qBinds.add(pk);
			} else if (this.bookmarkId != null) {
				qBinds.add(this.bookmarkId);
			}

			params = qBinds.toArray(new String[qBinds.size()]);
			c = db.rawQuery(selectQuery, params);
			// Only the first matching row is used. When no row matches, every field is left
			// unchanged and read returns false.
			if (c.moveToFirst()) {

				this.bookmarkId = c.getString(c.getColumnIndex("bookmark_id"));

				this.userId = c.getString(c.getColumnIndex("user_id"));

				this.groupId = c.getString(c.getColumnIndex("group_id"));

				this.name = c.getString(c.getColumnIndex("name"));

				this.presentationId = c.getString(c.getColumnIndex("presentation_id"));

				this.moduleId = c.getString(c.getColumnIndex("module_id"));

				this.slideId = c.getString(c.getColumnIndex("slide_id"));

				this.isFavorite = (c.getInt(c.getColumnIndex("favorite_ind")) != 0);

				this.sequence = c.getLong(c.getColumnIndex("sequence"));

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
			Log.e(TAG, "read failed", e);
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
			
			// The where clause always uses this.bookmarkId as escaped literal text, not a bound
			// parameter.
			String sqlStmt = String.format("DELETE FROM 'Bookmark' WHERE %s", this.PrimaryKeyWhereClause(this.bookmarkId));

			SQLiteStatement stmt = db.compileStatement(sqlStmt);
			
			try {
				stmt.execute();
			} finally {
				stmt.close();
			}
			// True whenever the statement runs, even when no row had that key.
			ret = true;
		} catch (Exception e) {
			Log.e(TAG, "Bookmark delete failed", e);

		}

		return ret;
	}


	/**
	 * Saves an new or existing bookmark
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

		// INSERT OR REPLACE replaces a row with the same bookmark_id as a whole. Any table column
		// not listed below takes its default value in the new row.
		SQLiteDatabase db = tranDB;
		if(db == null)
			db = DBManager.getDefaultDatabase();

		//Prepare the SQL Statement
   		SQLiteStatement stmt = db.compileStatement("INSERT OR REPLACE INTO 'Bookmark' (bookmark_id, user_id, group_id, name, presentation_id, module_id, slide_id, favorite_ind, sequence, active_ind, created_dt_tm, created_id, modified_dt_tm, modified_id, row_hash, row_hash_provider_id, system_defined_ind ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

		// compileStatement above sits outside this try, so its exceptions reach the caller. From
		// here on, any exception is reported only as false.
		try {
            //Bind the parameters.  Some fields may be nulled out.
            	stmt.bindString(1, this.bookmarkId);
            	
            	// bookmarkId (1), name (4) and createdId (12) are bound without a null check. Any
            	// exception while binding ends in the catch, and save returns false.
            	if (this.userId != null)
            		stmt.bindString(2, this.userId);
            	else
            		stmt.bindNull(2);

            	if (this.groupId != null)
            		stmt.bindString(3, this.groupId);
            	else
            		stmt.bindNull(3);
            	stmt.bindString(4, this.name);
            	
            	if (this.presentationId != null)
            		stmt.bindString(5, this.presentationId);
            	else
            		stmt.bindNull(5);
            	
            	if (this.moduleId != null)
            		stmt.bindString(6, this.moduleId);
            	else
            		stmt.bindNull(6);
            	
            	if (this.slideId != null)
            		stmt.bindString(7, this.slideId);
            	else
            		stmt.bindNull(7);
            	// Booleans are stored as the text "1" or "0" and sequence as its decimal text.
            	// read converts them back with getInt and getLong.
            	stmt.bindString(8, Integer.toString(this.isFavorite ? 1 : 0));
            	stmt.bindString(9, Long.toString(this.sequence));
            	stmt.bindString(10, Integer.toString(this.isActive ? 1 : 0));
            	// Dates are stored as ISO 8601 text; BaseBookmarkManager.buildObject parses that
            	// same format.
            	stmt.bindString(11, DateHelper.formatISO8601(this.createdDtTm, false));
            	stmt.bindString(12, this.createdId);
            	
            	if (this.modifiedDtTm != null)
            	{
                	stmt.bindString(13, DateHelper.formatISO8601(this.modifiedDtTm, false));
            	}
            	else
            		stmt.bindNull(13);
            	if (this.modifiedId != null)
                	stmt.bindString(14, this.modifiedId);
            	else
            		stmt.bindNull(14);
	            	
            	if (this.rowHash != null)
            		stmt.bindString(15, this.rowHash);
            	else
            		stmt.bindNull(15);
            	
            	if (this.rowHashProviderId != null)
            		stmt.bindString(16, this.rowHashProviderId);
            	else
            		stmt.bindNull(16);
            	stmt.bindString(17, this.isSystemDefined ? "1" : "0");
            
            	//Execute the statement, and see if we get a valid row Id
            	if (stmt.executeInsert() != -1)
            		ret=  true;
            
        } catch (Exception ex) {
            Log.e(TAG, "save failed", ex);
        } finally {
        	//Close the statement to ensure memory resources are released.
        	stmt.close();
        }
        // Also false when executeInsert returns -1. The statement is closed on every path.
        return ret;
	}

	/**
	 * Builds a Where Clause for Primary Key Lookups for the schema
	 * Example: bookmark_id='47e0a1cc-446e-1921-e616-70b5cf63fd32'
	 * @param primaryKey - Unused; the current bookmarkId is used.
	 * @return - The where clause matching this entity's primary key.
	 */
	private String PrimaryKeyWhereClause(String primaryKey){
		// The primaryKey argument is ignored. For example, an id of O'Neil gives
		// bookmark_id='O''Neil', and a null id gives the text bookmark_id='null'.
		String ret = String.format("bookmark_id='%s' ", this.bookmarkId != null ? this.bookmarkId.replace("'", "''") : "null");

		return ret;
	}
}
