package core.client.entity.base;

import android.text.TextUtils;
import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.Bookmark;
import core.client.entity.BookmarkManager;
import core.client.entity.Document;
import core.client.entity.Presentation;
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

/**
 * Represents a single logical grouping of slides in a presentation. Provides methods for querying associated entities and
 * performing Create Read Update and Delete (CRUD) operations on the database.
 *
 */
public class BaseModule extends BaseEntity
{

    private static final String TAG = BaseModule.class.getSimpleName();

    /**
     * Provides access to the currently logged in user.
     */
    public IUser userContext;

    // CONSTANTS
    public static final String TABLE_NAME = "Module";
    /**
     * These names are looked up by read() and BaseModuleManager.buildObject, so each must match
     * the column name used in the INSERT text in save().
     */
    public static final String COLUMN_SEQUENCE = "sequence";
    public static final String COLUMN_ISVISIBLEINMENU = "visible_in_menu_ind";
    public static final String COLUMN_THUMBNAILDOCUMENTID = "thumbnail_document_id";
    public static final String COLUMN_ISACTIVE = "active_ind";
    public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
    public static final String COLUMN_CREATEDID = "created_id";
    public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
    public static final String COLUMN_MODIFIEDID = "modified_id";
    public static final String COLUMN_ROWHASH = "row_hash";
    public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
    public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";
    public static final String COLUMN_MODULEID = "module_id";
    public static final String COLUMN_PRESENTATIONID = "presentation_id";
    public static final String COLUMN_NAME = "name";

    // PROPERTIES
    public long sequence;
    public boolean isVisibleInMenu;
    public String thumbnailDocumentId;
    /**
     * Cache filled by getAssociatedThumbnailDocument(). It is not copied by initialize(), not
     * reset by clear() and never saved.
     */
    public Document thumbnailDocument;
    public boolean isActive;
    public Date createdDtTm;
    public String createdId;
    public String modifiedId;
    public Date modifiedDtTm;
    public String rowHash;
    public String rowHashProviderId;
    public boolean isSystemDefined;
    public String moduleId;
    public String presentationId;
    /**
     * Cache filled by getAssociatedPresentation(). Like thumbnailDocument, it is not copied by
     * initialize(), not reset by clear() and not persisted.
     */
    public Presentation presentation;
    public String name;

    /**
     * Default constructor
     */
    public BaseModule() {
        // moduleId is left null here, so a key must be assigned before save() or delete() can
        // target a row.
        this.createdDtTm = new Date();
        this.createdId = "00000000-0000-0000-0000-000000000000";
        this.moduleId = null;
        this.presentationId = "00000000-0000-0000-0000-000000000000";
    }

    /**
     * Creates a module identified by the given key; no other property is initialized.
     */
    public BaseModule(String ModuleId) {
        // Assign key
        this.moduleId = ModuleId;
    }

    /**
     * this() runs first, so when data is not a BaseModule the default values remain in place.
     */
    public BaseModule(BaseEntity data) {
        this();

        // Initialize data
        this.initialize(data);
    }

    // QUERY METHODS
    /**
     * Reads the presentation entity associated with the current Module.
     *
     * @param transactionDatabase  a database object to be used during a transaction. May be null.
     * @return an object of type Presentation
     */
    public Presentation getAssociatedPresentation(SQLiteDatabase transactionDatabase){
        // The cache is rebuilt when it is empty or its key differs from presentationId. The result
        // of read() is not checked, so the object created here is returned even when no row was
        // loaded.
        if (this.presentation == null || !TextUtils.equals(this.presentation.presentationId, this.presentationId)) {
            this.presentation = new Presentation();
            this.presentation.presentationId = this.presentationId;

            this.presentation.read(null, transactionDatabase);
        }

        return this.presentation;
    }

