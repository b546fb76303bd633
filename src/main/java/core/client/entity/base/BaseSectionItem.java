/*
 * Maps one row of the SectionItem table, which ties a section to an entity by type code and id,
 * onto public fields and persists it. read fetches a row by section_item_id, save writes all
 * fifteen columns with INSERT OR REPLACE, create and update are both aliases of save, and delete
 * removes the row keyed by the current sectionItemId. Every operation takes an optional
 * transaction database and falls back to DBManager's default when it is null. getAssociatedSection
 * follows sectionId to the parent Section and caches it. Errors are logged and reported as false,
 * except that a failure in save's compile step is thrown.
 */
package core.client.entity.base;

import android.text.TextUtils;
import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.Section;

import intouch.client.common.DBManager;
import intouch.client.common.entities.BaseEntity;
import intouch.client.common.interfaces.IUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class BaseSectionItem extends BaseEntity {

    // Table Name:
    public static final String TABLE_NAME = "SectionItem";

    // Table Columns:
    public static final String COLUMN_SECTIONITEMID = "section_item_id"; // <PK>
    public static final String COLUMN_SECTIONID = "section_id";
    public static final String COLUMN_ENTITYTYPECD = "entity_type_cd";
    public static final String COLUMN_ENTITYID = "entity_id";
    public static final String COLUMN_SEQUENCE = "sequence";
    public static final String COLUMN_ISPREBUNDLED = "prebundled_ind";
    public static final String COLUMN_EXTERNALSYSTEMCD = "external_system_cd";
    public static final String COLUMN_ISACTIVE = "active_ind";
    public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
    public static final String COLUMN_CREATEDID = "created_id";
    public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
    public static final String COLUMN_MODIFIEDID = "modified_id";
    public static final String COLUMN_ROWHASH = "row_hash";
    public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
    public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";

    private static final String TAG = BaseSectionItem.class.getSimpleName();

    public String sectionItemId;
    public String sectionId;
    public String entityTypeCd;
    public String entityId;
    public long sequence;
    public boolean isPrebundled;
    public String externalSystemCd;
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
     * Cache behind getAssociatedSection, left untouched by initialize and clear.
     */
    public Section section;

    /**
     * Constructor
     */
    public BaseSectionItem() {
        // Sets the creation time to now and gives createdId and sectionId a fixed default id;
        // sectionItemId stays null and must be set before save.
        createdDtTm = new Date();
        createdId = "00000000-0000-0000-0000-000000000000";
        sectionItemId = null;
        sectionId = "00000000-0000-0000-0000-000000000000";
        createdId = "00000000-0000-0000-0000-000000000000";
    }

    /**
     * Constructor
     */
    public BaseSectionItem(String primaryKey) {
        // Only the key is set here, so save later supplies createdDtTm and createdId, while
        // sectionId remains null.
        sectionItemId = primaryKey;
    }

    public BaseSectionItem(BaseEntity data) {
        // Defaults come from the no-argument constructor and survive wherever data has nothing to
        // copy, as when it is not a BaseSectionItem.
        this();
        this.initialize(data);
    }

    /**
     * Gets the associated Section by SectionId, if it exists else instantiates, reads and returns data
     */
    public Section getAssociatedSection(SQLiteDatabase transactionDatabase) {
        // A new Section is read only when none is cached or the cached one belongs to a different
        // sectionId; with both ids null, TextUtils.equals reports a match and the cache is kept.
        if (section == null || !TextUtils.equals(section.sectionId, sectionId)) {
            section = new Section();
            section.sectionId = sectionId;
            // The boolean result of read is ignored, so the section is cached and returned
            // whatever read reports.
            section.read(null, transactionDatabase);
        }
        return section;
    }

    @Override
    public void initialize(BaseEntity entityData) {
        // Copies every row field from another BaseSectionItem; any other type is ignored, and
        // userContext and section are not copied.
        if(entityData instanceof BaseSectionItem) {
            BaseSectionItem data = (BaseSectionItem) entityData;
            sectionItemId = data.sectionItemId;
            sectionId = data.sectionId;
            entityTypeCd = data.entityTypeCd;
            entityId = data.entityId;
            sequence = data.sequence;
            isPrebundled = data.isPrebundled;
            externalSystemCd = data.externalSystemCd;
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
     * Returns each row field to null, 0 or false without touching userContext or the cached
     * section.
     */
    public void clear() {
        sectionItemId = null;
        sectionId = null;
        entityTypeCd = null;
        entityId = null;
        sequence = 0;
        isPrebundled = false;
        externalSystemCd = null;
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
            // A null key argument falls back to sectionItemId; a matching row then overwrites
            // sectionItemId with the stored value.
            if(null == primaryKey) {
                primaryKey = sectionItemId;
            }
            if(null == database){
                database = DBManager.getDefaultDatabase();
            }
            String selectQuery = "SELECT * FROM 'SectionItem' WHERE section_item_id = ? ;";
            List<String> qBinds = new ArrayList<>();
            if (primaryKey != null) {
                qBinds.add(primaryKey);
            }
            else if( sectionItemId != null) {
                qBinds.add(sectionItemId);
            }

            // The key goes in as a bind argument rather than being spliced into the SQL text, so
            // it needs no quote escaping.
            cursor = database.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));
            // Only the first matching row is used; with no match, the fields are left as they were
            // and false comes back.
            if(cursor.moveToFirst()) {
                sectionItemId = cursor.getString(cursor.getColumnIndex(COLUMN_SECTIONITEMID));
                sectionId = cursor.getString(cursor.getColumnIndex(COLUMN_SECTIONID));
                entityTypeCd = cursor.getString(cursor.getColumnIndex(COLUMN_ENTITYTYPECD));
                entityId = cursor.getString(cursor.getColumnIndex(COLUMN_ENTITYID));
                sequence = cursor.getLong(cursor.getColumnIndex(COLUMN_SEQUENCE));
                // Indicator columns decode nonzero as true, so a stored 1 gives true and 0 gives
                // false.
                isPrebundled = cursor.getInt(cursor.getColumnIndex(COLUMN_ISPREBUNDLED)) != 0;
                externalSystemCd = cursor.getString(cursor.getColumnIndex(COLUMN_EXTERNALSYSTEMCD));
                isActive = cursor.getInt(cursor.getColumnIndex(COLUMN_ISACTIVE)) != 0;
                // Timestamps are read as ISO 8601 text, the form save writes through
                // DateHelper.formatISO8601.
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
        try {
            if(null == database) {
                database = DBManager.getDefaultDatabase();
            }
            // The row is chosen by the current sectionItemId field with single quotes doubled, not
            // by a bind argument.
            String sqlStmt = String.format("DELETE FROM 'SectionItem' WHERE %s", PrimaryKeyWhereClause(sectionItemId));
            SQLiteStatement stmt = database.compileStatement(sqlStmt);
            // The inner finally closes the statement even if execute throws, before the outer
            // catch logs the error and returns false.
            try {
                stmt.execute();
            } finally {
                stmt.close();
            }
            // True means the statement ran, not that a row existed; execute gives no count of
            // deleted rows.
            retval = true;
        }catch (Exception e){
            Log.e(TAG, "delete failed", e);
        }
        return retval;
    }

    /**
     * A missing createdDtTm or createdId is set on the object itself before binding, so a later
     * read sees the same values that were written.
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
        // Because this compile call is outside the try, an exception here reaches the caller
        // rather than becoming false. INSERT OR REPLACE inserts a new item or overwrites the row
        // with the same section_item_id.
        SQLiteStatement stmt = database.compileStatement("INSERT OR REPLACE INTO 'SectionItem' (section_item_id, section_id, entity_type_cd, entity_id, sequence, prebundled_ind, external_system_cd, active_ind, created_dt_tm, created_id, modified_dt_tm, modified_id, row_hash, row_hash_provider_id, system_defined_ind ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        try {
            // These two ids skip the null check used for the optional columns; a null makes
            // bindString throw and save returns false.
            stmt.bindString(1, sectionItemId);
            stmt.bindString(2, sectionId);

            if(entityTypeCd != null) {
                stmt.bindString(3, entityTypeCd);
            }
            else {
                stmt.bindNull(3);
            }

            if(entityId != null) {
                stmt.bindString(4, entityId);
            }
            else {
                stmt.bindNull(4);
            }

            // Numeric and boolean values are bound as strings: sequence 3 becomes 3 as text and
            // isPrebundled true becomes 1.
            stmt.bindString(5, Long.toString(sequence));
            stmt.bindString(6, Integer.toString(isPrebundled ? 1: 0));

            if(externalSystemCd != null) {
                stmt.bindString(7, externalSystemCd);
            }
            else {
                stmt.bindNull(7);
            }

            stmt.bindString(8, Integer.toString(isActive ? 1: 0));
            stmt.bindString(9, DateHelper.formatISO8601(createdDtTm, false));
            stmt.bindString(10, createdId);

            if(modifiedDtTm != null){
                stmt.bindString(11, DateHelper.formatISO8601(modifiedDtTm, false));
            }
            else {
                stmt.bindNull(11);
            }

            if(modifiedId != null) {
                stmt.bindString(12, modifiedId);
            }
            else {
                stmt.bindNull(12);
            }

            if(rowHash != null) {
                stmt.bindString(13, rowHash);
            }
            else {
                stmt.bindNull(13);
            }

            if(rowHashProviderId != null) {
                stmt.bindString(14, rowHashProviderId);
            }
            else {
                stmt.bindNull(14);
            }

            stmt.bindString(15, Integer.toString(isSystemDefined ? 1: 0));
            // executeInsert yields the row id or -1; anything other than -1 counts as a successful
            // write.
            if(stmt.executeInsert() != -1) {
                retval=true;
            }
        } catch(Exception e) {
            Log.e(TAG, "save failed", e);
        } finally {
            // Runs on every path after the statement compiles, so a binding error does not leave
            // it open.
            stmt.close();
        }
        return retval;
    }
    /**
     * Produces the delete condition from sectionItemId, doubling quotes: x'y becomes
     * section_item_id='x''y', and null becomes section_item_id='null'.
     */
    private String PrimaryKeyWhereClause(String primaryKeyValue) {
        String whereClause = "";
        whereClause += String.format("section_item_id='%s' ", this.sectionItemId != null ? this.sectionItemId.replace("'", "''") : "null");
        return whereClause;
    }
}
