/*
 * Holds one row of the Sample table in public fields and moves it to and from the database. read
 * loads the row by sample_id; create and update both call save, which writes every column with
 * INSERT OR REPLACE; delete removes the row matching sampleId. Each method takes an optional
 * database so it can join a caller's transaction, and falls back to the DBManager default when
 * given null. Related rows are fetched on demand: the Product is cached in the product field and
 * reloaded when productId changes, while request items and limits are queried again on every call
 * through their managers.
 */
package core.client.entity.base;

import android.text.TextUtils;
import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.Product;
import core.client.entity.SampleLimit;
import core.client.entity.SampleLimitManager;
import core.client.entity.SampleRequestItem;
import core.client.entity.SampleRequestItemManager;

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
 * The representation of a Sample item
 */
public class BaseSample extends BaseEntity {
    private static final String TAG = BaseSample.class.getSimpleName();

    /**
     * The table and column names below are shared by read, save and delete, so renaming a column
     * here changes all three queries.
     */
    public static final String TABLE_NAME                      = "Sample";
    public static final String COLUMN_SAMPLEID               = "sample_id";
    public static final String COLUMN_PRODUCTID              = "product_id";
    public static final String COLUMN_NAME                   = "name";
    public static final String COLUMN_DESCRIPTION            = "description";
    public static final String COLUMN_UNITOFMEASURECD        = "unit_of_measure_cd";
    public static final String COLUMN_PERUNITQTY             = "per_unit_qty";
    public static final String COLUMN_OWNERID                = "owner_id";
    public static final String COLUMN_ISACTIVE               = "active_ind";
    public static final String COLUMN_CREATEDDTTM            = "created_dt_tm";
    public static final String COLUMN_CREATEDID              = "created_id";
    public static final String COLUMN_MODIFIEDDTTM           = "modified_dt_tm";
    public static final String COLUMN_MODIFIEDID             = "modified_id";
    public static final String COLUMN_ROWHASH                = "row_hash";
    public static final String COLUMN_ROWHASHPROVIDERID      = "row_hash_provider_id";
    public static final String COLUMN_ISSYSTEMDEFINED        = "system_defined_ind";

    // database columns
    public String sampleId;
    public String productId;
    public String name;
    public String description;
    public String unitOfMeasureCd;
    /**
     * Written as decimal text by save and read back with getLong.
     */
    public long perUnitQty;
    public String ownerId;
    /**
     * Stored as the integer 1 or 0. On read, any nonzero value counts as true.
     */
    public boolean isActive;
    /**
     * Both dates are stored as ISO 8601 text and parsed by DateHelper on read.
     */
    public Date createdDtTm;
    public String createdId;
    public Date modifiedDtTm;
    public String modifiedId;
    public String rowHash;
    public String rowHashProviderId;
    public boolean isSystemDefined;

    //properites
    public Product product;
    public IUser userContext;

    //constructors
    public BaseSample() {
        //As anonymous since no context
        this.createdDtTm = new Date();
        this.createdId = "00000000-0000-0000-0000-000000000000";
        this.sampleId = null;
        this.createdId = "00000000-0000-0000-0000-000000000000";
    }

    /**
     * Only the key is set, and the creation fields stay null until save fills them. Calling
     * read(null, db) afterwards loads the row with this key.
     */
    public BaseSample(String primaryKey){
        this.sampleId = primaryKey;
    }

    public BaseSample(BaseEntity data) {
        // The defaults are set first, so when data is not a BaseSample, initialize copies nothing
        // and the new object keeps only those defaults.
        this();
        initialize(data);
    }

    //initialized methods
    /**
     * Gets the product that is associated with this sample
     * @param database The database connection, could be a transaction
     */
    public Product getAssociatedProduct(SQLiteDatabase database) {
        // The product is reloaded only when none is cached or the cached id differs.
        // TextUtils.equals treats two nulls as equal, so a null productId and a cached product
        // with a null id keep the cache.
        if (product == null || !TextUtils.equals(product.productId, this.productId)) {
            product = new Product();
            product.productId = this.productId;

            product.read(null, database);
        }

        return product;
    }

    /**
     * Gets the list of samplerequestitems associated with this sample
     * @param database The database connection, could be a transaction
     */
    public List<SampleRequestItem> sampleRequestItemsBySampleId(SQLiteDatabase database) {
        SampleRequestItemManager mgr = new SampleRequestItemManager();
        Class<SampleRequestItem> c = SampleRequestItem.class;
        // Quotes in sampleId are doubled so the value stays inside the SQL literal; for example,
        // ab'c gives sample_id = 'ab''c'. A null sampleId is formatted as the text null, giving
        // sample_id = 'null'.
        String query = String.format("SELECT * FROM SampleRequestItem WHERE %s", String.format("sample_id = '%s'", sampleId != null ? sampleId.replace("'", "''") : null));

        List<SampleRequestItem> ret = mgr.readAll(c, query, database);

        return ret;
    }

