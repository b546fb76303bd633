/*
 * Holds one ShareableContent record as public fields mirroring the table's 22 columns, and reads
 * and writes that record through SQLCipher. read fills the fields from the row matching a key, and
 * save writes every field with INSERT OR REPLACE. create and update both call save, so the same
 * path serves new and existing rows. delete removes the row keyed by the object's own
 * shareableContentId, and three accessors load related rows from other tables through their
 * manager classes. Each database method falls back to DBManager's default connection when passed
 * null, and logs errors instead of throwing.
 */
package core.client.entity.base;

import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.EntityShareableContent;
import core.client.entity.EntityShareableContentManager;
import core.client.entity.ShareRequestItem;
import core.client.entity.ShareRequestItemManager;
import core.client.entity.ShareableContentFulfillmentMethod;
import core.client.entity.ShareableContentFulfillmentMethodManager;

import intouch.client.common.DBManager;
import intouch.client.common.entities.BaseEntity;
import intouch.client.common.interfaces.IUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class BaseShareableContent extends BaseEntity
{
    private static final String TAG = BaseShareableContent.class.getSimpleName();

    /**
     * Table name used by read, delete and save.
     */
    public static final String TABLE_NAME = "ShareableContent";
    /**
     * Column names as stored in the table. read uses these constants, while save and the accessors
     * spell the names out as literals, so a rename must change both places.
     */
    public static final String COLUMN_SHAREABLECONTENTID = "shareable_content_id";
    public static final String COLUMN_CONTENTENTITYTYPECD = "content_entity_type_cd";
    public static final String COLUMN_CONTENTENTITYID = "content_entity_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_THUMBNAILDOCUMENTID = "thumbnail_document_id";
    public static final String COLUMN_ISTHUMBNAILFROMCONTENT = "thumbnail_from_content_ind";
    public static final String COLUMN_VERSION = "version";
    public static final String COLUMN_MINIMUMVERSION = "minimum_version";
    public static final String COLUMN_EXTERNALSYSTEMVERSION = "external_system_version";
    public static final String COLUMN_ISREADYFOREDITING = "ready_for_editing_ind";
    public static final String COLUMN_CONTENTKEY = "content_key";
    public static final String COLUMN_OWNERID = "owner_id";
    public static final String COLUMN_ISACTIVE = "active_ind";
    public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
    public static final String COLUMN_CREATEDID = "created_id";
    public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
    public static final String COLUMN_MODIFIEDID = "modified_id";
    public static final String COLUMN_ROWHASH = "row_hash";
    public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
    public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";
	
    // Database Members
    public String shareableContentId;
    public String contentEntityTypeCd;
    public String contentEntityId;
    public String name;
    public String description;
    public String url;
    public String thumbnailDocumentId;
    /**
     * Indicator fields like this one are written as the text 1 or 0 and read back as true for any
     * nonzero value.
     */
    public boolean isThumbnailFromContent;
    /**
     * The three version fields are written as decimal strings and read back with getLong; a fresh
     * object holds 0 in each.
     */
    public long version;
    public long minimumVersion;
    public long externalSystemVersion;
    public boolean isReadyForEditing;
    public String contentKey;
    public String ownerId;
    public boolean isActive;
    /**
     * Stored as ISO 8601 text via DateHelper; the no-argument constructor sets it to the moment of
     * construction.
     */
    public Date createdDtTm;
    public String createdId;
    public Date modifiedDtTm;
    public String modifiedId;
    public String rowHash;
    public String rowHashProviderId;
    public boolean isSystemDefined;

    /**
     * Not a column: save, read, initialize and clear all leave it untouched.
     */
    public IUser userContext;
    
    // Methods
    public BaseShareableContent()
    {
        // Defaults the audit fields so a new object can be saved without setting them; save
        // applies the same defaults again if they are null.
        createdDtTm = new Date();
        createdId = "00000000-0000-0000-0000-000000000000";
        shareableContentId = null;
        createdId = "00000000-0000-0000-0000-000000000000";
    }
    /**
     * Sets only the key; createdDtTm and createdId stay null here, and save fills them in before
     * writing.
     */
    public BaseShareableContent(String entityId)
    {
        this.shareableContentId = entityId;
    }
    /**
     * Starts from the defaults of the no-argument constructor, then copies columns from dependency
     * when it is a BaseShareableContent; any other entity leaves those defaults in place.
     */
    public BaseShareableContent(BaseEntity dependency)
    {
        this();
        this.initialize(dependency);
    }
    
    // Accessors
    public List<ShareableContentFulfillmentMethod> shareableContentFulfillmentMethodsByShareableContentId(SQLiteDatabase cxn){
               ShareableContentFulfillmentMethodManager mgr = new ShareableContentFulfillmentMethodManager();
               Class<ShareableContentFulfillmentMethod> clazz = ShareableContentFulfillmentMethod.class;
               // Builds a filter on shareable_content_id with single quotes doubled, runs it
               // through the fulfillment method manager, and returns whatever readAll gives back,
               // which can be null. When this object's key is null, String.format writes the text
               // null inside the quotes, so the filter becomes shareable_content_id = 'null'.
               String query = String.format("SELECT * FROM %s WHERE %s", "ShareableContentFulfillmentMethod", String.format("%s = '%s'","shareable_content_id",escapeSql(this.shareableContentId)));
               List<ShareableContentFulfillmentMethod> ret = (List<ShareableContentFulfillmentMethod>)mgr.readAll(clazz,query,cxn);
               return ret;
    }
   
    public List<ShareRequestItem> shareRequestItemsByShareableContentId(SQLiteDatabase cxn){
               ShareRequestItemManager mgr = new ShareRequestItemManager();
               Class<ShareRequestItem> clazz = ShareRequestItem.class;
               // Same pattern as the fulfillment method accessor, against ShareRequestItem; the
               // passed connection, possibly null, goes straight to the manager.
               String query = String.format("SELECT * FROM %s WHERE %s", "ShareRequestItem", String.format("%s = '%s'","shareable_content_id",escapeSql(this.shareableContentId)));
               List<ShareRequestItem> ret = (List<ShareRequestItem>)mgr.readAll(clazz,query,cxn);
               return ret;
    }
   
    public List<EntityShareableContent> entityShareableContentsByShareableContentId(SQLiteDatabase cxn){
               EntityShareableContentManager mgr = new EntityShareableContentManager();
               Class<EntityShareableContent> clazz = EntityShareableContent.class;
               // Same quoted filter on shareable_content_id, this time over
               // EntityShareableContent.
               String query = String.format("SELECT * FROM %s WHERE %s", "EntityShareableContent", String.format("%s = '%s'","shareable_content_id",escapeSql(this.shareableContentId)));
               List<EntityShareableContent> ret = (List<EntityShareableContent>)mgr.readAll(clazz,query,cxn);
               return ret;
    }
   
    @Override
    public void initialize(BaseEntity dataSource)
    {
        // Copies all 22 column fields, including the Date references, which end up shared with the
        // source; userContext is not copied. A source of any other type changes nothing.
        if (dataSource instanceof BaseShareableContent)
        {
        	BaseShareableContent src = (BaseShareableContent)dataSource;
        	this.shareableContentId = src.shareableContentId;
        	this.contentEntityTypeCd = src.contentEntityTypeCd;
        	this.contentEntityId = src.contentEntityId;
        	this.name = src.name;
        	this.description = src.description;
        	this.url = src.url;
        	this.thumbnailDocumentId = src.thumbnailDocumentId;
        	this.isThumbnailFromContent = src.isThumbnailFromContent;
        	this.version = src.version;
        	this.minimumVersion = src.minimumVersion;
        	this.externalSystemVersion = src.externalSystemVersion;
        	this.isReadyForEditing = src.isReadyForEditing;
        	this.contentKey = src.contentKey;
        	this.ownerId = src.ownerId;
        	this.isActive = src.isActive;
        	this.createdDtTm = src.createdDtTm;
        	this.createdId = src.createdId;
        	this.modifiedDtTm = src.modifiedDtTm;
        	this.modifiedId = src.modifiedId;
        	this.rowHash = src.rowHash;
        	this.rowHashProviderId = src.rowHashProviderId;
        	this.isSystemDefined = src.isSystemDefined;
        }
    }
    
    /**
     * Resets every column field to null, false or 0. Unlike the constructor, it does not restore
     * the audit defaults; save supplies those later.
     */
    public void clear()
    {
	this.shareableContentId = null;
	this.contentEntityTypeCd = null;
	this.contentEntityId = null;
	this.name = null;
	this.description = null;
	this.url = null;
	this.thumbnailDocumentId = null;
	this.isThumbnailFromContent = false;
	this.version = 0L;
	this.minimumVersion = 0L;
	this.externalSystemVersion = 0L;
	this.isReadyForEditing = false;
	this.contentKey = null;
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
    
    @Override
    public boolean create(SQLiteDatabase cxn)
    {
        // Same as update: both end up in save's INSERT OR REPLACE, so create and update behave
        // identically.
        return save(cxn);
    }

    @Override
    public boolean read(String pkValue, SQLiteDatabase cxn)
    {
        boolean ret = false;
        SQLiteDatabase database = cxn;
        Cursor cursor = null;
        try 
        {
            // A null pkValue means reading by this object's current key.
            if (pkValue == null)
            {
                pkValue = this.shareableContentId;
            }
            if (database == null)
            {
                // With no connection given, the default database from DBManager is used.
                database = DBManager.getDefaultDatabase();
            }
            // The key is bound as a parameter rather than written into the SQL text.
            String selectQuery = "SELECT * FROM '"+BaseShareableContent.TABLE_NAME+"' WHERE shareable_content_id = ? ;";
            List<String> qBinds = new ArrayList<String>();
            // When both the argument and the object's key are null, nothing is added to qBinds for
            // the single placeholder.
            if (pkValue != null)
            {
                qBinds.add(pkValue);
            }else if (this.shareableContentId != null){
                qBinds.add(this.shareableContentId);
            }
            cursor = database.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));
            // Only the first matching row is used. Fields are overwritten only when a row is
            // found, so a miss leaves the object unchanged and returns false.
            if (cursor.moveToFirst()){
                this.shareableContentId = cursor.getString(cursor.getColumnIndex(BaseShareableContent.COLUMN_SHAREABLECONTENTID));
                this.contentEntityTypeCd = cursor.getString(cursor.getColumnIndex(BaseShareableContent.COLUMN_CONTENTENTITYTYPECD));
                this.contentEntityId = cursor.getString(cursor.getColumnIndex(BaseShareableContent.COLUMN_CONTENTENTITYID));
                this.name = cursor.getString(cursor.getColumnIndex(BaseShareableContent.COLUMN_NAME));
                this.description = cursor.getString(cursor.getColumnIndex(BaseShareableContent.COLUMN_DESCRIPTION));
                this.url = cursor.getString(cursor.getColumnIndex(BaseShareableContent.COLUMN_URL));
                this.thumbnailDocumentId = cursor.getString(cursor.getColumnIndex(BaseShareableContent.COLUMN_THUMBNAILDOCUMENTID));
                this.isThumbnailFromContent = cursor.getInt(cursor.getColumnIndex(BaseShareableContent.COLUMN_ISTHUMBNAILFROMCONTENT)) != 0;
                this.version = cursor.getLong(cursor.getColumnIndex(BaseShareableContent.COLUMN_VERSION));
                this.minimumVersion = cursor.getLong(cursor.getColumnIndex(BaseShareableContent.COLUMN_MINIMUMVERSION));
                this.externalSystemVersion = cursor.getLong(cursor.getColumnIndex(BaseShareableContent.COLUMN_EXTERNALSYSTEMVERSION));
                this.isReadyForEditing = cursor.getInt(cursor.getColumnIndex(BaseShareableContent.COLUMN_ISREADYFOREDITING)) != 0;
                this.contentKey = cursor.getString(cursor.getColumnIndex(BaseShareableContent.COLUMN_CONTENTKEY));
                this.ownerId = cursor.getString(cursor.getColumnIndex(BaseShareableContent.COLUMN_OWNERID));
                this.isActive = cursor.getInt(cursor.getColumnIndex(BaseShareableContent.COLUMN_ISACTIVE)) != 0;
                // Timestamps are stored as ISO 8601 text and parsed back through DateHelper.
                this.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseShareableContent.COLUMN_CREATEDDTTM)));
                this.createdId = cursor.getString(cursor.getColumnIndex(BaseShareableContent.COLUMN_CREATEDID));
                this.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseShareableContent.COLUMN_MODIFIEDDTTM)));
                this.modifiedId = cursor.getString(cursor.getColumnIndex(BaseShareableContent.COLUMN_MODIFIEDID));
                this.rowHash = cursor.getString(cursor.getColumnIndex(BaseShareableContent.COLUMN_ROWHASH));
                this.rowHashProviderId = cursor.getString(cursor.getColumnIndex(BaseShareableContent.COLUMN_ROWHASHPROVIDERID));
                this.isSystemDefined = cursor.getInt(cursor.getColumnIndex(BaseShareableContent.COLUMN_ISSYSTEMDEFINED)) != 0;

                ret = true;
            }
        }catch (Exception e){
            Log.e(TAG, "read failed", e);
            // On error the method returns false; the finally block still closes the cursor.
            return ret;
        }finally{
            if (cursor != null){
                cursor.close();
            }
        }
        return ret;
    }
    
    @Override
    public boolean update(SQLiteDatabase cxn)
    {
        return save(cxn);
    }
    @Override
    public boolean delete(SQLiteDatabase cxn)
    {
        boolean ret = false;
        SQLiteDatabase database = cxn; 
        try
        { 
            if (database == null)
            { 
                database = DBManager.getDefaultDatabase(); 
            } 
            // The key is written into the SQL text by PrimaryKeyWhereClause, not bound as a
            // parameter.
            String sqlStmt = String.format("DELETE FROM '%s' WHERE %s", TABLE_NAME,PrimaryKeyWhereClause(shareableContentId));
            SQLiteStatement stmt = database.compileStatement(sqlStmt); 
            try
            {
                stmt.execute(); 
            } finally {
                stmt.close();
            }
            // True means the statement ran without error, not that a matching row existed.
            ret = true; 
        }catch (Exception e){
            Log.e(TAG, "delete failed", e);
        }
        return ret;
    }
    
    public boolean save(SQLiteDatabase cxn)
    {
        boolean ret = false;

        // Audit defaults are filled in on the object itself, so after save the caller sees the
        // values that were written.
        if (this.createdDtTm == null)
        {
            this.createdDtTm = new Date();
        }
        // createdDtTm and createdId are later bound without a null branch, so these defaults give
        // columns 16 and 17 a value every time.
        if (this.createdId == null)
        {
            this.createdId = "00000000-0000-0000-0000-000000000000";
        }
        SQLiteDatabase database = cxn;
        // A null cxn means DBManager's default database.
        if (database == null)
        {
            database = DBManager.getDefaultDatabase();
        }
        
        // With INSERT OR REPLACE, a row that conflicts on a unique or primary key is deleted and
        // the new one inserted, so every column must be bound each time. The 22 column names and
        // placeholders must stay in the same order as the bind indexes below.
        String sqlStmt = "INSERT OR REPLACE INTO '" +  this.TABLE_NAME + "' (" + 
            "shareable_content_id, " + 
            "content_entity_type_cd, " + 
            "content_entity_id, " + 
            "name, " + 
            "description, " + 
            "url, " + 
            "thumbnail_document_id, " + 
            "thumbnail_from_content_ind, " + 
            "version, " + 
            "minimum_version, " + 
            "external_system_version, " + 
            "ready_for_editing_ind, " + 
            "content_key, " + 
            "owner_id, " + 
            "active_ind, " + 
            "created_dt_tm, " + 
            "created_id, " + 
            "modified_dt_tm, " + 
            "modified_id, " + 
            "row_hash, " + 
            "row_hash_provider_id, " + 
            "system_defined_ind )" + 
            " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        // Compiled before the try, so the finally that closes it runs only once compilation has
        // succeeded.
        SQLiteStatement stmt = database.compileStatement(sqlStmt);
        try
        {
            // shareable_content_id 
            stmt.bindString(1, this.shareableContentId);
            // content_entity_type_cd 
            if (this.contentEntityTypeCd != null)
                stmt.bindString(2, this.contentEntityTypeCd);
            else
                stmt.bindNull(2);
            // content_entity_id 
            if (this.contentEntityId != null)
                stmt.bindString(3, this.contentEntityId);
            else
                stmt.bindNull(3);
            // name 
            if (this.name != null)
                stmt.bindString(4, this.name);
            else
                stmt.bindNull(4);
            // description 
            if (this.description != null)
                stmt.bindString(5, this.description);
            else
                stmt.bindNull(5);
            // url 
            if (this.url != null)
                stmt.bindString(6, this.url);
            else
                stmt.bindNull(6);
            // thumbnail_document_id 
            if (this.thumbnailDocumentId != null)
                stmt.bindString(7, this.thumbnailDocumentId);
            else
                stmt.bindNull(7);
            // thumbnail_from_content_ind 
            stmt.bindString(8, Integer.toString(this.isThumbnailFromContent ? 1 : 0));
            // version 
            stmt.bindString(9,  Long.toString(this.version));
            // minimum_version 
            stmt.bindString(10,  Long.toString(this.minimumVersion));
            // external_system_version 
            stmt.bindString(11,  Long.toString(this.externalSystemVersion));
            // ready_for_editing_ind 
            stmt.bindString(12, Integer.toString(this.isReadyForEditing ? 1 : 0));
            // content_key 
            stmt.bindString(13, this.contentKey);
            // owner_id 
            if (this.ownerId != null)
                stmt.bindString(14, this.ownerId);
            else
                stmt.bindNull(14);
            // active_ind 
            stmt.bindString(15, Integer.toString(this.isActive ? 1 : 0));
            // created_dt_tm 
            stmt.bindString(16, DateHelper.formatISO8601(this.createdDtTm, false));
            // created_id 
            stmt.bindString(17, this.createdId);
            // modified_dt_tm 
            if (this.modifiedDtTm != null)
                stmt.bindString(18, DateHelper.formatISO8601(this.modifiedDtTm, false));
            else
                stmt.bindNull(18);
            // modified_id 
            if (this.modifiedId != null)
                stmt.bindString(19, this.modifiedId);
            else
                stmt.bindNull(19);
            // row_hash 
            if (this.rowHash != null)
                stmt.bindString(20, this.rowHash);
            else
                stmt.bindNull(20);
            // row_hash_provider_id 
            if (this.rowHashProviderId != null)
                stmt.bindString(21, this.rowHashProviderId);
            else
                stmt.bindNull(21);
            // system_defined_ind 
            stmt.bindString(22, Integer.toString(this.isSystemDefined ? 1 : 0));

            // Booleans went in as the strings 1 and 0, and numbers as decimal strings.
            // executeInsert returns the new row id, or -1 when the insert did not happen.
            long insertedId = stmt.executeInsert();
            if (insertedId != -1)
            {
                ret = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "save failed", e);
            // Exceptions are logged and reported as false; the statement is still closed in
            // finally.
            return ret;
        } finally {
            stmt.close();
        }
        return ret;
    }
    
    private String PrimaryKeyWhereClause(String pkValue)
    {
        String ret = "";
	// Built from this object's shareableContentId with quotes doubled. When that is null, the
	// quoted text null is used instead, giving shareable_content_id='null'.
	ret += String.format("shareable_content_id='%s' ", (this.shareableContentId != null ? escapeSql(this.shareableContentId) : "null"));
        return ret;
    }

    // Doubles single quotes so the value can sit inside a quoted SQL literal
    private static String escapeSql(String value)
    {
        // Example: O'Brien becomes O''Brien, which SQLite reads back as O'Brien inside a quoted
        // literal; null passes through as null.
        return value != null ? value.replace("'", "''") : null;
    }
}
