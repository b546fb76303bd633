/*
 * Maps one row of the SQLCipher table IntegrationEntityMap to public fields and back. read loads a
 * row by primary key into this object, save writes all 23 columns with INSERT OR REPLACE, create
 * and update both call save, and delete removes the row matching the current key. Each database
 * method takes an optional transaction database and falls back to DBManager.getDefaultDatabase()
 * when it is null, so callers can group several writes in one transaction. Dates are stored as ISO
 * 8601 text through DateHelper, and booleans are stored as 1 or 0.
 */
package core.client.entity.base;

import android.util.Log;

import com.fennero.core.helpers.DateHelper;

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
 * <b>File Description:</b> A immediate child of Base Entity, for Integration entity map
 *
 */
public class BaseIntegrationEntityMap extends BaseEntity {
   

    // table name and columns
    public static final String TABLE_NAME = "IntegrationEntityMap";
    /**
     * read looks up cursor columns by these names, so they must match the table schema; save
     * spells the same names out again in its SQL text, so renaming a column means changing both
     * places.
     */
    public static final String COLUMN_INTEGRATIONENTITYMAPID = "integration_entity_map_id";
    public static final String COLUMN_ENTITYTYPECD = "entity_type_cd";
    public static final String COLUMN_ENTITYID = "entity_id";
    public static final String COLUMN_SYSTEMCD = "system_cd";
    public static final String COLUMN_SYSTEMID = "system_id";
    public static final String COLUMN_MAPPEDCONTENT = "mapped_content";
    public static final String COLUMN_LASTINSYNCDTTM = "last_in_sync_dt_tm";
    public static final String COLUMN_LASTINASSOCSYNCDTTM = "last_in_assoc_sync_dt_tm";
    public static final String COLUMN_LASTOUTSYNCDTTM = "last_out_sync_dt_tm";
    public static final String COLUMN_LASTOUTASSOCSYNCDTTM = "last_out_assoc_sync_dt_tm";
    public static final String COLUMN_OPERATIONID = "operation_id";
    public static final String COLUMN_PROCESSTOKENID = "process_token_id";
    public static final String COLUMN_ISENTITYDIRTY = "entity_dirty_ind";
    public static final String COLUMN_CARGO = "cargo";
    public static final String COLUMN_ISACTIVE = "active_ind";
    public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
    public static final String COLUMN_CREATEDID = "created_id";
    public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
    public static final String COLUMN_MODIFIEDID = "modified_id";
    public static final String COLUMN_HASHVALUE = "hash_value";
    public static final String COLUMN_ROWHASH = "row_hash";
    public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
    public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";
    
    
    /**
     * Primary key used by read, delete and save; because save uses INSERT OR REPLACE, saving two
     * objects with the same id leaves only the last one in the table.
     */
    public String integrationEntityMapId;
    public String entityTypeCd;
    public String entityId;
    public String systemCd;
    public String systemId;
    public String mappedContent;
    /**
     * The four sync timestamps are optional; save writes NULL for any that are unset, and read
     * turns the stored text back into Date values with DateHelper.
     */
    public Date lastInSyncDtTm;
    public Date lastInAssocSyncDtTm;
    public Date lastOutSyncDtTm;
    public Date lastOutAssocSyncDtTm;
    public String operationId;
    public String processTokenId;
    /**
     * Booleans are written as "1" or "0" and read back as true for any nonzero integer, so a
     * stored 2 would also load as true.
     */
    public boolean isEntityDirty;
    public String cargo;
    public boolean isActive;
    /**
     * save fills createdDtTm and createdId before writing when they are null, so a saved row
     * always has both values even after clear().
     */
    public Date createdDtTm;
    public String createdId;
    public Date modifiedDtTm;
    public String modifiedId;
    public String hashValue;
    public String rowHash;
    public String rowHashProviderId;
    public boolean isSystemDefined;
    
