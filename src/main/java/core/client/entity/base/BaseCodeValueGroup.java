package core.client.entity.base;

import android.text.TextUtils;
import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.CodeSet;
import core.client.entity.CodeValue;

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
 * Row of the CodeValueGroup table and its SQL mapping. create and update both go through save,
 * which inserts or replaces by code_value_group_id. read, save and delete use the default database
 * when given null. read and delete report failure as false; save does so for everything after
 * compiling its statement.
 */
public class BaseCodeValueGroup extends BaseEntity {

    /**
     * Constant containing the SQL name of the table.
     */
    public static final String TABLE_NAME = "CodeValueGroup";

    /**
     * Constant containing the name of the code value group id column in the database.
     */
    public static final String COLUMN_CODEVALUEGROUPID = "code_value_group_id";

    /**
     * Constant containing the name of the code set id column in the database.
     */
    public static final String COLUMN_CODESETID = "code_set_id";

    /**
     * Constant containing the name of the filter code value id column in the database.
     */
    public static final String COLUMN_FILTERCODEVALUEID = "filter_code_value_id";

    /**
     * Constant containing the name of the name column in the database.
     */
    public static final String COLUMN_NAME = "name";

    /**
     * Constant containing the name of the display column in the database.
     */
    public static final String COLUMN_DISPLAY = "display";

    /**
     * Constant containing the name of the description column in the database.
     */
    public static final String COLUMN_DESCRIPTION = "description";

    /**
     * Constant containing the name of the is user defined column in the database.
     */
    public static final String COLUMN_ISUSERDEFINED = "user_defined_ind";

    /**
     * Constant containing the name of the is active column in the database.
     */
    public static final String COLUMN_ISACTIVE = "active_ind";

    /**
     * Constant containing the name of the created dt tm column in the database.
     */
    public static final String COLUMN_CREATEDDTTM = "created_dt_tm";

    /**
     * Constant containing the name of the created id column in the database.
     */
    public static final String COLUMN_CREATEDID = "created_id";

    /**
     * Constant containing the name of the modified dt tm column in the database.
     */
    public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";

    /**
     * Constant containing the name of the modified id column in the database.
     */
    public static final String COLUMN_MODIFIEDID = "modified_id";

    /**
     * Constant containing the name of the row hash column in the database.
     */
    public static final String COLUMN_ROWHASH = "row_hash";

    /**
     * Constant containing the name of the row hash provider id column in the database.
     */
    public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";

    /**
     * Constant containing the name of the is system defined column in the database.
     */
    public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";

    /**
     * Store for the log.
     */
    private static final String TAG = BaseCodeValueGroup.class.getSimpleName();

    /**
     * Primary key. read, save and delete all match rows on this value.
     */
    public String codeValueGroupId;

    public String codeSetId;

    /**
     * Optional. save stores SQL NULL when this is null.
     */
    public String filterCodeValueId;

    public String name;

    public String display;

    public String description;

    /**
     * Boolean flags are written as "1" or "0" and read back as true for any nonzero value.
     */
    public boolean isUserDefined;

    public boolean isActive;

    public Date createdDtTm;

    public String createdId;

    public Date modifiedDtTm;

    public String modifiedId;

    public String rowHash;

    public String rowHashProviderId;

    public boolean isSystemDefined;

    /**
     * The context of the current end user.
     */
    public IUser userContext;

    /**
     * Caches for the two getAssociated methods. initialize does not copy them and clear does not
     * reset them.
     */
    public CodeSet codeSet;

    public CodeValue filterCodeValue;

    /**
     * Consructor.
     */
    public BaseCodeValueGroup()
    {
        super();

        // These defaults give save non-null values for columns it binds without a null check.
        // codeValueGroupId stays null and must be set before saving.
        this.createdDtTm = new Date();
        this.createdId = "00000000-0000-0000-0000-000000000000";
        this.codeValueGroupId = null;
        this.codeSetId = "00000000-0000-0000-0000-000000000000";
        this.createdId = "00000000-0000-0000-0000-000000000000";
    }