    /**
     * Gets the associated thumbnail document for the current Module.
     * @param transactionDatabase  a database object to be used during a transaction. May be null.
     * @return the object of type document
     */
    public Document getAssociatedThumbnailDocument(SQLiteDatabase transactionDatabase){
        // The same caching rule as getAssociatedPresentation applies, keyed on
        // thumbnailDocumentId. A failed read still returns the new Document holding only the key.
        if (this.thumbnailDocument == null || !TextUtils.equals(this.thumbnailDocument.documentId, this.thumbnailDocumentId)) {
            this.thumbnailDocument = new Document();
            this.thumbnailDocument.documentId = this.thumbnailDocumentId;

            this.thumbnailDocument.read(null, transactionDatabase);
        }

        return this.thumbnailDocument;
    }

    /**
     * Gets zero or more Slide instances associated with this Module.
     * @param transactionDatabase  a database object to be used during a transaction. May be null.
     * @return a list of data type slide
     */
    public List<Slide> slidesByModuleId(SQLiteDatabase transactionDatabase){
        // Create manager class to read the records
        SlideManager mgr = new SlideManager();

        // Build the query (single quotes in the key are escaped)
        String query = String.format("SELECT * FROM Slide WHERE %s", String.format("module_id = '%s'", this.moduleId != null ? this.moduleId.replace("'", "''") : null));

        // Execute the read query
        List<Slide> ret = mgr.readAll(Slide.class, query, transactionDatabase);

        // Return the results of the read query
        return ret;
    }

    /**
     * Gets zero or more Bookmark instances associated with this Module.
     * @param transactionDatabase  a database object to be used during a transaction. May be null.
     * @return a list of data type bookmark
     */
    public List<Bookmark> bookmarksByModuleId(SQLiteDatabase transactionDatabase){
        // Create manager class to read the records
        BookmarkManager mgr = new BookmarkManager();

        // Build the query (single quotes in the key are escaped)
        String query = String.format("SELECT * FROM Bookmark WHERE %s", String.format("module_id = '%s'", this.moduleId != null ? this.moduleId.replace("'", "''") : null));

        // Execute the read query
        List<Bookmark> ret = mgr.readAll(Bookmark.class, query, transactionDatabase);

        // Return the results of the read query
        return ret;
    }

