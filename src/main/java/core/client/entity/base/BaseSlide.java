/*
 * Maps one row of the Slide table onto public fields and back, through a SQLCipher database. read
 * loads a row by primary key, save writes every column with INSERT OR REPLACE (create and update
 * both go through it), and delete removes the row matching slideId. The getAssociated methods
 * lazily load the Module, Resource and Document named by the foreign-key fields and cache them,
 * and the cascaded fetches query child tables by slide_id through their manager classes. Every
 * database method takes an optional transaction database and falls back to DBManager's default
 * database when it is null, so callers can group several calls into one transaction.
 */
package core.client.entity.base;

import android.text.TextUtils;
import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.Bookmark;
import core.client.entity.BookmarkManager;
import core.client.entity.Document;
import core.client.entity.Measure;
import core.client.entity.MeasureManager;
import core.client.entity.Resource;
import core.client.entity.ResourceManager;

import intouch.client.common.DBManager;
import intouch.client.common.entities.BaseEntity;
import intouch.client.common.interfaces.IUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class BaseSlide extends BaseEntity {

    private static final String TAG = BaseSlide.class.getSimpleName();

    public static final String TABLE_NAME = "Slide";

    //PRIMARY KEY DECLARATION
    public static final String COLUMN_SLIDEID = "slide_id";

    //ALL COLUMN DECLARATIONS
    public static final String COLUMN_MODULEID = "module_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_SEQUENCE = "sequence";
    public static final String COLUMN_MEDIATYPECD = "media_type_cd";
    public static final String COLUMN_THUMBNAILDOCUMENTID = "thumbnail_document_id";
    public static final String COLUMN_SLIDERESOURCEID = "slide_resource_id";
    public static final String COLUMN_BOOKMARKNAME = "bookmark_name";
    public static final String COLUMN_ISFEATURED = "featured_ind";
    public static final String COLUMN_ISACTIVE = "active_ind";
    public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
    public static final String COLUMN_CREATEDID = "created_id";
    public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
    public static final String COLUMN_MODIFIEDID = "modified_id";
    public static final String COLUMN_ROWHASH = "row_hash";
    public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
    public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";


    /**
     * Primary key; it is null after the no-argument constructor and must be set before save,
     * delete or a key-less read.
     */
    public String slideId;
    public String moduleId;
    public String name;
    /**
     * Bound as decimal text by save (3 becomes "3") and read back with getLong.
     */
    public long sequence;
    public String mediaTypeCd;
    public String thumbnailDocumentId;
    public String slideResourceId;
    public String bookmarkName;
    /**
     * Stored as 1 or 0; on read any nonzero value becomes true.
     */
    public boolean isFeatured;
    public boolean isActive;
    /**
     * Written by save as ISO 8601 text and parsed back by read.
     */
    public Date createdDtTm;
    public String createdId;
    public Date modifiedDtTm;
    public String modifiedId;
    /**
     * Only carried between the row and this object; nothing in this class computes or checks it.
     */
    public String rowHash;
    public String rowHashProviderId;
    public boolean isSystemDefined;

    //ASSOCIATIONS
    // Built in getter members to access single instances of the associated and related entities
    public core.client.entity.Module module;
    public Resource slideResource;
    /**
     * Cache for getAssociatedThumbnailDocument; it is reloaded when its documentId no longer
     * equals thumbnailDocumentId.
     */
    public Document thumbnailDocument;

    // A local copy of the UserContext
    public IUser userContext;



    //CONSTRUCTOR
    public BaseSlide() {
        // Creation time defaults to the moment of construction, so a new slide saved unchanged
        // records when it was built.
        this.createdDtTm = new Date();
        this.createdId = "00000000-0000-0000-0000-000000000000";
        this.slideId = null;
        this.moduleId = "00000000-0000-0000-0000-000000000000";
        this.createdId = "00000000-0000-0000-0000-000000000000";

    }

    /**
     * Does not run the no-argument constructor, so createdDtTm, createdId and moduleId start null;
     * save later fills createdDtTm and createdId, but moduleId stays null unless set.
     */
    public BaseSlide(String primaryKey){
        this.slideId = primaryKey;

    }
    public BaseSlide(BaseEntity data){
        // Defaults are applied first, so if data is not a BaseSlide the defaults are kept and
        // nothing is copied.
        this();
        this.initialize(data);
    }


    //AUTOMATION METHODS
    // Built in getter methods to return the associated related items of this entity



    public core.client.entity.Module getAssociatedModule(SQLiteDatabase transactionDatabase){

        // Reloads when nothing is cached or when moduleId was changed after the last load, e.g.
        // cached module "A" but moduleId now "B" triggers a fresh read. The result of read is not
        // checked, so the new object is returned whether or not a row was found.
        if(module == null || !TextUtils.equals(module.moduleId, this.moduleId) || this.module == null) {
            module = new core.client.entity.Module();

            module.moduleId = this.moduleId;
            // The id is set on the new object first and null is passed as the key.
            module.read(null, transactionDatabase);
        }


        return module;

    }



    public Resource getAssociatedSlideResource(SQLiteDatabase transactionDatabase){

        // Same caching rule as getAssociatedModule, keyed on slideResourceId.
        if(slideResource == null || !TextUtils.equals(slideResource.resourceId, this.slideResourceId) || this.slideResource == null) {
            slideResource = new Resource();

            slideResource.resourceId = this.slideResourceId;
            slideResource.read(null, transactionDatabase);
        }


        return slideResource;

    }



    public Document getAssociatedThumbnailDocument(SQLiteDatabase transactionDatabase){

        // Same caching rule as getAssociatedModule, keyed on thumbnailDocumentId.
        if(thumbnailDocument == null || !TextUtils.equals(thumbnailDocument.documentId, this.thumbnailDocumentId) || this.thumbnailDocument == null) {
            thumbnailDocument = new Document();

            thumbnailDocument.documentId = this.thumbnailDocumentId;
            thumbnailDocument.read(null, transactionDatabase);
        }


        return thumbnailDocument;

    }





    //CASCADED FETCH METHODS
    //Each of the cascaded methods build a new ObjectManager and query on the related 'child'
    // tables in order to associate the appropriate reference to the parent entity

    public List<Resource> resourcesBySlideId(SQLiteDatabase transactionDatabase){
        ResourceManager mgr = new ResourceManager();
        Class<Resource> c = Resource.class;
        // The id is embedded as a quoted literal with single quotes doubled, so slideId "a'b"
        // gives slide_id = 'a''b'. If slideId is null, the formatted text is slide_id = 'null',
        // which compares against the string null.
        String query = String.format("SELECT * FROM Resource WHERE %s", String.format("slide_id = '%s'", escapeSqlLiteral(this.slideId)));

        List<Resource> ret = mgr.readAll(c, query, transactionDatabase);
        return ret;
    }


    public List<Bookmark> bookmarksBySlideId(SQLiteDatabase transactionDatabase){
        BookmarkManager mgr = new BookmarkManager();
        Class<Bookmark> c = Bookmark.class;
        // Built the same way as the Resource query, against the Bookmark table.
        String query = String.format("SELECT * FROM Bookmark WHERE %s", String.format("slide_id = '%s'", escapeSqlLiteral(this.slideId)));

        List<Bookmark> ret = mgr.readAll(c, query, transactionDatabase);
        return ret;
    }


    public List<Measure> measuresBySlideId(SQLiteDatabase transactionDatabase){
        MeasureManager mgr = new MeasureManager();
        Class<Measure> c = Measure.class;
        // Built the same way as the Resource query, against the Measure table.
        String query = String.format("SELECT * FROM Measure WHERE %s", String.format("slide_id = '%s'", escapeSqlLiteral(this.slideId)));

        List<Measure> ret = mgr.readAll(c, query, transactionDatabase);
        return ret;
    }




    //OBJECT MANAGEMENT

    @Override
    public void initialize(BaseEntity entityData) {
        // Copies only the column fields; associations and userContext are left as they were, and
        // any other entity type is ignored.
        if(entityData instanceof BaseSlide){
            BaseSlide data = (BaseSlide) entityData;
            this.slideId = data.slideId;
            this.moduleId = data.moduleId;
            this.name = data.name;
            this.sequence = data.sequence;
            this.mediaTypeCd = data.mediaTypeCd;
            this.thumbnailDocumentId = data.thumbnailDocumentId;
            this.slideResourceId = data.slideResourceId;
            this.bookmarkName = data.bookmarkName;
            this.isFeatured = data.isFeatured;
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
     * Resets column fields to Java defaults only; cached associations and userContext are kept.
     */
    public void clear(){
        this.slideId = null;
        this.moduleId = null;
        this.name = null;
        this.sequence = 0;
        this.mediaTypeCd = null;
        this.thumbnailDocumentId = null;
        this.slideResourceId = null;
        this.bookmarkName = null;
        this.isFeatured = false;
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
    public boolean create(SQLiteDatabase transactionDatabase) {
        // Goes through INSERT OR REPLACE, so creating with an existing slideId replaces that row
        // instead of failing.
        return save(transactionDatabase);
    }
    @Override
    public boolean read(String primaryKey, SQLiteDatabase transactionDatabase){
        boolean ret = false;
        SQLiteDatabase database = transactionDatabase;
        Cursor cursor = null;
        try {

            String selectQuery;
            List<String> qBinds = new ArrayList<>();
            // A null key means "reload this slide", using the id already on the object.
            if (primaryKey == null)
                primaryKey = this.slideId;

            if (database == null) {
                database = DBManager.getDefaultDatabase();
            }

            // The key is bound as a parameter rather than concatenated into the SQL.
            selectQuery = "SELECT * FROM '" + TABLE_NAME + "' WHERE " + COLUMN_SLIDEID + " = " + "?" + " ;";

            // If both the argument and slideId are null, no value is bound for the placeholder.
            if (primaryKey != null)
                qBinds.add(primaryKey);

            else if (this.slideId != null) {

                if (this.slideId != null)
                    qBinds.add(this.slideId);

            }

            String[] binds = qBinds.toArray(new String[qBinds.size()]);
            cursor = database.rawQuery(selectQuery, binds);
            // Only the first row is used. When no row matches, the fields keep their previous
            // values and false is returned.
            if(cursor.moveToFirst()) {
                this.slideId = cursor.getString(cursor.getColumnIndex(COLUMN_SLIDEID));
                this.moduleId = cursor.getString(cursor.getColumnIndex(COLUMN_MODULEID));
                this.name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
                this.sequence = cursor.getLong(cursor.getColumnIndex(COLUMN_SEQUENCE));
                this.mediaTypeCd = cursor.getString(cursor.getColumnIndex(COLUMN_MEDIATYPECD));
                this.thumbnailDocumentId = cursor.getString(cursor.getColumnIndex(COLUMN_THUMBNAILDOCUMENTID));
                this.slideResourceId = cursor.getString(cursor.getColumnIndex(COLUMN_SLIDERESOURCEID));
                this.bookmarkName = cursor.getString(cursor.getColumnIndex(COLUMN_BOOKMARKNAME));
                // Any nonzero stored value maps to true.
                this.isFeatured = cursor.getInt(cursor.getColumnIndex(COLUMN_ISFEATURED))==0?false:true;
                this.isActive = cursor.getInt(cursor.getColumnIndex(COLUMN_ISACTIVE))==0?false:true;
                // Dates are stored as ISO 8601 text by save()
                String created = cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDDTTM));
                // A NULL date column stays null instead of being passed to the parser.
                this.createdDtTm = created != null ? DateHelper.parseISO8601(created) : null;
                this.createdId = cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDID));
                String modified = cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDDTTM));
                this.modifiedDtTm = modified != null ? DateHelper.parseISO8601(modified) : null;
                this.modifiedId = cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDID));
                this.rowHash = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASH));
                this.rowHashProviderId = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASHPROVIDERID));
                this.isSystemDefined = cursor.getInt(cursor.getColumnIndex(COLUMN_ISSYSTEMDEFINED))==0?false:true;

                ret = true;
            }
        }catch (Exception ex){
            // Errors from the query or from parsing are logged and reported as false, so fields
            // may be partly overwritten when this happens mid-row.
            Log.e(TAG, "Failed to read slide", ex);
        }
        finally {
            // Runs on both success and failure, so the cursor is always released.
            if(cursor!=null){
                cursor.close();
            }

        }
        return ret;

    }
    @Override
    public boolean update(SQLiteDatabase transactionDatabase) {
        return save(transactionDatabase);
    }
    @Override
    public boolean delete(SQLiteDatabase transactionDatabase) {
        boolean ret = false;
        SQLiteDatabase database = transactionDatabase;

        try
        {
            if (database == null)
                database = DBManager.getDefaultDatabase();

            // The WHERE clause is built from this.slideId, so the object must hold the id of the
            // row to remove.
            String sqlStmt = String.format("DELETE FROM '" + TABLE_NAME + "' WHERE %s", PrimaryKeyWhereClause(slideId));
            SQLiteStatement stmt = database.compileStatement(sqlStmt);
            try {
                stmt.execute();
            } finally {
                stmt.close();
            }
            // True means the statement ran, not that a row existed; deleting a missing id still
            // returns true.
            ret = true;
        }
        catch(Exception ex)
        {
            Log.e(TAG, "Failed to delete slide", ex);
        }
        return ret;
    }
    public boolean save(SQLiteDatabase transactionDatabase) {
        boolean ret = false;
        // Fills creation defaults before binding, because createdDtTm and createdId are bound
        // without null checks below.
        if(this.createdDtTm==null) this.createdDtTm=new Date();
        if(this.createdId==null) this.createdId="00000000-0000-0000-0000-000000000000";
        SQLiteDatabase database = transactionDatabase;
        if (database == null)
            database = DBManager.getDefaultDatabase();
        // Compiled outside the try, so a failure here propagates to the caller instead of
        // returning false. The column list, the seventeen placeholders and the bind indexes 1 to
        // 17 must stay in the same order when a column is added.
        SQLiteStatement stmt = database.compileStatement("INSERT OR REPLACE INTO '" + TABLE_NAME + "' ("+COLUMN_SLIDEID+", "+COLUMN_MODULEID+", "+COLUMN_NAME+", "+COLUMN_SEQUENCE+", "+COLUMN_MEDIATYPECD+", "+COLUMN_THUMBNAILDOCUMENTID+", "+COLUMN_SLIDERESOURCEID+", "+COLUMN_BOOKMARKNAME+", "+COLUMN_ISFEATURED+", "+COLUMN_ISACTIVE+", "+COLUMN_CREATEDDTTM+", "+COLUMN_CREATEDID+", "+COLUMN_MODIFIEDDTTM+", "+COLUMN_MODIFIEDID+", "+COLUMN_ROWHASH+", "+COLUMN_ROWHASHPROVIDERID+", "+COLUMN_ISSYSTEMDEFINED+" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        try
        {
            // slideId, moduleId and createdId are bound directly, while optional columns switch to
            // bindNull when null.
            stmt.bindString(1, this.slideId);
            stmt.bindString(2, this.moduleId);
            if(this.name != null)
                stmt.bindString(3, this.name);
            else
                stmt.bindNull(3);
            stmt.bindString(4, Long.toString(this.sequence));
            if(this.mediaTypeCd != null)
                stmt.bindString(5, this.mediaTypeCd);
            else
                stmt.bindNull(5);
            if(this.thumbnailDocumentId != null)
                stmt.bindString(6, this.thumbnailDocumentId);
            else
                stmt.bindNull(6);
            if(this.slideResourceId != null)
                stmt.bindString(7, this.slideResourceId);
            else
                stmt.bindNull(7);
            if(this.bookmarkName != null)
                stmt.bindString(8, this.bookmarkName);
            else
                stmt.bindNull(8);
            // Booleans are written as "1" or "0", matching the nonzero test used when reading.
            stmt.bindString(9, Integer.toString(this.isFeatured?1:0));
            stmt.bindString(10, Integer.toString(this.isActive?1:0));
            // Always present because of the default set at the top of this method; modifiedDtTm is
            // optional and may be NULL.
            stmt.bindString(11, DateHelper.formatISO8601(this.createdDtTm, false));
            stmt.bindString(12, this.createdId);
            if(this.modifiedDtTm != null)
                stmt.bindString(13, DateHelper.formatISO8601(this.modifiedDtTm, false));
            else
                stmt.bindNull(13);
            if(this.modifiedId != null)
                stmt.bindString(14, this.modifiedId);
            else
                stmt.bindNull(14);
            if(this.rowHash != null)
                stmt.bindString(15, this.rowHash);
            else
                stmt.bindNull(15);
            if(this.rowHashProviderId != null)
                stmt.bindString(16, this.rowHashProviderId);
            else
                stmt.bindNull(16);
            stmt.bindString(17, Integer.toString(this.isSystemDefined?1:0));
            // executeInsert returns the new row id, or -1 on failure, which becomes a false
            // result.
            long _id = stmt.executeInsert();
            if(_id != -1)
                ret = true;
        }
        catch(Exception ex)
        {
            Log.e(TAG, "save failed", ex);
        }
        finally
        {
            // Closes the statement on both the success and the exception path.
            stmt.close();
        }
        return ret;

    }

    /**
     * The argument is ignored; the clause always uses this.slideId. For slideId "x'y" it yields
     * slide_id='x''y', and for null it yields slide_id='null'.
     */
    private String PrimaryKeyWhereClause(String primaryKey){
        StringBuilder sb = new StringBuilder();

        sb.append(String.format("%s='%s' ", COLUMN_SLIDEID, this.slideId != null ? escapeSqlLiteral(this.slideId) : "null"));

        return sb.toString();
    }

    // Doubles single quotes so the value can sit inside a quoted SQL literal
    private static String escapeSqlLiteral(String value){
        // Null passes through unchanged so callers can format it as text.
        return value == null ? null : value.replace("'", "''");
    }


}