    /**
     * Constructor.
     * @param primaryKey - value of the primary key.
     */
    public BaseCodeValueGroup(String primaryKey)
    {
        // Leaves createdDtTm, createdId and codeSetId null. save fills in the two created fields
        // but not codeSetId.
        super();

        this.codeValueGroupId = primaryKey;
    }

    /**
     * Constructor.
     * @param entityData - object instance.
     */
    public BaseCodeValueGroup(intouch.client.common.entities.BaseEntity entityData)
    {
        // Defaults are applied first. They remain when entityData is not a BaseCodeValueGroup.
        this();
        this.initialize(entityData);
    }

    /**
     * Returns the code set of this group, reading it when it is not loaded yet.
     * @param database - Database reference.
     * @return the associated code set.
     */
    public CodeSet getAssociatedCodeSet(SQLiteDatabase database) {

        if ( (this.codeSet == null) || (!TextUtils.equals(this.codeSet.codeSetId, this.codeSetId)))
        {
            // The result of read is not checked. The new CodeSet is cached and returned even when
            // no row was found.
            this.codeSet = new CodeSet();
            this.codeSet.codeSetId = this.codeSetId;
            this.codeSet.read(null, database);
        }

        return this.codeSet;
    }

    /**
     * Returns the filter code value of this group, reading it when it is not loaded yet.
     * @param database - Database reference.
     * @return the associated filter code value.
     */
    public CodeValue getAssociatedFilterCodeValue(SQLiteDatabase database) {

        if ( (this.filterCodeValue == null) || (!TextUtils.equals(this.filterCodeValue.codeValueId, this.filterCodeValueId)))
        {
            // As with the code set, the CodeValue is cached and returned whether or not its read
            // found a row.
            this.filterCodeValue = new CodeValue();
            this.filterCodeValue.codeValueId = this.filterCodeValueId;
            this.filterCodeValue.read(null, database);
        }

        return this.filterCodeValue;
    }

