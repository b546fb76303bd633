/*
 * Maps one row of the ShareableContentFulfillmentMethod table to public fields and back, using
 * SQLCipher databases. read loads the row whose id matches into the fields, create and update both
 * go through save, which writes all twelve columns with one INSERT OR REPLACE, and delete removes
 * the row by the same id. Each database method uses DBManager's default database when given null,
 * and it logs and returns false when it fails. The two getAssociated methods load the related
 * MessageTemplate and ShareableContent on first use and cache them, reloading only when the stored
 * foreign key no longer matches.
 */
package core.client.entity.base;

import android.text.TextUtils;
import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.MessageTemplate;
import core.client.entity.ShareableContent;

import intouch.client.common.DBManager;
import intouch.client.common.entities.BaseEntity;
import intouch.client.common.interfaces.IUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class BaseShareableContentFulfillmentMethod extends BaseEntity
{
	private static final String TAG = BaseShareableContentFulfillmentMethod.class.getSimpleName();
	
	/**
	 * The SQL text in read, save and delete spells the table and column names out literally rather
	 * than using these constants, so a rename must change both places.
	 */
	public static final String TABLE_NAME = "ShareableContentFulfillmentMethod";
	public static final String COLUMN_SHAREABLECONTENTFULFILLMENTMETHODID = "shareable_content_fulfillment_method_id";
	public static final String COLUMN_SHAREABLECONTENTID = "shareable_content_id";
	public static final String COLUMN_FULFILLMENTMETHODCD = "fulfillment_method_cd";
	public static final String COLUMN_MESSAGETEMPLATEID = "message_template_id";
	public static final String COLUMN_ISACTIVE = "active_ind";
	public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
	public static final String COLUMN_CREATEDID = "created_id";
	public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
	public static final String COLUMN_MODIFIEDID = "modified_id";
	public static final String COLUMN_ROWHASH = "row_hash";
	public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
	public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";
	
	// Primary Key
	public String shareableContentFulfillmentMethodId;
	public String shareableContentId;
	public String fulfillmentMethodCd;
	public String messageTemplateId;
	/**
	 * Stored in active_ind as 1 or 0; on reading, any nonzero value counts as true.
	 */
	public boolean isActive;
	/**
	 * Written by save as ISO 8601 text and parsed back by read.
	 */
	public Date createdDtTm;
	public String createdId;
	public Date modifiedDtTm;
	public String modifiedId;
	public String rowHash;
	public String rowHashProviderId;
	public boolean isSystemDefined;
	
	// Relations
	public MessageTemplate messageTemplate;
	/**
	 * Cache filled by getAssociatedShareableContent, with the same lifetime as messageTemplate.
	 */
	public ShareableContent shareableContent;
	
	// SERVICE PROPERTIES //
	public IUser userContext;
	
	/** Empty constructor. Sets the creation date and the default ids. */
	public BaseShareableContentFulfillmentMethod()
	{
		 // The key fields hold the all-zero GUID text while messageTemplateId stays null, so a
		 // save right after construction binds NULL for message_template_id.
		 this.createdDtTm = new Date();
		 this.createdId = "00000000-0000-0000-0000-000000000000";
		 this.shareableContentFulfillmentMethodId = null;
		 this.shareableContentId = "00000000-0000-0000-0000-000000000000";
		 this.fulfillmentMethodCd = "00000000-0000-0000-0000-000000000000";
		 this.createdId = "00000000-0000-0000-0000-000000000000";
	}
	
	/**
	* Constructor that sets the primary key value.
	* @param primaryKey The primary key (shareableContentFulfillmentMethodId) value for this table.
	*/
	public BaseShareableContentFulfillmentMethod(String primaryKey)
	{
		// This constructor does not call the empty one, so createdDtTm and createdId start null
		// until save fills them, and shareableContentId and fulfillmentMethodCd also start null.
		this.shareableContentFulfillmentMethodId = primaryKey;
	}
	
	/**
	* Constructor that initializes all properties with the values of the BaseEntity passed as a parameter
	* @param data A BaseEntity object that holds the data to be cloned.
	*/
	public BaseShareableContentFulfillmentMethod(BaseEntity data)
	{
		// Defaults are set first, so if data is not of this type and initialize copies nothing,
		// the object still holds the empty constructor's values.
		this();
		initialize(data);
	}
		
	/** 
	* Gets a MessageTemplate for the associated messageTemplateId value.
	* @param database The database in which to read the entity from or write the entity to.
	* @return A MessageTemplate object.
	*/
	public MessageTemplate getAssociatedMessageTemplate(SQLiteDatabase database)
	{	
		// TextUtils.equals treats two nulls as equal, so a cached template is kept when both ids
		// are null and is reloaded only when the foreign key has changed.
		if (messageTemplate == null || !TextUtils.equals(messageTemplate.messageTemplateId, this.messageTemplateId))
		{
			messageTemplate = new MessageTemplate();
			messageTemplate.messageTemplateId = this.messageTemplateId;
			// The key is set on the new object and null is passed as the key; the boolean result
			// of read is not checked, so the object is returned either way.
			messageTemplate.read(null, database);
		}
		
		return messageTemplate;
	}
		
	/** 
	* Gets a ShareableContent for the associated shareableContentId value.
	* @param database The database in which to read the entity from or write the entity to.
	* @return A ShareableContent object.
	*/
	public ShareableContent getAssociatedShareableContent(SQLiteDatabase database)
	{	
		if (shareableContent == null || !TextUtils.equals(shareableContent.shareableContentId, this.shareableContentId))
		{
			shareableContent = new ShareableContent();
			shareableContent.shareableContentId = this.shareableContentId;
			// As above, the result of read is ignored and the new object is cached and returned.
			shareableContent.read(null, database);
		}
		
		return shareableContent;
	}
	
	@Override
	public void initialize(BaseEntity entityData)
	{
		// Objects of any other type leave this one unchanged; only the twelve column fields are
		// copied, and the Date fields end up sharing the same Date instances as the source.
		if (entityData instanceof BaseShareableContentFulfillmentMethod)
		{
			BaseShareableContentFulfillmentMethod data = (BaseShareableContentFulfillmentMethod)entityData;
			this.shareableContentFulfillmentMethodId = data.shareableContentFulfillmentMethodId;
			this.shareableContentId = data.shareableContentId;
			this.fulfillmentMethodCd = data.fulfillmentMethodCd;
			this.messageTemplateId = data.messageTemplateId;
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
	 * Only the column fields are reset; a save after clear puts a fresh createdDtTm and the zero
	 * createdId back before writing.
	 */
	public void clear()
	{
		this.shareableContentFulfillmentMethodId = null;
		this.shareableContentId = null;
		this.fulfillmentMethodCd = null;
		this.messageTemplateId = null;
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
	public boolean create(SQLiteDatabase transactionDatabase)
	{
		// Create and update are the same operation, because the INSERT OR REPLACE in save handles
		// both a new and an existing row.
		return save(transactionDatabase);
	}
	
	@Override
	public boolean read(String primaryKey, SQLiteDatabase transactionDatabase)
	{
		boolean ret = false;
		SQLiteDatabase database = transactionDatabase;
		Cursor cursor = null;
		
		try
		{
			if (primaryKey == null)
			{
				// With a null key the object's own id is used, so read(null, db) reloads this
				// entity.
				primaryKey = this.shareableContentFulfillmentMethodId;
			}
			
			if (database == null)
			{
				database = DBManager.getDefaultDatabase();
			}
			
			String selectQuery = "SELECT * FROM 'ShareableContentFulfillmentMethod' WHERE shareable_content_fulfillment_method_id = ? ;";
			List<String> qBinds = new ArrayList<String>();
			
			// If both the argument and the field are null, no value is bound to the placeholder.
			if (primaryKey != null)
			{
				qBinds.add(primaryKey);
			}
			else if (this.shareableContentFulfillmentMethodId != null)
			{
				qBinds.add(this.shareableContentFulfillmentMethodId);
			}
			
			cursor = database.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));
			
			// Only the first matching row is used; if none matches, the fields keep their old
			// values and false is returned.
			if (cursor.moveToFirst()) 
			{
				this.shareableContentFulfillmentMethodId = cursor.getString(cursor.getColumnIndex(COLUMN_SHAREABLECONTENTFULFILLMENTMETHODID));
				this.shareableContentId = cursor.getString(cursor.getColumnIndex(COLUMN_SHAREABLECONTENTID));
				this.fulfillmentMethodCd = cursor.getString(cursor.getColumnIndex(COLUMN_FULFILLMENTMETHODCD));
				this.messageTemplateId = cursor.getString(cursor.getColumnIndex(COLUMN_MESSAGETEMPLATEID));
				this.isActive = cursor.getInt(cursor.getColumnIndex(COLUMN_ISACTIVE)) == 0 ? false : true;
				// Dates are stored as ISO 8601 text by save()
				this.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDDTTM)));
				this.createdId = cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDID));
				String modified = cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDDTTM));
				// A NULL modified column reads as null, so a later save writes it back as NULL.
				this.modifiedDtTm = modified != null ? DateHelper.parseISO8601(modified) : null;
				this.modifiedId = cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDID));
				this.rowHash = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASH));
				this.rowHashProviderId = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASHPROVIDERID));
				this.isSystemDefined = cursor.getInt(cursor.getColumnIndex(COLUMN_ISSYSTEMDEFINED)) == 0 ? false : true;
				ret = true;
			}
		}
		catch (Exception ex)
		{
			// The exception is logged and false is returned, and the finally block still closes
			// the cursor.
			Log.e(TAG, "read failed", ex);
			return ret;
		}
		finally 
		{
			if (cursor != null) 
			{
				cursor.close();
			}
		}
		
		return ret;
	}
	
	@Override
	public boolean update(SQLiteDatabase transactionDatabase)
	{
		return save(transactionDatabase);
	}
		
	public boolean save(SQLiteDatabase transactionDatabase)
	{
		boolean ret = false;

		// Missing creation data is filled in on this object itself, so the defaults stay in memory
		// after the save as well.
		if (this.createdDtTm == null)
		{
			this.createdDtTm = new Date();
		}

		if (this.createdId == null)
		{
			this.createdId = "00000000-0000-0000-0000-000000000000";
		}

		SQLiteDatabase database = transactionDatabase;
		if (database == null)
		{
			database = DBManager.getDefaultDatabase();
		}

		// INSERT OR REPLACE replaces any existing row that conflicts on a unique key, which is why
		// create and update can share this statement.
		String sqlStmt = "INSERT OR REPLACE INTO 'ShareableContentFulfillmentMethod' (shareable_content_fulfillment_method_id, shareable_content_id, fulfillment_method_cd, message_template_id, active_ind, created_dt_tm, created_id, modified_dt_tm, modified_id, row_hash, row_hash_provider_id, system_defined_ind ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		
		SQLiteStatement stmt = database.compileStatement(sqlStmt);
		try
		{
			// Parameters are bound by position, 1 to 12, in the column order of the statement
			// above.
			stmt.bindString(1, this.shareableContentFulfillmentMethodId);
			stmt.bindString(2, this.shareableContentId);
			stmt.bindString(3, this.fulfillmentMethodCd);
			if (this.messageTemplateId != null)
			{
				stmt.bindString(4, this.messageTemplateId);
			}
			else
			{
				stmt.bindNull(4);
			}
			
			// Booleans are bound as the text "1" or "0", which read turns back into a boolean
			// through getInt.
			stmt.bindString(5, Integer.toString(this.isActive ? 1 : 0));
			stmt.bindString(6, DateHelper.formatISO8601(this.createdDtTm, false));
			stmt.bindString(7, this.createdId);
			
			if (this.modifiedDtTm != null)
			{
				stmt.bindString(8, DateHelper.formatISO8601(this.modifiedDtTm, false));
			}
			else
			{
				stmt.bindNull(8);
			}
			
			if (this.modifiedId != null)
			{
				stmt.bindString(9, this.modifiedId);
			}
			else
			{
				stmt.bindNull(9);
			}
			
			if (this.rowHash != null)
			{
				stmt.bindString(10, this.rowHash);
			}
			else
			{
				stmt.bindNull(10);
			}
			
			if (this.rowHashProviderId != null)
			{
				stmt.bindString(11, this.rowHashProviderId);
			}
			else
			{
				stmt.bindNull(11);
			}
			
			stmt.bindString(12, Integer.toString(this.isSystemDefined ? 1 : 0));
			// executeInsert returns the new row id, or -1 when the insert fails, which leaves ret
			// false.
			long ind = stmt.executeInsert();
			if (ind != -1)
			{
				ret = true;
			}
		}
		catch (Exception ex)
		{
			// Any exception from binding or executing is logged and gives false, and the finally
			// block still closes the statement.
			Log.e(TAG, "save failed", ex);
			return ret;
		}
		finally
		{
			if (stmt != null)
			{
				stmt.close();
			}
		}

		return ret;
	}
	
	@Override
	public boolean delete(SQLiteDatabase transactionDatabase)
	{
		boolean ret = false;
		SQLiteDatabase database = transactionDatabase;
		
		try
		{
			if (database == null)
			{
				database = DBManager.getDefaultDatabase();
			}
			
			// The WHERE text holds one placeholder, which is filled in on the next lines.
			String sqlStmt = String.format("DELETE FROM 'ShareableContentFulfillmentMethod' WHERE %s", PrimaryKeyWhereClause(this.shareableContentFulfillmentMethodId));
			SQLiteStatement stmt = database.compileStatement(sqlStmt);
			try
			{
				stmt.bindString(1, (this.shareableContentFulfillmentMethodId != null ? this.shareableContentFulfillmentMethodId : "null"));
				stmt.execute();
				// True means only that the statement ran, even if no row matched the id.
				ret = true;
			}
			finally
			{
				stmt.close();
			}
		}
		catch (Exception ex)
		{
			// Delete failed; ret stays false
			Log.e(TAG, "delete failed", ex);
		}
		
		return ret;
	}
	
	/**
	 * The argument does not appear in the returned text; the WHERE fragment is fixed and its
	 * single placeholder is bound by delete.
	 */
	private String PrimaryKeyWhereClause(String primaryKey)
	{
		String sb = "";
		// The key value is bound as a parameter by the caller
		sb += "shareable_content_fulfillment_method_id=? ";
		return sb;
	}
}