    /**
     * If the entity type of the source object matches the entity type of this object, the source objects
     * properties are copied to this object's properties. This is used to quickly make a copy of an object.
     *
     * @param entityData the source entity
     */
    @Override
    public void initialize(BaseEntity entityData) {
        /// Type Check
        if (entityData instanceof BaseModule) {
            // Cast
            BaseModule data = (BaseModule)entityData;

            // ---------- PROPERTIES ---------- //
            this.moduleId = data.moduleId;
            // Only persisted columns are copied. Both objects then share the same Date instances,
            // and the cached presentation, thumbnailDocument and userContext keep their current
            // values.
            this.presentationId = data.presentationId;
            this.name = data.name;
            this.sequence = data.sequence;
            this.isVisibleInMenu = data.isVisibleInMenu;
            this.thumbnailDocumentId = data.thumbnailDocumentId;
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
     * Reset or initialize all entity level properties
     */
    public void clear() {

        // After clear(), save() fills createdDtTm and createdId again but binds whatever moduleId
        // holds.
        this.moduleId = null;
        this.presentationId = null;
        this.name = null;
        this.sequence = 0;
        this.isVisibleInMenu = false;
        this.thumbnailDocumentId = null;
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
     * Inserts the record defined by this object into the database.
     * @param transactionDatabase  a database object to be used during a transaction. May be null.
     * @return boolean (true on success, false otherwise)
     */

    @Override
    public boolean create(SQLiteDatabase transactionDatabase) {
        // create() and update() both go through save(), which uses INSERT OR REPLACE, so create()
        // on an existing key overwrites that row.
        return save(transactionDatabase);
    }

    /**
     * Retrieves the record defined by the ID parameter into this object.
     * @param id the primary key; the current module id is used when null
     * @param transactionDatabase  a database object to be used during a transaction. May be null.
     * @return boolean (true on success, false otherwise)
     */
    @Override
    public boolean read(String id, SQLiteDatabase transactionDatabase) {
        boolean ret = false;
        SQLiteDatabase database = transactionDatabase;
        Cursor cursor = null;

        try {
            // A null id means re-read this object's own row.
            if (id == null) {
                id = this.moduleId;
            }
            // Using the caller's database lets the read run inside the caller's open transaction.
            if (database == null) {
                database = DBManager.getDefaultDatabase();
            }

            String selectQuery = "SELECT * FROM 'Module' WHERE module_id = ? ;";
            List<String> qBinds = new ArrayList();
            if (id != null) {
                qBinds.add(id);
            } else if (this.moduleId != null) {
                qBinds.add(this.moduleId);
            }
            cursor = database.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));

            // Only the first matching row is loaded. With no match, every field is left as it was
            // and false is returned.
            if (cursor.moveToFirst()) {
                // ---------- PROPERTIES ---------- //
                this.moduleId = cursor.getString(cursor.getColumnIndex(BaseModule.COLUMN_MODULEID));
                this.presentationId = cursor.getString(cursor.getColumnIndex(BaseModule.COLUMN_PRESENTATIONID));
                this.name = cursor.getString(cursor.getColumnIndex(BaseModule.COLUMN_NAME));
                this.sequence = cursor.getLong(cursor.getColumnIndex(BaseModule.COLUMN_SEQUENCE));
                // Flags are stored as 1 or 0 by save(), and any nonzero value reads back as true.
                this.isVisibleInMenu = cursor.getInt(cursor.getColumnIndex(BaseModule.COLUMN_ISVISIBLEINMENU)) != 0;
                this.thumbnailDocumentId = cursor.getString(cursor.getColumnIndex(BaseModule.COLUMN_THUMBNAILDOCUMENTID));
                this.isActive = cursor.getInt(cursor.getColumnIndex(BaseModule.COLUMN_ISACTIVE)) != 0;
                // Dates are stored as ISO 8601 text by save()
                String createdValue = cursor.getString(cursor.getColumnIndex(BaseModule.COLUMN_CREATEDDTTM));
                // modified_dt_tm may be stored as NULL by save(), so both dates are parsed only
                // when present.
                this.createdDtTm = createdValue != null ? DateHelper.parseISO8601(createdValue) : null;
                this.createdId = cursor.getString(cursor.getColumnIndex(BaseModule.COLUMN_CREATEDID));
                String modifiedValue = cursor.getString(cursor.getColumnIndex(BaseModule.COLUMN_MODIFIEDDTTM));
                this.modifiedDtTm = modifiedValue != null ? DateHelper.parseISO8601(modifiedValue) : null;
                this.modifiedId = cursor.getString(cursor.getColumnIndex(BaseModule.COLUMN_MODIFIEDID));
                this.rowHash = cursor.getString(cursor.getColumnIndex(BaseModule.COLUMN_ROWHASH));
                this.rowHashProviderId = cursor.getString(cursor.getColumnIndex(BaseModule.COLUMN_ROWHASHPROVIDERID));
                this.isSystemDefined = cursor.getInt(cursor.getColumnIndex(BaseModule.COLUMN_ISSYSTEMDEFINED)) != 0;

                // ret becomes true only after every column is assigned. An exception part way
                // through leaves the earlier fields overwritten but returns false.
                ret = true;
            }
        } catch (Exception ex) {
            Log.e(TAG, "read failed", ex);
        } finally {
            // The cursor is closed on every path, including after a caught exception.
            if (cursor != null) {
                cursor.close();
            }
        }

        return ret;
    }

    /**
     * Updates the record defined by this object in the database.
     * @param transactionDatabase  a database object to be used during a transaction. May be null.
     * @return boolean (true on success, false otherwise)
     */
    @Override
    public boolean update(SQLiteDatabase transactionDatabase) {
        return save(transactionDatabase);
    }

    /**
     * Removes the record defined by this object from the database.
     * @param transactionDatabase  a database object to be used during a transaction. May be null.
     * @return boolean (true on success, false otherwise)
     */

    @Override
    public boolean delete(SQLiteDatabase transactionDatabase) {
        boolean ret = false;
        SQLiteDatabase database = transactionDatabase;
        SQLiteStatement stmt = null;

        try {
            if (database == null) {
                database = DBManager.getDefaultDatabase();
            }

            // The key is inlined into the SQL with single quotes doubled. True means the statement
            // ran, not that a row was removed.
            String sqlStmt = String.format("DELETE FROM 'Module' WHERE %s", PrimaryKeyWhereClause(this.moduleId));
            stmt = database.compileStatement(sqlStmt);
            stmt.execute();

            ret = true;
        } catch(Exception ex){
            Log.e(TAG, "Module delete failed", ex);
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }

        // Return the result of the delete
        return ret;
    }

    /**
     * Inserts a record if one is not found, otherwise, updates the record found using the primary key.
     * @param transactionDatabase  a database object to be used during a transaction. May be null.
     * @return boolean (true on success, false otherwise)
     */

    public boolean save(SQLiteDatabase transactionDatabase){
        boolean ret = false;

        // Perform auto property initialization
        if (createdDtTm == null) { createdDtTm = new Date(); }
        if (createdId == null) { createdId = "00000000-0000-0000-0000-000000000000"; }

        // Insert the database using the provided transaction (if any)
        SQLiteDatabase database = transactionDatabase;
        if (database == null) { database = DBManager.getDefaultDatabase();}

        // Create a compiled (pre-escaped) SQL statement
        SQLiteStatement stmt = database.compileStatement("INSERT OR REPLACE INTO 'Module' (module_id, presentation_id, name, sequence, visible_in_menu_ind, thumbnail_document_id, active_ind, created_dt_tm, created_id, modified_dt_tm, modified_id, row_hash, row_hash_provider_id, system_defined_ind ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        try{
            // BIND SQL statement
            // ---------- PROPERTIES ---------- //

            stmt.bindString(1, this.moduleId);
            stmt.bindString(2, this.presentationId);
            if(this.name != null) {
                stmt.bindString(3, this.name);
            } else {
                stmt.bindNull(3);
            }
            // Numbers and flags are bound as text. For example, sequence 12 binds "12" and a true
            // flag binds "1".
            stmt.bindString(4, Long.toString(this.sequence));
            stmt.bindString(5, Integer.toString(this.isVisibleInMenu ? 1 : 0));
            if(this.thumbnailDocumentId != null) {
                stmt.bindString(6, this.thumbnailDocumentId);
            } else {
                stmt.bindNull(6);
            }
            stmt.bindString(7, Integer.toString(this.isActive ? 1 : 0));
            // Dates are written as ISO 8601 text, the form read() and buildObject parse back.
            stmt.bindString(8, DateHelper.formatISO8601(this.createdDtTm, false));
            stmt.bindString(9, this.createdId);
            // Optional columns are bound as NULL when unset, so a replaced row loses any earlier
            // value in them.
            if(this.modifiedDtTm != null) {
                stmt.bindString(10, DateHelper.formatISO8601(this.modifiedDtTm, false));
            } else {
                stmt.bindNull(10);
            }
            if(this.modifiedId != null) {
                stmt.bindString(11, this.modifiedId);
            } else {
                stmt.bindNull(11);
            }
            if(this.rowHash!= null) {
                stmt.bindString(12, this.rowHash);
            } else {
                stmt.bindNull(12);
            }
            if(this.rowHashProviderId != null) {
                stmt.bindString(13, this.rowHashProviderId);
            } else {
                stmt.bindNull(13);
            }
            stmt.bindString(14, Integer.toString(this.isSystemDefined ? 1 : 0));

            // STORE
            if (stmt.executeInsert() != -1) {
                ret = true;
            }
        } catch (Exception e){
            Log.e(TAG, "Module save failed", e);
        } finally {
            // The statement is closed on every path once it has compiled.
            stmt.close();
        }

        return ret;
    }

    /**
     * Creates the WHERE clause used by queries to identify a particular database record.
     */
    private String PrimaryKeyWhereClause(String alias){
        // Builds text such as module_id='a''b' for the key a'b, with single quotes doubled so the
        // key stays inside the literal.
        String ret = "";
        ret += String.format("module_id='%s' ", this.moduleId != null ? this.moduleId.replace("'", "''") : "null");
        return ret;
    }
}