    /**
     * Initialize from another instance.
     * @param entityData the object instance.
     */
    @Override
    public void initialize(BaseEntity entityData)
    {
        // Any other entity type is ignored, and every field keeps its value.
        if (entityData instanceof BaseCodeValueGroup) {
            BaseCodeValueGroup data = (BaseCodeValueGroup) entityData;
            this.codeValueGroupId = data.codeValueGroupId;
            this.codeSetId = data.codeSetId;
            this.filterCodeValueId = data.filterCodeValueId;
            this.name = data.name;
            this.display = data.display;
            this.description = data.description;
            this.isUserDefined = data.isUserDefined;
            this.isActive = data.isActive;
            // The Date objects are shared between both instances, not copied.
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
     * clear.
     */
    public void clear() {
        // Only the persisted fields are reset. userContext and the cached related objects are
        // kept.
        this.codeValueGroupId = null;
        this.codeSetId = null;
        this.filterCodeValueId = null;
        this.name = null;
        this.display = null;
        this.description = null;
        this.isUserDefined = false;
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
     * create.
     * @param transactionDatabase - Database reference.
     * @return true if saved, otherwise false.
     */
    @Override
    public boolean create(SQLiteDatabase transactionDatabase)
    {
        // The insert replaces an existing row with the same key, so create behaves exactly like
        // update.
        return this.save(transactionDatabase);
    }

    /**
     * read.
     * @param primaryKey - value of the primary key.
     * @param transactionDatabase - Database reference.
     * @return true if read, otherwise false.
     */
    @Override
    public boolean read(String primaryKey, SQLiteDatabase transactionDatabase)
    {
        boolean ret = false;
        SQLiteDatabase database = transactionDatabase;

        Cursor cursor = null;
        try
        {
            // Make sure we have a query id
            if (primaryKey == null) {
                // With no key passed, the lookup uses this instance's own codeValueGroupId.
                primaryKey = this.codeValueGroupId;
            }

            // Open the database
            if (database == null) {
                database = DBManager.getDefaultDatabase();
            }

            String selectQuery = String.format("SELECT * FROM '%1$s' ", TABLE_NAME);
            selectQuery += String.format("WHERE %1$s = ? ;", COLUMN_CODEVALUEGROUPID);

            List<String> qBinds = new ArrayList<String>();
            if (primaryKey != null) {
                qBinds.add(primaryKey);
            } else if (this.codeValueGroupId != null) {
                qBinds.add(this.codeValueGroupId);
            }

            // Only the first matching row is used.
            cursor = database.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));
            // When no row matches, ret stays false and all fields keep their previous values.
            if (cursor.moveToFirst()) {
                // Column: code value group id.
                this.codeValueGroupId = cursor.getString(cursor.getColumnIndex(COLUMN_CODEVALUEGROUPID));
                // Column: code set id.
                this.codeSetId = cursor.getString(cursor.getColumnIndex(COLUMN_CODESETID));
                // Column: filter code value id.
                this.filterCodeValueId = cursor.getString(cursor.getColumnIndex(COLUMN_FILTERCODEVALUEID));
                // Column: name.
                this.name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
                // Column: display.
                this.display = cursor.getString(cursor.getColumnIndex(COLUMN_DISPLAY));
                // Column: description.
                this.description = cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION));
                // Column: is user defined.
                this.isUserDefined =  cursor.getInt(cursor.getColumnIndex(COLUMN_ISUSERDEFINED)) != 0;
                // Column: is active.
                this.isActive =  cursor.getInt(cursor.getColumnIndex(COLUMN_ISACTIVE)) != 0;
                // Column: created dt tm.
                this.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDDTTM)));
                // Column: created id.
                this.createdId = cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDID));
                // Column: modified dt tm.
                this.modifiedDtTm =  DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDDTTM)));
                // Column: modified id.
                this.modifiedId =  cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDID));
                // Column: row hash.
                this.rowHash = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASH));
                // Column: row hash provider id.
                this.rowHashProviderId = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASHPROVIDERID));
                // Column: is system defined.
                this.isSystemDefined =  cursor.getInt(cursor.getColumnIndex(COLUMN_ISSYSTEMDEFINED)) != 0;

                ret = true;
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, "read failed", ex);
        }
        finally
        {
            // Close the cursor as required
            if (cursor != null) {
                cursor.close();
            }
        }

        return ret;
    }

    /**
     * update.
     * @param transactionDatabase - Database reference.
     * @return true if saved, otherwise false.
     */
    @Override
    public boolean update(SQLiteDatabase transactionDatabase)
    {
        return this.save(transactionDatabase);
    }

    /**
     * delete.
     * @param transactionDatabase - Database reference.
     * @return true if deleted, otherwise false.
     */
    @Override
    public boolean delete(SQLiteDatabase transactionDatabase)
    {
        boolean ret = false;
        SQLiteDatabase database = transactionDatabase;

        try
        {
            // Open the database if required
            if (database == null) {
                database = DBManager.getDefaultDatabase();
            }

            // The key comes from this.codeValueGroupId, quoted by PrimaryKeyWhereClause.
            String sqlStmt = String.format("DELETE FROM '%1$s' WHERE %2$s", TABLE_NAME, PrimaryKeyWhereClause(this.codeValueGroupId));
            SQLiteStatement stmt = database.compileStatement(sqlStmt);

            try {
                stmt.execute();
            } finally {
                stmt.close();
            }
            // True once the statement has run, even if no row matched.
            ret = true;
        }
        catch (Exception ex)
        {
            Log.e(TAG, "delete failed", ex);
        }

        return ret;
    }

    /**
     * Inserts or replaces the row of this code value group.
     * @param transactionDatabase - Database reference.
     * @return true if saved, otherwise false.
     */
    public boolean save(SQLiteDatabase transactionDatabase)
    {
        boolean ret = false;

        // Add createdDt
        if (this.createdDtTm == null)
        {
            this.createdDtTm = new Date();
        }

        // Add createdId
        if (this.createdId == null)
        {
            this.createdId = "00000000-0000-0000-0000-000000000000";
        }

        // Open the database if required
        SQLiteDatabase database = transactionDatabase;
        if (database == null)
        {
            database = DBManager.getDefaultDatabase();
        }

        // compileStatement is outside the try, so a failure here reaches the caller instead of
        // returning false. The fifteen column names, placeholders and bind indexes must stay in
        // the same order.
        SQLiteStatement stmt = database.compileStatement(
                "INSERT OR REPLACE INTO '" + TABLE_NAME + "' (" +
                        COLUMN_CODEVALUEGROUPID + ", " +
                        COLUMN_CODESETID + ", " +
                        COLUMN_FILTERCODEVALUEID + ", " +
                        COLUMN_NAME + ", " +
                        COLUMN_DISPLAY + ", " +
                        COLUMN_DESCRIPTION + ", " +
                        COLUMN_ISUSERDEFINED + ", " +
                        COLUMN_ISACTIVE + ", " +
                        COLUMN_CREATEDDTTM + ", " +
                        COLUMN_CREATEDID + ", " +
                        COLUMN_MODIFIEDDTTM + ", " +
                        COLUMN_MODIFIEDID + ", " +
                        COLUMN_ROWHASH + ", " +
                        COLUMN_ROWHASHPROVIDERID + ", " +
                        COLUMN_ISSYSTEMDEFINED  +
                        " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        try
        {
            // bindString rejects null. A null codeValueGroupId, codeSetId, name or display throws,
            // the catch logs it, and save returns false.
            stmt.bindString(1, this.codeValueGroupId);
            stmt.bindString(2, this.codeSetId);
            // filter_code_value_id is optional and gets an explicit SQL NULL.
            if (this.filterCodeValueId != null)
            {
                stmt.bindString(3, this.filterCodeValueId);
            } else {
                stmt.bindNull(3);
            }
            stmt.bindString(4, this.name);
            stmt.bindString(5, this.display);
            if (this.description != null)
            {
                stmt.bindString(6, this.description);
            } else {
                stmt.bindNull(6);
            }
            stmt.bindString(7, Integer.toString(this.isUserDefined ? 1 : 0));
            stmt.bindString(8, Integer.toString(this.isActive ? 1 : 0));
            // createdDtTm cannot be null here because of the default applied above.
            stmt.bindString(9, DateHelper.formatISO8601(this.createdDtTm, false));
            stmt.bindString(10, this.createdId);
            if (this.modifiedDtTm != null)
            {
                stmt.bindString(11, DateHelper.formatISO8601(this.modifiedDtTm, false));
            }
            else
            {
                stmt.bindNull(11);
            }

            if (this.modifiedId != null)
            {
                stmt.bindString(12, this.modifiedId);
            }
            else
            {
                stmt.bindNull(12);
            }

            if (this.rowHash != null) {
                stmt.bindString(13, this.rowHash);
            } else {
                stmt.bindNull(13);
            }

            if (this.rowHashProviderId != null) {
                stmt.bindString(14, this.rowHashProviderId);
            } else {
                stmt.bindNull(14);
            }

            stmt.bindString(15, Integer.toString(this.isSystemDefined ? 1: 0));

            // executeInsert returns -1 when no row was written. Any other value is the row id.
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
            // Closed on every path after compiling, including after a logged exception.
            stmt.close();
        }

        return ret;
    }

    /**
     * PrimaryKeyWhereClause.
     * @param primaryKey - value of the primary key.
     * @return formatted where clause.
     */
    private String PrimaryKeyWhereClause(String primaryKey)
    {
        String sb = "";
        // Quotes are doubled, e.g. id a'b gives code_value_group_id='a''b' with a trailing space.
        // A null id gives code_value_group_id='null' .
        sb += String.format(COLUMN_CODEVALUEGROUPID + "='%1$s' ", this.codeValueGroupId != null ? this.codeValueGroupId.replace("'", "''") : "null");
        return sb;
    }
}