    /**
     * Not written to the database, not copied by initialize and not reset by clear, so it survives
     * every operation in this class.
     */
    public IUser userContext;

    /**
     * Log tag used by read, delete and save when they catch an exception.
     */
    private static final String TAG = BaseIntegrationEntityMap.class.getSimpleName();

    /**
     * Intialize us a default date so it wont be null, aint java grandd.
     */
    public BaseIntegrationEntityMap() {
        // Sets the created stamps up front so a new entity can be saved without the caller
        // supplying them; the id is left null.
        super();
        createdDtTm = new Date();
        createdId = "00000000-0000-0000-0000-000000000000";
        integrationEntityMapId = null;
        createdId = "00000000-0000-0000-0000-000000000000";

    }    

    /**
     * Intialize with a given primary key
     * @param id
     */
    public BaseIntegrationEntityMap(String id) {
        // Does not run the default constructor, so the created stamps stay null until save
        // supplies them; typically followed by read(null, db), which falls back to this id.
        integrationEntityMapId = id;
    }

    /**
     * Initialize an object.
     * @param data
     */
    public BaseIntegrationEntityMap(BaseEntity data) {
        // The default constructor runs first, so if data has another type and initialize copies
        // nothing, the object keeps its fresh created stamps.
        this();
        initialize(data);
    }

    /**
     * Copies each persisted field only when the argument is a BaseIntegrationEntityMap or a
     * subclass; a null or foreign argument fails the instanceof check and leaves this object
     * unchanged. Date fields are assigned by reference, so both objects then share the same Date
     * instances.
     */
    @Override
    public void initialize(final BaseEntity entityData) {
        // ensure we can cast it
        if (entityData instanceof BaseIntegrationEntityMap) {
            // cast it
            BaseIntegrationEntityMap data = (BaseIntegrationEntityMap) entityData;
            this.integrationEntityMapId = data.integrationEntityMapId;
            this.entityTypeCd = data.entityTypeCd;
            this.entityId = data.entityId;
            this.systemCd = data.systemCd;
            this.systemId = data.systemId;
            this.mappedContent = data.mappedContent;
            this.lastInSyncDtTm = data.lastInSyncDtTm;
            this.lastInAssocSyncDtTm = data.lastInAssocSyncDtTm;
            this.lastOutSyncDtTm = data.lastOutSyncDtTm;
            this.lastOutAssocSyncDtTm = data.lastOutAssocSyncDtTm;
            this.operationId = data.operationId;
            this.processTokenId = data.processTokenId;
            this.isEntityDirty = data.isEntityDirty;
            this.cargo = data.cargo;
            this.isActive = data.isActive;
            this.createdDtTm = data.createdDtTm;
            this.createdId = data.createdId;
            this.modifiedDtTm = data.modifiedDtTm;
            this.modifiedId = data.modifiedId;
            this.hashValue = data.hashValue;
            this.rowHash = data.rowHash;
            this.rowHashProviderId = data.rowHashProviderId;
            this.isSystemDefined = data.isSystemDefined;
        }
    }

    
    /**
     * Clear all data from the entity.
     */
    public void clear() {
        // Unlike the default constructor, this nulls the created stamps too; save restores them
        // with the current time and the constant id before writing.
        integrationEntityMapId = null;
        entityTypeCd = null;
        entityId = null;
        systemCd = null;
        systemId = null;
        mappedContent = null;
        lastInSyncDtTm = null;
        lastInAssocSyncDtTm = null;
        lastOutSyncDtTm = null;
        lastOutAssocSyncDtTm = null;
        operationId = null;
        processTokenId = null;
        isEntityDirty = false;
        cargo = null;
        isActive = false;
        createdDtTm = null;
        createdId = null;
        modifiedDtTm = null;
        modifiedId = null;
        hashValue = null;
        rowHash = null;
        rowHashProviderId = null;
        isSystemDefined = false;
    }

