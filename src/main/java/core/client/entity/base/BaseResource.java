/*
 * Maps one row of the Resource table to public fields and back, following the same pattern as the
 * Representative entity. read loads by key, and save writes all thirteen columns through INSERT OR
 * REPLACE. create and update both delegate to save, and delete removes the row matched by
 * PrimaryKeyWhereClause. A resource refers to a Document, a Slide and a parent resource, each
 * loaded lazily by a getAssociated method and cached until its key changes. The two list methods
 * work the other way: they build a query for child slides or child resources that reference this
 * resourceId and hand it to the matching manager's readAll.
 */
package core.client.entity.base;

import android.text.TextUtils;
import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.Document;
import core.client.entity.Resource;
import core.client.entity.ResourceManager;
import core.client.entity.Slide;
import core.client.entity.SlideManager;

import intouch.client.common.DBManager;
import intouch.client.common.entities.BaseEntity;
import intouch.client.common.interfaces.IUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class BaseResource extends BaseEntity
{
	private static final String TAG = BaseResource.class.getSimpleName();

	public static final String TABLE_NAME = "Resource";
	public static final String COLUMN_RESOURCEID = "resource_id";
	public static final String COLUMN_SLIDEID = "slide_id";
	public static final String COLUMN_DOCUMENTID = "document_id";
	public static final String COLUMN_PARENTRESOURCEID = "parent_resource_id";
	public static final String COLUMN_RESOURCECLASSCD = "resource_class_cd";
	public static final String COLUMN_ISACTIVE = "active_ind";
	public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
	public static final String COLUMN_CREATEDID = "created_id";
	public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
	public static final String COLUMN_MODIFIEDID = "modified_id";
	public static final String COLUMN_ROWHASH = "row_hash";
	public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
	public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";

	/**
	 * Thirteen persisted fields; save binds them in this order, and read, initialize and clear
	 * each handle exactly these.
	 */
	public String resourceId;
	public String slideId;
	public String documentId;
	public String parentResourceId;
	public String resourceClassCd;
	public boolean isActive;
	public Date createdDtTm;
	public String createdId;
	public Date modifiedDtTm;
	public String modifiedId;
	public String rowHash;
	public String rowHashProviderId;
	public boolean isSystemDefined;

	/**
	 * Caches filled by the getAssociated methods; each is reused only while its own id equals the
	 * matching foreign-key field above.
	 */
	public Document document;
	public BaseResource parentResource;
	public Slide slide;
	public IUser userContext;
	
	/**
	 * Gives slideId, documentId and resourceClassCd the same fixed id string as createdId, so
	 * save, which binds these columns with bindString, has a value for each on a fresh object.
	 * parentResourceId stays null and is stored as SQL NULL.
	 */
	public BaseResource()
	{
		this.createdDtTm = new Date();
		this.createdId = "00000000-0000-0000-0000-000000000000";
		this.resourceId = null;
		this.slideId = "00000000-0000-0000-0000-000000000000";
		this.documentId = "00000000-0000-0000-0000-000000000000";
		this.resourceClassCd = "00000000-0000-0000-0000-000000000000";
		this.createdId = "00000000-0000-0000-0000-000000000000";

	}

	/**
	 * Sets only the key, so unlike the no-argument constructor slideId, documentId and
	 * resourceClassCd start null; save fills in only createdDtTm and createdId.
	 */
	public BaseResource(String id)
	{
		this.resourceId = id;
	}

	public BaseResource(BaseEntity entityData)
	{
		// this() runs first, so the defaults remain when entityData is not a BaseResource and
		// initialize copies nothing.
		this();
		this.initialize(entityData);
	}
	
	
	/**
	 * Re-reads the Document whenever the cached one's documentId differs from this.documentId, for
	 * example after documentId is reassigned. The read result is ignored, so a missing row yields
	 * a Document with only its id set.
	 */
	public Document getAssociatedDocument(SQLiteDatabase transactionDatabase)
	{
		if ((null == this.document) || !TextUtils.equals(this.document.documentId, this.documentId))
		{
			this.document = new Document();
			this.document.documentId = this.documentId;
			this.document.read(null, transactionDatabase);
		}
		return this.document;
	}
	
	public BaseResource getAssociatedParentResource(SQLiteDatabase transactionDatabase)
	{
		// When parentResourceId is null, the first call still builds and caches a Resource with a
		// null key. Later calls keep returning it, because TextUtils.equals treats two nulls as
		// equal.
		if ((null == this.parentResource) || !TextUtils.equals(this.parentResource.resourceId, this.parentResourceId))
		{
			// The object is built as the concrete Resource type but held in the BaseResource
			// field.
			this.parentResource = new Resource();
			this.parentResource.resourceId = this.parentResourceId;
			this.parentResource.read(null, transactionDatabase);
		}
		return this.parentResource;
	}

	public Slide getAssociatedSlide(SQLiteDatabase transactionDatabase)
	{
		if ((null == this.slide) || !TextUtils.equals(this.slide.slideId, this.slideId))
		{
			this.slide = new Slide();
			this.slide.slideId = this.slideId;
			this.slide.read(null, transactionDatabase);
		}
		return this.slide;
	}
	/**
	 * Finds slides whose slide_resource_id is this resource's id. The id is quoted into the SQL
	 * with single quotes doubled, and a null id becomes the text 'null', matching only a key that
	 * is literally that word.
	 */
	public List<Slide> slidesBySlideResourceId(SQLiteDatabase transactionDatabase)
	{
		SlideManager mgr = new SlideManager();
		Class<Slide> clazz = Slide.class;
		String sql = "SELECT * FROM Slide WHERE ";
		String criteria = String.format("slide_resource_id = '%s'", null != this.resourceId ? this.resourceId.replace("'", "''") : null);
		sql += criteria;
		List<Slide> ret = mgr.readAll(clazz, sql, transactionDatabase);
		return ret;
	}
	
	/**
	 * Same pattern for child resources linked through parent_resource_id, with ResourceManager
	 * building Resource objects.
	 */
	public List<Resource> resourcesByParentResourceId(SQLiteDatabase transactionDatabase)
	{
		ResourceManager mgr = new ResourceManager();
		Class<Resource> clazz = Resource.class;
		String sql = "SELECT * FROM Resource WHERE ";
		String criteria = String.format("parent_resource_id = '%s'", null != this.resourceId ? this.resourceId.replace("'", "''") : null);
		sql += criteria;
		List<Resource> ret = mgr.readAll(clazz, sql, transactionDatabase);
		return ret;
	}

	/**
	 * Copies only the thirteen persisted fields, not the cached Document, Slide or parent, so an
	 * object built from another loads those again on first use.
	 */
	public void initialize(BaseEntity entityData)
	{
		if (entityData instanceof BaseResource)
		{
			BaseResource data = (BaseResource) entityData;

			this.resourceId = data.resourceId;
			this.slideId = data.slideId;
			this.documentId = data.documentId;
			this.parentResourceId = data.parentResourceId;
			this.resourceClassCd = data.resourceClassCd;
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
	 * Resets the persisted fields only; each getAssociated call later replaces its cached object
	 * once the cached id no longer matches the cleared key.
	 */
	public void clear()
	{
		this.resourceId = null;
		this.slideId = null;
		this.documentId = null;
		this.parentResourceId = null;
		this.resourceClassCd = null;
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
	 * Same lookup as in the representative read: id falls back to resourceId, and a found row
	 * overwrites all thirteen fields, including the key itself.
	 */
	public boolean read(String id, SQLiteDatabase transactionDatabase)
	{
		boolean ret = false;
		Cursor cursor = null;

		try
		{
			if (null == id)
			{
				id = this.resourceId;
			}

			if (null == transactionDatabase)
			{
				transactionDatabase = DBManager.getDefaultDatabase();
			}

			String selectQuery = "SELECT * FROM '" + TABLE_NAME + "' WHERE resource_id = ? ;";

			List<String> qBinds = new ArrayList<String>();

			if (null != id)
			{
				qBinds.add(id);
			}
			else if (null != this.resourceId)
			{
				qBinds.add(this.resourceId);
			}

			cursor = transactionDatabase.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));

			if (cursor.moveToFirst())
			{
				this.resourceId = cursor.getString(cursor.getColumnIndex(COLUMN_RESOURCEID));
				this.slideId = cursor.getString(cursor.getColumnIndex(COLUMN_SLIDEID));
				this.documentId = cursor.getString(cursor.getColumnIndex(COLUMN_DOCUMENTID));
				this.parentResourceId = cursor.getString(cursor.getColumnIndex(COLUMN_PARENTRESOURCEID));
				this.resourceClassCd = cursor.getString(cursor.getColumnIndex(COLUMN_RESOURCECLASSCD));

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

			// The key is formatted into the SQL text, so the quote doubling in
			// PrimaryKeyWhereClause is what keeps a quote in the id from ending the literal. ret
			// turns true once the statement runs, whether or not a row matched.
			String sqlStmt = String.format("DELETE FROM '%s' WHERE %s", TABLE_NAME, this.PrimaryKeyWhereClause(this.resourceId));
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
	 * INSERT OR REPLACE replaces an existing row with the same key in full, so every field, not
	 * just changed ones, must hold its intended value before this call.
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

		// Compiled before the try, so a compile error propagates to the caller instead of
		// returning false.
		SQLiteStatement stmt = transactionDatabase.compileStatement("INSERT OR REPLACE INTO '" + TABLE_NAME
				+ "' (resource_id, slide_id, document_id, parent_resource_id, resource_class_cd, active_ind, created_dt_tm, created_id, modified_dt_tm, modified_id, row_hash, row_hash_provider_id, system_defined_ind ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

		try
		{
			// x counts placeholders 1 to 13 in column-list order; parent_resource_id is the fourth
			// and the only one of the first five that may be bound as NULL.
			int x = 1;

			stmt.bindString(x++, this.resourceId);
			stmt.bindString(x++, this.slideId);
			stmt.bindString(x++, this.documentId);
			if (null != this.parentResourceId)
			{
				stmt.bindString(x++, this.parentResourceId);
			}
			else
			{
				stmt.bindNull(x++);
			}
			stmt.bindString(x++, this.resourceClassCd);
			// Booleans are written as the text 1 or 0, which read turns back into true for any
			// nonzero getInt.
			stmt.bindString(x++, Integer.toString(this.isActive ? 1 : 0));
			stmt.bindString(x++, DateHelper.formatISO8601(this.createdDtTm, false));
			stmt.bindString(x++, this.createdId);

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
	 *            Unused; the clause always matches the current resourceId.
	 * @return String The appropriate "WHERE" clause for a Key based UPDATE or
	 *         DELETE statement.
	 */
	private String PrimaryKeyWhereClause(String matchValue)
	{
		String clause = "";

		// Doubles single quotes in the id, so a'b becomes resource_id='a''b'; a null id makes the
		// clause compare against the text 'null'.
		clause += String.format("resource_id='%s' ", null != this.resourceId ? this.resourceId.replace("'", "''") : "null");

		return clause;
	}

}
