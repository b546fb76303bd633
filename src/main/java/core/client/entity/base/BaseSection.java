/*
 * Maps one row of the Section table onto public fields and persists it. read loads a row by
 * primary key, save writes every column with INSERT OR REPLACE, create and update both just call
 * save, and delete removes the row whose key is in sectionId. Each operation uses the transaction
 * database it is given or, when that is null, the default database from DBManager, so several
 * calls can share one transaction. getAssociatedFolder lazily loads and caches the parent Folder,
 * and sectionItemsBySectionId queries the SectionItem rows that point at this section. Database
 * errors are logged and reported as false rather than thrown, except where noted.
 */
package core.client.entity.base;

import android.text.TextUtils;
import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.Folder;
import core.client.entity.SectionItem;
import core.client.entity.SectionItemManager;

import intouch.client.common.DBManager;
import intouch.client.common.entities.BaseEntity;
import intouch.client.common.interfaces.IUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class BaseSection extends BaseEntity {

    // Table Name:
    public static final String TABLE_NAME = "Section";

    // Table Columns:
    public static final String COLUMN_SECTIONID = "section_id"; // <PK>
    public static final String COLUMN_FOLDERID = "folder_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_SEQUENCE = "sequence";
    public static final String COLUMN_ISHIDDEN = "hidden_ind";
    public static final String COLUMN_ISACTIVE = "active_ind";
    public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
    public static final String COLUMN_CREATEDID = "created_id";
    public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
    public static final String COLUMN_MODIFIEDID = "modified_id";
    public static final String COLUMN_ROWHASH = "row_hash";
    public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
    public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";

    private static final String TAG = BaseSection.class.getSimpleName();

    public String sectionId;
    public String folderId;
    public String name;
    public long sequence;
    public boolean isHidden;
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
     * Cache for getAssociatedFolder; initialize does not copy it and clear does not reset it.
     */
    public Folder folder;

    /**
     * Constructor
     */
    public BaseSection() {
        // Starts with a creation time of now and fixed default ids for createdId and folderId, and
        // leaves sectionId null, so the caller must assign the key before save.
        createdDtTm = new Date();
        createdId = "00000000-0000-0000-0000-000000000000";
        sectionId = null;
        folderId = "00000000-0000-0000-0000-000000000000";
        createdId = "00000000-0000-0000-0000-000000000000";
    }

    /**
     * Constructor
     */
    public BaseSection(String primaryKey) {
        // Sets only the key; createdDtTm and createdId stay null until save fills them in, and
        // folderId stays null.
        sectionId = primaryKey;
    }

    public BaseSection(BaseEntity data) {
        // Runs the default constructor first, so fields keep their defaults when data is not a
        // BaseSection and initialize copies nothing.
        this();
        this.initialize(data);
    }

    /**
     * Gets the associated Folder by FolderId, if it exists else instantiates, reads and returns data
     */
    public Folder getAssociatedFolder(SQLiteDatabase transactionDatabase) {
        // Reloads when nothing is cached or when folderId has changed since the cached folder was
        // loaded, e.g. folderId moved from A to B. TextUtils.equals treats two nulls as equal, so
        // a null folderId matching a cached null id reuses the cache.
        if (folder == null || !TextUtils.equals(folder.folderId, folderId)) {
            folder = new Folder();
            folder.folderId = folderId;
            // The boolean from read is not checked, so the folder is cached and returned whatever
            // read reports.
            folder.read(null, transactionDatabase);
        }
        return folder;
    }

    /**
     * Gets the SectionItems belonging to this section
     */
    public List<SectionItem> sectionItemsBySectionId (SQLiteDatabase transactionDatabase) {
        SectionItemManager sectionItemManager = new SectionItemManager();
        // The key is written into the SQL as a quoted literal with each single quote doubled, so
        // O'Neil becomes 'O''Neil'; a null sectionId is formatted as the text null, giving
        // section_id = 'null'.
        final String query = String.format("SELECT * FROM SectionItem WHERE %s",
                String.format("%s = '%s'", BaseSectionItem.COLUMN_SECTIONID,
                        sectionId != null ? sectionId.replace("'", "''") : null));
        List<SectionItem> securedLinks = sectionItemManager.readAll(SectionItem.class, query, transactionDatabase);
        return securedLinks;
    }

    @Override
    public void initialize(BaseEntity entityData) {
        // Any other entity type leaves every field unchanged; userContext and folder are never
        // copied.
        if(entityData instanceof BaseSection){
            BaseSection data = (BaseSection)entityData;
            sectionId = data.sectionId;
            folderId = data.folderId;
            name = data.name;
            sequence = data.sequence;
            isHidden = data.isHidden;
            isActive = data.isActive;
            createdDtTm = data.createdDtTm;
            createdId = data.createdId;
            modifiedDtTm = data.modifiedDtTm;
            modifiedId = data.modifiedId;
            rowHash = data.rowHash;
            rowHashProviderId = data.rowHashProviderId;
            isSystemDefined = data.isSystemDefined;
        }
    }

    /**
     * Resets the row fields to null, zero or false; userContext and the cached folder are kept.
     */
    public void clear() {
        sectionId = null;
        folderId = null;
        name = null;
        sequence = 0;
        isHidden = false;
        isActive = false;
        createdDtTm = null;
        createdId = null;
        modifiedDtTm = null;
        modifiedId = null;
        rowHash = null;
        rowHashProviderId = null;
        isSystemDefined = false;
    }

    @Override
    public boolean create(SQLiteDatabase transactionDatabase) {
        return this.save(transactionDatabase);
    }

    @Override
    public boolean read(String primaryKey, SQLiteDatabase transactionDatabase) {
        // Any exception is logged and reported as false.
        boolean retval = false;
        Cursor cursor = null;
        SQLiteDatabase database = transactionDatabase;
        try {
            // With no key argument the current sectionId is used, and on a match sectionId is
            // overwritten with the stored value.
            if(null == primaryKey) {
                primaryKey = sectionId;
            }
            if(null == database){
                database = DBManager.getDefaultDatabase();
            }
            String selectQuery = "SELECT * FROM 'Section' WHERE section_id = ? ;";
            List<String> qBinds = new ArrayList<>();
            if (primaryKey != null) {
                qBinds.add(primaryKey);
            }
            else if( sectionId != null) {
                qBinds.add(sectionId);
            }

            // The key is passed as a bind argument, so unlike delete no quote escaping is needed.
            cursor = database.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));
            // Only the first row is read; if none matches, the fields stay as they were and false
            // is returned.
            if(cursor.moveToFirst()) {
                sectionId = cursor.getString(cursor.getColumnIndex(COLUMN_SECTIONID));
                folderId = cursor.getString(cursor.getColumnIndex(COLUMN_FOLDERID));
                name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
                sequence = cursor.getLong(cursor.getColumnIndex(COLUMN_SEQUENCE));
                isHidden = cursor.getInt(cursor.getColumnIndex(COLUMN_ISHIDDEN)) != 0;
                isActive= cursor.getInt(cursor.getColumnIndex(COLUMN_ISACTIVE)) != 0;
                createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDDTTM)));
                createdId = cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDID));
                modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDDTTM)));
                modifiedId = cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDID));
                rowHash = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASH));
                rowHashProviderId = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASHPROVIDERID));
                isSystemDefined = cursor.getInt(cursor.getColumnIndex(COLUMN_ISSYSTEMDEFINED)) != 0;
                retval=true;
            }
        }catch (Exception e){
            Log.e(TAG, "read failed", e);
        }finally{
            if(null != cursor){
                cursor.close();
            }
        }
        return retval;
    }

    @Override
    public boolean update(SQLiteDatabase transactionDatabase) {
        return this.save(transactionDatabase);
    }

    @Override
    public boolean delete(SQLiteDatabase transactionDatabase) {
        boolean retval = false;
        SQLiteDatabase database = transactionDatabase;
        SQLiteStatement stmt = null;
        try {
            if(null == database) {
                database = DBManager.getDefaultDatabase();
            }
            // Returns true once the statement runs, even when no row matched the key, because
            // execute reports no row count.
            String sqlStmt = String.format("DELETE FROM 'Section' WHERE %s", PrimaryKeyWhereClause(sectionId));
            stmt = database.compileStatement(sqlStmt);
            stmt.execute();
            retval = true;
        }catch (Exception e){
            Log.e(TAG, "delete failed", e);
        }finally{
            if(null != stmt){
                stmt.close();
            }
        }
        return retval;
    }

    /**
     * Fills in a missing createdDtTm and createdId on this object before binding, so those columns
     * are never written as null.
     */
    public boolean save(SQLiteDatabase transactionDatabase){
        boolean retval = false;
        SQLiteDatabase database = transactionDatabase;
        if(createdDtTm == null) {
            createdDtTm = new Date();
        }
        if(createdId == null) {
            createdId = "00000000-0000-0000-0000-000000000000";
        }
        if(null == database){
            database = DBManager.getDefaultDatabase();
        }
        // compileStatement sits outside the try, so a failure to compile propagates to the caller
        // instead of returning false. INSERT OR REPLACE lets save both insert a new section and
        // overwrite the row that already has this section_id.
        SQLiteStatement stmt = database.compileStatement("INSERT OR REPLACE INTO 'Section' (section_id, folder_id, name, sequence, hidden_ind, active_ind, created_dt_tm, created_id, modified_dt_tm, modified_id, row_hash, row_hash_provider_id, system_defined_ind ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        try {
            // The key and folderId are bound with no null check; a null there makes bindString
            // throw, and the catch turns that into false.
            stmt.bindString(1, sectionId);
            stmt.bindString(2, folderId);

            if(name != null) {
                stmt.bindString(3, name);
            }
            else {
                stmt.bindNull(3);
            }

            // Numbers and flags are bound as text: sequence 12 becomes 12 as a string and isHidden
            // true becomes 1, which read later decodes with getLong and getInt.
            stmt.bindString(4, Long.toString(sequence));
            stmt.bindString(5, Integer.toString(isHidden ? 1: 0));
            stmt.bindString(6, Integer.toString(isActive ? 1: 0));
            stmt.bindString(7, DateHelper.formatISO8601(createdDtTm, false));
            stmt.bindString(8, createdId);

            if(modifiedDtTm != null){
                stmt.bindString(9, DateHelper.formatISO8601(modifiedDtTm, false));
            }
            else {
                stmt.bindNull(9);
            }

            if(modifiedId != null) {
                stmt.bindString(10, modifiedId);
            }
            else {
                stmt.bindNull(10);
            }

            if(rowHash != null) {
                stmt.bindString(11, rowHash);
            }
            else {
                stmt.bindNull(11);
            }

            if(rowHashProviderId != null) {
                stmt.bindString(12, rowHashProviderId);
            }
            else {
                stmt.bindNull(12);
            }

            stmt.bindString(13, Integer.toString(isSystemDefined ? 1: 0));
            // executeInsert returns the new row id, or -1 when no row was written, so only -1
            // counts as failure.
            if(stmt.executeInsert() != -1) {
                retval=true;
            }
        } catch(Exception e) {
            Log.e(TAG, "save failed", e);
        } finally {
            // Closed on every path after compilation, including when binding throws.
            stmt.close();
        }
        return retval;
    }
    /**
     * Builds the WHERE text for delete from the sectionId field, doubling single quotes: a'b gives
     * section_id='a''b', and a null key gives section_id='null'.
     */
    private String PrimaryKeyWhereClause(String primaryKeyValue) {
        String whereClause = "";
        whereClause += String.format("section_id='%s' ", this.sectionId != null ? this.sectionId.replace("'", "''") : "null");
        return whereClause;
    }
}