    /**
     * Gets the list of samplelimits associated with this sample
     * @param database The database connection, could be a transaction
     */
    public List<SampleLimit> sampleLimitsBySampleId(SQLiteDatabase database) {
        SampleLimitManager mgr = new SampleLimitManager();
        Class<SampleLimit> c = SampleLimit.class;
        // Built the same way as the request item query above, with the same quote doubling and
        // null handling.
        String query = String.format("SELECT * FROM SampleLimit WHERE %s", String.format("sample_id = '%s'", sampleId != null ? sampleId.replace("'", "''") : null));

        List<SampleLimit> ret = mgr.readAll(c, query, database);

        return ret;
    }

    //abstract class implementations
    @Override
    public void initialize(BaseEntity entityData) {
        // Input that is not a BaseSample is ignored. Fields are assigned by reference, so the Date
        // objects end up shared with data.
        if (entityData instanceof BaseSample) {
            BaseSample data = (BaseSample) entityData;

            this.sampleId = data.sampleId;
            this.productId = data.productId;
            this.name = data.name;
            this.description = data.description;
            this.unitOfMeasureCd = data.unitOfMeasureCd;
            this.perUnitQty = data.perUnitQty;
            this.ownerId = data.ownerId;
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
     * Every column field goes back to its Java default. The cached product and userContext are
     * kept.
     */
    public void clear() {
        this.sampleId = null;
        this.productId = null;
        this.name = null;
        this.description = null;
        this.unitOfMeasureCd = null;
        this.perUnitQty = 0;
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
    public boolean create(SQLiteDatabase transactionDatabase) {
        return save(transactionDatabase);
    }

    @Override
    public boolean read(String primaryKey, SQLiteDatabase transactionDatabase) {
        boolean ret = false;
        SQLiteDatabase database = transactionDatabase;
        Cursor cursor = null;

        try {
            // A null key falls back to the object's own sampleId, so read(null, db) reloads the
            // current row.
            if (primaryKey == null) {
                primaryKey = this.sampleId;
            }

            if (database == null) {
                database = DBManager.getDefaultDatabase();
            }

            String selectQuery = "SELECT * FROM '" + TABLE_NAME + "' WHERE " + COLUMN_SAMPLEID + " = ? ;";
            List<String> qBinds = new ArrayList<>();

            if(primaryKey != null) {
                qBinds.add(primaryKey);
            } else if(this.sampleId != null) {
                qBinds.add(this.sampleId);
            }

            cursor = database.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));

            // Only the first matching row is used. When no row matches, the fields keep their
            // previous values and false is returned.
            if (cursor.moveToFirst()) {
                this.sampleId = cursor.getString(cursor.getColumnIndex(COLUMN_SAMPLEID));
                this.productId = cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCTID));
                this.name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
                this.description = cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION));
                this.unitOfMeasureCd = cursor.getString(cursor.getColumnIndex(COLUMN_UNITOFMEASURECD));
                this.perUnitQty = cursor.getLong(cursor.getColumnIndex(COLUMN_PERUNITQTY));
                this.ownerId = cursor.getString(cursor.getColumnIndex(COLUMN_OWNERID));
                this.isActive = cursor.getInt(cursor.getColumnIndex(COLUMN_ISACTIVE)) != 0;
                this.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDDTTM)));
                this.createdId = cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDID));
                this.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDDTTM)));
                this.modifiedId = cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDID));
                this.rowHash = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASH));
                this.rowHashProviderId = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASHPROVIDERID));
                this.isSystemDefined = cursor.getInt(cursor.getColumnIndex(COLUMN_ISSYSTEMDEFINED)) != 0;

                ret = true;
            }
        } catch (Exception ex) {
            // Any error is logged and gives false; the finally block closes the cursor in every
            // case.
            Log.e(TAG, "read failed", ex);
        } finally {
            if (cursor != null)
                cursor.close();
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

        try {
            if (database == null) {
                database = DBManager.getDefaultDatabase();
            }

            // PrimaryKeyWhereClause places the key directly into the SQL text instead of binding
            // it.
            String sqlStmt = String.format("DELETE FROM '" + TABLE_NAME + "' WHERE %s", PrimaryKeyWhereClause(sampleId));

            SQLiteStatement stmt = database.compileStatement(sqlStmt);

            try {
                stmt.execute();
            } finally {
                // The statement is closed even when execute throws.
                stmt.close();
            }

            // true means the statement ran, not that a row was found, so deleting a missing key
            // still returns true.
            ret = true;
        } catch (Exception ex) {
            Log.e(TAG, "delete failed", ex);
        }

        return ret;
    }

    /**
     * Does the actual work of saving the database.
     * @param transactionDatabase The database connection, could be a transaction
     * @return true if the row was written
     */
    public boolean save(SQLiteDatabase transactionDatabase) {
        boolean ret = false;

        // Creation fields are filled only when missing, so the values loaded by read or copied by
        // initialize are written back unchanged.
        if (this.createdDtTm == null) {
            this.createdDtTm = new Date();
        }
        if (this.createdId == null) {
            this.createdId = "00000000-0000-0000-0000-000000000000";
        }

        SQLiteDatabase database = transactionDatabase;

        if (database == null) {
            database = DBManager.getDefaultDatabase();
        }

        // When the new row conflicts with an existing one on a unique or primary key, SQLite
        // removes the old row and inserts this one. Every column is therefore rewritten from the
        // fields, not merged with what was stored.
        SQLiteStatement stmt = database.compileStatement("INSERT OR REPLACE INTO '" + TABLE_NAME + "' (" + COLUMN_SAMPLEID + ", " +
                COLUMN_PRODUCTID + ", " + COLUMN_NAME + ", " + COLUMN_DESCRIPTION + ", " + COLUMN_UNITOFMEASURECD + ", " +
                COLUMN_PERUNITQTY + ", " + COLUMN_OWNERID + ", " + COLUMN_ISACTIVE + ", " + COLUMN_CREATEDDTTM + ", " +
                COLUMN_CREATEDID + ", " + COLUMN_MODIFIEDDTTM + ", " + COLUMN_MODIFIEDID + ", " + COLUMN_ROWHASH + ", " +
                COLUMN_ROWHASHPROVIDERID + ", " + COLUMN_ISSYSTEMDEFINED + " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

        try {
            stmt.bindString(1, this.sampleId);
            // Each nullable text column is bound as SQL NULL when its field is null, and the same
            // pattern repeats for the later columns.
            if (this.productId != null ) {
                stmt.bindString(2, this.productId);
            } else {
                stmt.bindNull(2);
            }
            if (this.name != null ) {
                stmt.bindString(3, this.name);
            } else {
                stmt.bindNull(3);
            }
            if (this.description != null ) {
                stmt.bindString(4, this.description);
            } else {
                stmt.bindNull(4);
            }
            if (this.unitOfMeasureCd != null ) {
                stmt.bindString(5, this.unitOfMeasureCd);
            } else {
                stmt.bindNull(5);
            }
            // Numbers and flags are bound as text; for example, perUnitQty 12 becomes "12", and
            // isActive true becomes "1". read converts them back with getLong and getInt.
            stmt.bindString(6, Long.toString(this.perUnitQty));
            if (this.ownerId != null ) {
                stmt.bindString(7, this.ownerId);
            } else {
                stmt.bindNull(7);
            }
            stmt.bindString(8, Integer.toString(this.isActive ? 1 : 0));
            // createdDtTm cannot be null here because it was filled above, whereas modifiedDtTm is
            // checked before formatting.
            stmt.bindString(9, DateHelper.formatISO8601(this.createdDtTm, false));
            stmt.bindString(10, this.createdId);
            if (this.modifiedDtTm != null ) {
                stmt.bindString(11, DateHelper.formatISO8601(this.modifiedDtTm, false));
            } else {
                stmt.bindNull(11);
            }
            if (this.modifiedId != null ) {
                stmt.bindString(12, this.modifiedId);
            } else {
                stmt.bindNull(12);
            }
            if (this.rowHash != null ) {
                stmt.bindString(13, this.rowHash);
            } else {
                stmt.bindNull(13);
            }
            if (this.rowHashProviderId != null ) {
                stmt.bindString(14, this.rowHashProviderId);
            } else {
                stmt.bindNull(14);
            }
            stmt.bindString(15, Integer.toString(this.isSystemDefined ? 1 : 0));

            // executeInsert returns the new rowid, or -1 when no row was inserted. A thrown error
            // is logged and also leaves ret false.
            if (stmt.executeInsert() != -1)
                ret = true;
        } catch (Exception ex) {
            Log.e(TAG, "save failed", ex);
        } finally {
            // The compiled statement is closed whether the bind steps or the insert succeed or
            // fail.
            stmt.close();
        }

        return ret;
    }

    /**
     * Creates the where for use in the database layer
     * @param primaryKey Unused; the clause is built from sampleId
     */
    private String PrimaryKeyWhereClause(String primaryKey) {
        String retval = "";

        // Quotes are doubled, so the id ab'c gives sample_id='ab''c'. A null sampleId gives
        // sample_id='null', which matches only a row whose key is that text.
        retval += String.format(COLUMN_SAMPLEID + "='%s' ", (this.sampleId != null) ? this.sampleId.replace("'", "''") : "null");

        return retval;
    }
}
