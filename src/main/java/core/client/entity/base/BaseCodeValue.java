package core.client.entity.base;

import android.text.TextUtils;
import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.CodeSet;
import core.client.entity.CodeValueGroup;
import core.client.entity.CodeValueGroupManager;
import core.client.entity.NomenclatureValue;
import core.client.entity.NomenclatureValueManager;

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
 * Row of the CodeValue table and its SQL mapping. create and update both go through save, which
 * inserts or replaces by code_value_id. read, save and delete use the default database when given
 * null. read and delete report any failure as false; save does so for everything after its
 * statement is compiled.
 */
public class BaseCodeValue extends BaseEntity {

    /**
     * Constant containing the SQL name of the table.
     */
    public static final String TABLE_NAME = "CodeValue";

    /**
     * Constant containing the name of the code value id column in the database.
     */
    public static final String COLUMN_CODEVALUEID = "code_value_id";

    /**
     * Constant containing the name of the code set id column in the database.
     */
    public static final String COLUMN_CODESETID = "code_set_id";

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
     * Constant containing the name of the image document id column in the database.
     */
    public static final String COLUMN_IMAGEDOCUMENTID = "image_document_id";

    /**
     * Constant containing the name of the sequence column in the database.
     */
    public static final String COLUMN_SEQUENCE = "sequence";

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
    private static final String TAG = BaseCodeValue.class.getSimpleName();

    /**
     * Primary key. read, save and delete all match rows on this value.
     */
    public String codeValueId;

    public String codeSetId;

    public String name;

    public String display;

    public String description;

    public String imageDocumentId;

    /**
     * Written as the decimal text of the long and read back with getLong.
     */
    public long sequence;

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
     * Cache filled by getAssociatedCodeSet. initialize does not copy it and clear does not reset
     * it.
     */
    public CodeSet codeSet;

    /**
     * Consructor.
     */
    public BaseCodeValue()
    {
        super();

        // These defaults give save non-null values for columns it binds without a null check.
        // codeValueId stays null and must be set before saving.
        this.createdDtTm = new Date();
        this.createdId = "00000000-0000-0000-0000-000000000000";
        this.codeValueId = null;
        this.codeSetId = "00000000-0000-0000-0000-000000000000";
        this.createdId = "00000000-0000-0000-0000-000000000000";
    }

    /**
     * Constructor.
     * @param primaryKey - value of the primary key.
     */
    public BaseCodeValue(String primaryKey)
    {
        // Unlike the no-argument constructor, this leaves createdDtTm, createdId and codeSetId
        // null. save fills in the two created fields but not codeSetId, so codeSetId must be
        // assigned before saving.
        super();

        this.codeValueId = primaryKey;
    }

    /**
     * Constructor.
     * @param entityData - object instance.
     */
    public BaseCodeValue(intouch.client.common.entities.BaseEntity entityData)
    {
        // Defaults are applied first. They remain when entityData is not a BaseCodeValue, because
        // initialize then copies nothing.
        this();
        this.initialize(entityData);
    }

    /**
     * Returns the code set of this value, reading it when it is not loaded yet.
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
     * Reads the code value groups filtered by this code value.
     * @param database - Database reference.
     * @return the matching code value groups.
     */
    public List<CodeValueGroup> codeValueGroupsByFilterCodeValueId(SQLiteDatabase database)
    {
        CodeValueGroupManager mgr = new CodeValueGroupManager();
        Class c = CodeValueGroup.class;
        // Quotes in the id are doubled so the literal stays intact, e.g. a'b becomes 'a''b'. A
        // null id is formatted as the text null, giving filter_code_value_id = 'null'.
        String sql = String.format("SELECT * FROM %1$s WHERE %2$s", "CodeValueGroup", String.format("%1$s = '%2$s'", "filter_code_value_id", this.codeValueId != null ? this.codeValueId.replace("'", "''") : null));
        List<CodeValueGroup> ret = mgr.<CodeValueGroup>readAll(c, sql, database);
        return ret;
    }

    /**
     * Reads the nomenclature values of this code value.
     * @param database - Database reference.
     * @return the matching nomenclature values.
     */
    public List<NomenclatureValue> nomenclatureValuesByCodeValueId(SQLiteDatabase database)
    {
        NomenclatureValueManager mgr = new NomenclatureValueManager();
        Class c = NomenclatureValue.class;
        // Same quoting and null handling as codeValueGroupsByFilterCodeValueId, here on the
        // code_value_id column of NomenclatureValue.
        String sql = String.format("SELECT * FROM %1$s WHERE %2$s", "NomenclatureValue", String.format("%1$s = '%2$s'", "code_value_id", this.codeValueId != null ? this.codeValueId.replace("'", "''") : null));
        List<NomenclatureValue> ret = mgr.<NomenclatureValue>readAll(c, sql, database);
        return ret;
    }