    @Override
    public boolean create(SQLiteDatabase transactionDatabase) {
        // create and update both go through save; INSERT OR REPLACE inserts a new id or overwrites
        // an existing row, so one path covers both.
        return save(transactionDatabase);
    }

    @Override
    public boolean read(final String id, SQLiteDatabase transactionDatabase) {
        Cursor cursor = null;
        // A caller-supplied database is used as given so the read joins the caller's transaction;
        // only a null one is replaced by the default.
        SQLiteDatabase database = transactionDatabase;
        try {
            // if no id passed in use our field
            String key = (id == null ? this.integrationEntityMapId : id);

            // attempt to get our db
            if (database == null) {
                database = DBManager.getDefaultDatabase();
            }

            // execute the read
            String selectQuery = "SELECT * FROM 'IntegrationEntityMap' WHERE integration_entity_map_id = ? ;";
            // create our bindings
            List<String> qBinds = new ArrayList<String>();
            // bind our primary key
            if (key != null) {
                // Only one value is ever added, which fills the single placeholder in the query;
                // the fallback to the field repeats the choice already made for key.
                qBinds.add(key);
            } else if (this.integrationEntityMapId != null) {
                qBinds.add(this.integrationEntityMapId);
            }
            // execute the query
            cursor = database.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));

            // move to first record
            if (cursor.moveToFirst()) {
                // populate the data
                this.integrationEntityMapId = cursor.getString(cursor.getColumnIndex(COLUMN_INTEGRATIONENTITYMAPID));
                this.entityTypeCd = cursor.getString(cursor.getColumnIndex(COLUMN_ENTITYTYPECD));
                this.entityId = cursor.getString(cursor.getColumnIndex(COLUMN_ENTITYID));
                this.systemCd = cursor.getString(cursor.getColumnIndex(COLUMN_SYSTEMCD));
                this.systemId = cursor.getString(cursor.getColumnIndex(COLUMN_SYSTEMID));
                this.mappedContent = cursor.getString(cursor.getColumnIndex(COLUMN_MAPPEDCONTENT));
                // Each date column is stored as text and parsed back with DateHelper.parseISO8601,
                // the counterpart of the formatISO8601 call in save.
                this.lastInSyncDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_LASTINSYNCDTTM)));
                this.lastInAssocSyncDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_LASTINASSOCSYNCDTTM)));
                this.lastOutSyncDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_LASTOUTSYNCDTTM)));
                this.lastOutAssocSyncDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_LASTOUTASSOCSYNCDTTM)));
                this.operationId = cursor.getString(cursor.getColumnIndex(COLUMN_OPERATIONID));
                this.processTokenId = cursor.getString(cursor.getColumnIndex(COLUMN_PROCESSTOKENID));
                // Any nonzero value loads as true; for example, the "1" that save writes for a
                // dirty entity reads back as true.
                this.isEntityDirty = (cursor.getInt(cursor.getColumnIndex(COLUMN_ISENTITYDIRTY)) == 0 ? false
                        : true);
                this.cargo = cursor.getString(cursor.getColumnIndex(COLUMN_CARGO));
                this.isActive = (cursor.getInt(cursor.getColumnIndex(COLUMN_ISACTIVE)) == 0 ? false : true);
                this.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDDTTM)));
                this.createdId = cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDID));
                this.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDDTTM)));
                this.modifiedId = cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDID));
                this.hashValue = cursor.getString(cursor.getColumnIndex(COLUMN_HASHVALUE));
                this.rowHash = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASH));
                this.rowHashProviderId = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASHPROVIDERID));
                this.isSystemDefined = (cursor.getInt(cursor.getColumnIndex(COLUMN_ISSYSTEMDEFINED)) == 0 ? false
                        : true);

                // Fields are overwritten only when a row matched; with no match the object keeps
                // its previous values and false is returned.
                return true;
            }

            return false;
        } catch (Exception ex) {
            // Any failure, including a missing column or bad date text, is logged and reported as
            // false; the finally block closes the cursor on every path.
            Log.e(TAG, "read failed", ex);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public boolean update(SQLiteDatabase transactionDatabase) {
        return save(transactionDatabase);
    }

    @Override
    public boolean delete(SQLiteDatabase transactionDatabase) {
        // A null argument means the statement runs on the default database, outside any caller
        // transaction.
        SQLiteDatabase database = transactionDatabase;
        SQLiteStatement stmt = null;
        try {
            if (database == null) {
                // open the database
                database = DBManager.getDefaultDatabase();
            }

            // create the delete statement
            String sqlStmt = "DELETE FROM 'IntegrationEntityMap' WHERE " + PrimaryKeyWhereClause(this.integrationEntityMapId);

            // compile the statement returning a statement that is valid
            // for the current database connection
            stmt = database.compileStatement(sqlStmt);

            // bind the primary key value
            stmt.bindString(1, this.integrationEntityMapId != null ? this.integrationEntityMapId : "null");

            // execute the statement we bound our data to
            stmt.execute();

            // done
            return true;

        }
        catch (Exception ex) {
            // Returns true whenever the statement runs without throwing, even if no row had the
            // given id; false only after a logged exception.
            Log.e(TAG, "delete failed", ex);
            return false;

        }
        finally {
            if (stmt != null) {
                // Closed in finally so the compiled statement is released on both the success and
                // the exception path.
                stmt.close();
            }
        }
    }

    /**
     * Save this entity to the database.
     * @return true if saved, false otherwise.
     */
    public boolean save(SQLiteDatabase transactionDatabase) {
        // Only a successful executeInsert sets this to true.
        boolean ret = false;
        SQLiteDatabase database = transactionDatabase;

        // These defaults keep the unconditional binds of createdDtTm and createdId below from
        // receiving null.
        if (createdDtTm == null) {
            createdDtTm = new Date();
        }

        if (createdId == null) {
            createdId = "00000000-0000-0000-0000-000000000000";
        }

        // open the database
        if (database == null) {
            // compileStatement is called before the try block, so an exception from it reaches the
            // caller instead of turning into a false return.
            database = DBManager.getDefaultDatabase();
        }

        // create the insert or replace statement
        String sqlStmt = "INSERT OR REPLACE INTO 'IntegrationEntityMap' (integration_entity_map_id, entity_type_cd, "
                + "entity_id, system_cd, system_id, mapped_content, last_in_sync_dt_tm, last_in_assoc_sync_dt_tm, "
                + "last_out_sync_dt_tm, last_out_assoc_sync_dt_tm, operation_id, process_token_id, entity_dirty_ind, "
                + "cargo, active_ind, created_dt_tm, created_id, modified_dt_tm, modified_id, hash_value, row_hash, "
                + "row_hash_provider_id, system_defined_ind ) VALUES "
                + "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        // compile the statement returning a statement that is valid
        // for the current database connection
        SQLiteStatement stmt = database.compileStatement(sqlStmt);
        
        // make sure we close it!
        try {

            // bind the data, binding is 1 indexed
            int index = 1;

            // create the record first
            stmt.bindString(index++, integrationEntityMapId);
            // Each optional field binds either its value or NULL, and index advances in both cases
            // so later values stay in their columns; for example, a null entityTypeCd puts NULL at
            // 2 and entityId still goes to 3.
            if (entityTypeCd != null) {
                stmt.bindString(index++, entityTypeCd);
            } else {
                stmt.bindNull(index++);
            }
            if (entityId != null) {
                stmt.bindString(index++, entityId);
            } else {
                stmt.bindNull(index++);
            }
            if (systemCd != null) {
                stmt.bindString(index++, systemCd);
            } else {
                stmt.bindNull(index++);
            }
            if (systemId != null) {
                stmt.bindString(index++, systemId);
            } else {
                stmt.bindNull(index++);
            }
            if (mappedContent != null) {
                stmt.bindString(index++, mappedContent);
            } else {
                stmt.bindNull(index++);
            }
            if (lastInSyncDtTm != null) {
                // The false argument is passed to every formatISO8601 call here, so all stored
                // dates share one text format for parseISO8601 in read.
                stmt.bindString(index++, DateHelper.formatISO8601(lastInSyncDtTm, false));
            } else {
                stmt.bindNull(index++);
            }
            if (lastInAssocSyncDtTm != null) {
                stmt.bindString(index++, DateHelper.formatISO8601(lastInAssocSyncDtTm, false));
            } else {
                stmt.bindNull(index++);
            }
            if (lastOutSyncDtTm != null) {
                stmt.bindString(index++, DateHelper.formatISO8601(lastOutSyncDtTm, false));
            } else {
                stmt.bindNull(index++);
            }
            if (lastOutAssocSyncDtTm != null) {
                stmt.bindString(index++, DateHelper.formatISO8601(lastOutAssocSyncDtTm, false));
            } else {
                stmt.bindNull(index++);
            }
            if (operationId != null) {
                stmt.bindString(index++, operationId);
            } else {
                stmt.bindNull(index++);
            }
            if (processTokenId != null) {
                stmt.bindString(index++, processTokenId);
            } else {
                stmt.bindNull(index++);
            }

            // Booleans are bound as the text "1" or "0"; read and the cursor's getInt turn them
            // back into integers.
            stmt.bindString(index++, Integer.toString(isEntityDirty ? 1 : 0));
            if (cargo != null) {
                stmt.bindString(index++, cargo);
            } else {
                stmt.bindNull(index++);
            }
            stmt.bindString(index++, Integer.toString(isActive ? 1 : 0));
            // Bound without a null check, relying on the defaults set at the top of this method.
            stmt.bindString(index++, DateHelper.formatISO8601(createdDtTm, false));
            stmt.bindString(index++, createdId);
            if (modifiedDtTm != null) {
                stmt.bindString(index++, DateHelper.formatISO8601(modifiedDtTm, false));
            } else {
                stmt.bindNull(index++);
            }
            if (modifiedId != null) {
                stmt.bindString(index++, modifiedId);
            } else {
                stmt.bindNull(index++);
            }
            if (hashValue != null) {
                stmt.bindString(index++, hashValue);
            } else {
                stmt.bindNull(index++);
            }
            if (rowHash != null) {
                stmt.bindString(index++, rowHash);
            } else {
                stmt.bindNull(index++);
            }
            if (rowHashProviderId != null) {
                stmt.bindString(index++, rowHashProviderId);
            } else {
                stmt.bindNull(index++);
            }
            // This is the 23rd bind, matching the 23 placeholders; adding a column means adding
            // both a placeholder and a bind in the same position.
            stmt.bindString(index++, Integer.toString(isSystemDefined ? 1 : 0));
            
            // execute
            long result = stmt.executeInsert();

            // check the success return code
            if (result != -1) {
                // executeInsert returns the new row id, or -1 when the insert did not happen.
                ret = true;
            } else {
                ret = false;
            }

        }
        catch (Exception ex) {
            // The error is logged, ret stays false, and the finally block still closes the
            // statement.
            Log.e(TAG, "save failed", ex);
        }
        finally {
            // clean up our statement
            stmt.close();
        }

        // Stays false if any bind or the execute throws; the exception is logged and the
        // statement is still closed.
        return ret;
    }

    /**
     * Helper for building the where clauses
     * @return
     */
    private String PrimaryKeyWhereClause(String id) {
        // Builds "integration_entity_map_id=? "; the id argument is not put into the text, and
        // delete binds the key to the placeholder instead.
        String pkWhere = "";
        pkWhere += String.format("%s=? ", BaseIntegrationEntityMap.COLUMN_INTEGRATIONENTITYMAPID);
        return pkWhere;
    }

}