    /**
     * Initialize from another instance.
     * @param entityData the object instance.
     */
    @Override
    public void initialize(BaseEntity entityData)
    {
        // Anything that is not a BaseCodeValue is ignored, and every field keeps its value.
        if (entityData instanceof BaseCodeValue) {
            BaseCodeValue data = (BaseCodeValue) entityData;
            this.codeValueId = data.codeValueId;
            this.codeSetId = data.codeSetId;
            this.name = data.name;
            this.display = data.display;
            this.description = data.description;
            this.imageDocumentId = data.imageDocumentId;
            this.sequence = data.sequence;
            this.isUserDefined = data.isUserDefined;
            this.isActive = data.isActive;
            // The Date objects are shared, not copied, so changing one in place changes both
            // instances.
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
        // Resets only the persisted fields. userContext and codeSet keep their values.
        this.codeValueId = null;
        this.codeSetId = null;
        this.name = null;
        this.display = null;
        this.description = null;
        this.imageDocumentId = null;
        this.sequence = 0L;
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
        // An existing row with the same key is replaced rather than rejected, so create behaves
        // exactly like update.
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
                // With no key passed, the row is looked up by this instance's own codeValueId.
                primaryKey = this.codeValueId;
            }

            // Open the database
            if (database == null) {
                database = DBManager.getDefaultDatabase();
            }

            String selectQuery = String.format("SELECT * FROM '%1$s' ", TABLE_NAME);
            selectQuery += String.format("WHERE %1$s = ? ;", COLUMN_CODEVALUEID);

            List<String> qBinds = new ArrayList<String>();
            if (primaryKey != null) {
                qBinds.add(primaryKey);
            } else if (this.codeValueId != null) {
                qBinds.add(this.codeValueId);
            }

            // Only the first matching row is used.
            cursor = database.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));
            // When no row matches, ret stays false and all fields keep their previous values.
            if (cursor.moveToFirst()) {
                // Column: code value id.
                this.codeValueId = cursor.getString(cursor.getColumnIndex(COLUMN_CODEVALUEID));
                // Column: code set id.
                this.codeSetId = cursor.getString(cursor.getColumnIndex(COLUMN_CODESETID));
                // Column: name.
                this.name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
                // Column: display.
                this.display = cursor.getString(cursor.getColumnIndex(COLUMN_DISPLAY));
                // Column: description.
                this.description = cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION));
                // Column: image document id.
                this.imageDocumentId = cursor.getString(cursor.getColumnIndex(COLUMN_IMAGEDOCUMENTID));
                // Column: sequence.
                this.sequence = cursor.getLong(cursor.getColumnIndex(COLUMN_SEQUENCE));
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

            // The key comes from this.codeValueId, quoted by PrimaryKeyWhereClause.
            String sqlStmt = String.format("DELETE FROM '%1$s' WHERE %2$s", TABLE_NAME, PrimaryKeyWhereClause(this.codeValueId));
            SQLiteStatement stmt = database.compileStatement(sqlStmt);

            try
            {
                stmt.execute();
            }
            finally
            {
                stmt.close();
            }
            // True once the statement has run, whether or not any row matched.
            ret = true;
        }
        catch (Exception ex)
        {
            Log.e(TAG, "delete failed", ex);
        }

        return ret;
    }

    /**
     * Inserts or replaces the row of this code value.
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

        // compileStatement is outside the try, so a failure here propagates to the caller instead
        // of returning false. The column order fixes the bind indexes below, so the sixteen names,
        // placeholders and indexes must stay in step.
        SQLiteStatement stmt = database.compileStatement(
                "INSERT OR REPLACE INTO '" + TABLE_NAME + "' (" +
                        COLUMN_CODEVALUEID + ", " +
                        COLUMN_CODESETID + ", " +
                        COLUMN_NAME + ", " +
                        COLUMN_DISPLAY + ", " +
                        COLUMN_DESCRIPTION + ", " +
                        COLUMN_IMAGEDOCUMENTID + ", " +
                        COLUMN_SEQUENCE + ", " +
                        COLUMN_ISUSERDEFINED + ", " +
                        COLUMN_ISACTIVE + ", " +
                        COLUMN_CREATEDDTTM + ", " +
                        COLUMN_CREATEDID + ", " +
                        COLUMN_MODIFIEDDTTM + ", " +
                        COLUMN_MODIFIEDID + ", " +
                        COLUMN_ROWHASH + ", " +
                        COLUMN_ROWHASHPROVIDERID + ", " +
                        COLUMN_ISSYSTEMDEFINED  +
                        " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        try
        {
            // bindString rejects null. A null codeValueId, codeSetId, name or display throws, the
            // catch logs it, and save returns false.
            stmt.bindString(1, this.codeValueId);
            stmt.bindString(2, this.codeSetId);
            stmt.bindString(3, this.name);
            stmt.bindString(4, this.display);
            // Optional columns get an explicit SQL NULL instead of going through bindString.
            if (this.description != null)
            {
                stmt.bindString(5, this.description);
            } else {
                stmt.bindNull(5);
            }
            if (this.imageDocumentId != null)
            {
                stmt.bindString(6, this.imageDocumentId);
            } else {
                stmt.bindNull(6);
            }
            stmt.bindString(7, Long.toString(this.sequence));
            stmt.bindString(8, Integer.toString(this.isUserDefined ? 1 : 0));
            stmt.bindString(9, Integer.toString(this.isActive ? 1 : 0));
            // createdDtTm cannot be null here because of the default applied above.
            stmt.bindString(10, DateHelper.formatISO8601(this.createdDtTm, false));
            stmt.bindString(11, this.createdId);
            if (this.modifiedDtTm != null)
            {
                stmt.bindString(12, DateHelper.formatISO8601(this.modifiedDtTm, false));
            }
            else
            {
                stmt.bindNull(12);
            }

            if (this.modifiedId != null)
            {
                stmt.bindString(13, this.modifiedId);
            }
            else
            {
                stmt.bindNull(13);
            }

            if (this.rowHash != null) {
                stmt.bindString(14, this.rowHash);
            } else {
                stmt.bindNull(14);
            }

            if (this.rowHashProviderId != null) {
                stmt.bindString(15, this.rowHashProviderId);
            } else {
                stmt.bindNull(15);
            }

            stmt.bindString(16, Integer.toString(this.isSystemDefined ? 1: 0));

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
        // Quotes are doubled, e.g. id a'b gives code_value_id='a''b' with a trailing space. A null
        // id gives code_value_id='null' .
        sb += String.format(COLUMN_CODEVALUEID + "='%1$s' ", this.codeValueId != null ? this.codeValueId.replace("'", "''") : "null");
        return sb;
    }
}
