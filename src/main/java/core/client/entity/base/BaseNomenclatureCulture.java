package core.client.entity.base;

import android.text.TextUtils;
import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.ApplicationNomenclatureCulture;
import core.client.entity.ApplicationNomenclatureCultureManager;
import core.client.entity.Culture;
import core.client.entity.Nomenclature;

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
 * The BaseNomenclatureCulture class is for persisting NomenclatureCulture entity data in
 * local storage. It inherits the BaseEntity for the basic unit of data and
 * derives maintenance operations from it.
 */
public class BaseNomenclatureCulture extends BaseEntity
{
    /** Logger TAG for this class */
    private static final String TAG = BaseNomenclatureCulture.class.getSimpleName();

    /** Name of the table in the local data store. */
    public static final String TABLE_NAME = "NomenclatureCulture";

    /** Name of the Primary Key column in the local data store. */
    public static final String COLUMN_NOMENCLATURECULTUREID = "nomenclature_culture_id";

    /** Name of the related Nomenclature_Id column in the local data store. */
    public static final String COLUMN_NOMENCLATUREID = "nomenclature_id";
    /** Name of the related Culture_ID column in the local data store. */
    public static final String COLUMN_CULTUREID = "culture_id";
    /** Name of the IsDefault column in the local data store. */
    public static final String COLUMN_ISDEFAULT = "default_ind";
    /** Name of the IsActive column in the local data store. */
    public static final String COLUMN_ISACTIVE = "active_ind";
    /** Name of the IsSystemDefined column in the local data store. */
    public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";
    /** Name of the CreatedDtTm column in the local data store. */
    public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
    /** Name of the CreatedID column in the local data store. */
    public static final String COLUMN_CREATEDID = "created_id";
    /** Name of the ModifiedDtTm column in the local data store. */
    public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
    /** Name of the ModifiedID column in the local data store. */
    public static final String COLUMN_MODIFIEDID = "modified_id";
    /** Name of the RowHash column in the local data store. */
    public static final String COLUMN_ROWHASH = "row_hash";
    /** Name of the RowHashProviderId column in the local data store. */
    public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";

    /** Primary key for this entity. */
    public String nomenclatureCultureId;
    /** Related nomenclature ID. */
    public String nomenclatureId;
    /** Related culture ID. */
    public String cultureId;
    /** Is nomenclature culture a default? */
    public boolean isDefault;
    /** Is nomenclature culture active? */
    public boolean isActive;
    /** Nomenclature culture row hash value. */
    public String rowHash;
    /** Nomenclature culture row hash associated provider. */
    public String rowHashProviderId;
    /** Is nomenclature culture system defined? */
    public boolean isSystemDefined;
    /** Date the record was created. */
    public Date createdDtTm;
    /** User that created the record. */
    public String createdId;
    /** Date the record was modified. */
    public Date modifiedDtTm;
    /** User that modified the record. */
    public String modifiedId;
    /** User context. */
    public IUser userContext;

    /** Associated nomenclature. */
    public Nomenclature nomenclature;
    /** Associated culture. */
    public Culture culture;

    /**
     * Constructs a class entity with the specified primary key.
     * 
     * @param primaryKey
     *        Primary key of the class entity.
     */
    public BaseNomenclatureCulture(String primaryKey)
    {
        // Only the key is set here. The other fields, including nomenclatureId and cultureId, stay
        // null until assigned, and save binds those two without null checks.
        this.nomenclatureCultureId = primaryKey;
    }

    /**
     * Constructs a class entity with the specified entity data that can be used
     * to initialize it with the data.
     * 
     * @param entityData
     *        BaseEntity representation of the class entity.
     */
    public BaseNomenclatureCulture(BaseEntity entityData)
    {
        // this() runs first so the defaults are in place. If entityData is not a
        // BaseNomenclatureCulture, initialize copies nothing and only those defaults remain.
        this();
        initialize(entityData);
    }

    /**
     * Constructs a class entity.
     */
    public BaseNomenclatureCulture()
    {
        super();

        createdDtTm = new Date();
        createdId = "00000000-0000-0000-0000-000000000000";
        nomenclatureCultureId = null;
        // Both foreign keys get a non-null default because save binds them without null checks.
        nomenclatureId = "00000000-0000-0000-0000-000000000000";
        cultureId = "00000000-0000-0000-0000-000000000000";
        createdId = "00000000-0000-0000-0000-000000000000";
    }

    /**
     * Loads the culture lazily and caches it in the culture field.
     */
    public Culture getAssociatedCulture(SQLiteDatabase transactionDatabase)
    {
        // Reloads when nothing is cached or the cached id differs from this.cultureId. The id is
        // assigned before read(null, ...) so the read can fall back to it. The read result is not
        // checked, so the cached object is returned whether or not a row was found.
        if (culture == null || !TextUtils.equals(culture.cultureId, this.cultureId))
        {
            culture = new Culture();
            culture.cultureId = this.cultureId;
            culture.read(null, transactionDatabase);
        }
        return culture;
    }

    /**
     * Loads the nomenclature lazily and caches it in the nomenclature field.
     */
    public Nomenclature getAssociatedNomenclature(
            SQLiteDatabase transactionDatabase)
    {
        // Same reload rule as getAssociatedCulture. The id is set before read(null, ...), and the
        // object is cached and returned whether or not a row was found.
        if (nomenclature == null
                || !TextUtils.equals(nomenclature.nomenclatureId, this.nomenclatureId))
        {
            nomenclature = new Nomenclature();
            nomenclature.nomenclatureId = this.nomenclatureId;
            nomenclature.read(null, transactionDatabase);
        }
        return nomenclature;
    }

    /**
     * Loads ApplicationNomenclatureCulture rows pointing at this record. The key is put into the
     * SQL as a quoted literal through escapeSqlLiteral, so a null key becomes the text "null".
     */
    public List<ApplicationNomenclatureCulture> applicationNomenclatureCulturesByNomenclatureCultureId(
            SQLiteDatabase transactionDatabase)
    {
        ApplicationNomenclatureCultureManager mgr = new ApplicationNomenclatureCultureManager();
        Class<ApplicationNomenclatureCulture> c = ApplicationNomenclatureCulture.class;
        String query = String.format("SELECT * FROM ApplicationNomenclatureCulture WHERE %s",
                String.format("nomenclature_culture_id = '%s'",
                        escapeSqlLiteral(this.nomenclatureCultureId)));
        List<ApplicationNomenclatureCulture> ret = mgr.readAll(c, query,
                transactionDatabase);
        return ret;
    }

    /** {@inheritDoc} */
    @Override
    public void initialize(BaseEntity entityData)
    {
        // Copies every persisted column. userContext and the cached nomenclature and culture are
        // kept as they were. Other entity types are ignored.
        if (entityData instanceof BaseNomenclatureCulture)
        {
            BaseNomenclatureCulture data = (BaseNomenclatureCulture) entityData;

            this.nomenclatureCultureId = data.nomenclatureCultureId;
            this.nomenclatureId = data.nomenclatureId;
            this.cultureId = data.cultureId;
            this.isDefault = data.isDefault;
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
     * Resets all fields of the entity to their empty values.
     */
    public void clear()
    {
        // Cached associations and userContext are left as they are. Afterwards all three ids are
        // null, and save binds them without null checks.
        this.nomenclatureCultureId = null;
        this.nomenclatureId = null;
        this.cultureId = null;
        this.isDefault = false;
        this.isActive = false;
        this.createdDtTm = null;
        this.createdId = null;
        this.modifiedDtTm = null;
        this.modifiedId = null;
        this.rowHash = null;
        this.rowHashProviderId = null;
        this.isSystemDefined = false;
    }

    /** {@inheritDoc} */
    @Override
    public boolean create(SQLiteDatabase transactionDatabase)
    {
        /* same thing, handled by Save in SQLite */
        return save(transactionDatabase);
    }

    /** {@inheritDoc} */
    @Override
    public boolean read(String primaryKey, SQLiteDatabase transactionDatabase)
    {
        // Fills this entity from the row with the given key, or with this.nomenclatureCultureId
        // when primaryKey is null. Returns true only when a row is found, and any exception is
        // logged and reported as false.
        boolean ret = false;
        SQLiteDatabase database = transactionDatabase;

        Cursor cursor = null;
        try
        {
            if (primaryKey == null)
                primaryKey = this.nomenclatureCultureId;
            if (database == null)
                database = DBManager.getDefaultDatabase();
            String selectQuery = "SELECT * FROM '" + TABLE_NAME + "' WHERE "
                    + COLUMN_NOMENCLATURECULTUREID + " = ? ;";

            List<String> qBinds = new ArrayList<String>();
            if (primaryKey != null)
            {
                qBinds.add(primaryKey);
            }
            else if (nomenclatureCultureId != null)
            {
                qBinds.add(nomenclatureCultureId);
            }

            cursor = database.rawQuery(selectQuery,
                    qBinds.toArray(new String[qBinds.size()]));
            if (cursor.moveToFirst())
            {
                this.nomenclatureCultureId = cursor.getString(cursor
                        .getColumnIndex(COLUMN_NOMENCLATURECULTUREID));
                this.nomenclatureId = cursor.getString(cursor
                        .getColumnIndex(COLUMN_NOMENCLATUREID));
                this.cultureId = cursor.getString(cursor
                        .getColumnIndex(COLUMN_CULTUREID));
                // Any nonzero stored integer reads as true.
                this.isDefault = (cursor.getInt(cursor
                        .getColumnIndex(COLUMN_ISDEFAULT)) == 0 ? false : true);
                this.isActive = (cursor.getInt(cursor
                        .getColumnIndex(COLUMN_ISACTIVE)) == 0 ? false : true);
                this.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor
                        .getColumnIndex(COLUMN_CREATEDDTTM)));
                this.createdId = cursor.getString(cursor
                        .getColumnIndex(COLUMN_CREATEDID));
                this.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor
                        .getColumnIndex(COLUMN_MODIFIEDDTTM)));
                this.modifiedId = cursor.getString(cursor
                        .getColumnIndex(COLUMN_MODIFIEDID));
                this.rowHash = cursor.getString(cursor
                        .getColumnIndex(COLUMN_ROWHASH));
                this.rowHashProviderId = cursor.getString(cursor
                        .getColumnIndex(COLUMN_ROWHASHPROVIDERID));
                this.isSystemDefined = (cursor.getInt(cursor
                        .getColumnIndex(COLUMN_ISSYSTEMDEFINED)) == 0 ? false
                        : true);
                ret = true;
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "read failed", e);
        }
        finally
        {
            // must be closed appropriately
            if (cursor != null)
                cursor.close();
        }
        return ret;
    }

    /** {@inheritDoc} */
    @Override
    public boolean update(SQLiteDatabase transactionDatabase)
    {
        /* same thing, handled by Save in SQLite */
        return save(transactionDatabase);
    }

    /** {@inheritDoc} */
    @Override
    public boolean delete(SQLiteDatabase transactionDatabase)
    {
        // Returns true whenever the statement runs without throwing, even if no row matched. A
        // null key is bound as the text "null".
        boolean ret = false;
        SQLiteDatabase database = transactionDatabase;
        SQLiteStatement stmt = null;
        try
        {
            if (database == null)
                database = DBManager.getDefaultDatabase();
            String sqlStmt = String.format("DELETE FROM '" + TABLE_NAME
                    + "' WHERE %s",
                    this.PrimaryKeyWhereClause(nomenclatureCultureId));
            stmt = database.compileStatement(sqlStmt);
            stmt.bindString(1,
                    this.nomenclatureCultureId != null ? this.nomenclatureCultureId
                            : "null");
            stmt.execute();
            ret = true;
        }
        catch (Exception e)
        {
            Log.e(TAG, "delete failed", e);
        }
        finally
        {
            // must be closed appropriately
            if (stmt != null)
                stmt.close();
        }
        return ret;
    }

    /**
     * Saves the entity to the local data store using the provided transaction
     * database
     * 
     * @param transactionDatabase
     *        Transaction SQLiteDatabase
     * @return Returns true, if successful.
     */
    public boolean save(SQLiteDatabase transactionDatabase)
    {
        // INSERT OR REPLACE keyed on nomenclature_culture_id serves both create and update. Every
        // column is written, so unset fields overwrite stored values. Returns true only when
        // executeInsert does not give -1.
        boolean ret = false;
        // Creation fields are filled before binding so parameters 6 and 7 always get a value.
        if (this.createdDtTm == null)
        {
            this.createdDtTm = new Date();
        }
        if (this.createdId == null)
        {
            this.createdId = "00000000-0000-0000-0000-000000000000";
        }

        SQLiteDatabase database = transactionDatabase;
        if (database == null)
            database = DBManager.getDefaultDatabase();
        // A compile failure is thrown to the caller rather than returning false. The column order
        // here must match bind indexes 1 to 12 below.
        SQLiteStatement stmt = database.compileStatement("INSERT OR REPLACE INTO '"
                + TABLE_NAME
                + "' ("
                + COLUMN_NOMENCLATURECULTUREID
                + ", "
                + COLUMN_NOMENCLATUREID
                + ", "
                + COLUMN_CULTUREID
                + ", "
                + COLUMN_ISDEFAULT
                + ", "
                + COLUMN_ISACTIVE
                + ", "
                + COLUMN_CREATEDDTTM
                + ", "
                + COLUMN_CREATEDID
                + ", "
                + COLUMN_MODIFIEDDTTM
                + ", "
                + COLUMN_MODIFIEDID
                + ", "
                + COLUMN_ROWHASH
                + ", "
                + COLUMN_ROWHASHPROVIDERID
                + ", "
                + COLUMN_ISSYSTEMDEFINED
                + " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        try
        {
            // The three ids are bound without null checks. Any exception while binding or
            // executing is caught, and save then returns false.
            stmt.bindString(1, this.nomenclatureCultureId);
            stmt.bindString(2, this.nomenclatureId);
            stmt.bindString(3, this.cultureId);
            // Booleans are bound as the strings "1" and "0".
            stmt.bindString(4, Integer.toString(this.isDefault ? 1 : 0));
            stmt.bindString(5, Integer.toString(this.isActive ? 1 : 0));
            stmt.bindString(6,
                    DateHelper.formatISO8601(this.createdDtTm, false));
            stmt.bindString(7, this.createdId);
            if (this.modifiedDtTm != null)
                stmt.bindString(8,
                        DateHelper.formatISO8601(this.modifiedDtTm, false));
            else
                stmt.bindNull(8);
            if (this.modifiedId != null)
                stmt.bindString(9, this.modifiedId);
            else
                stmt.bindNull(9);
            if (this.rowHash != null)
                stmt.bindString(10, this.rowHash);
            else
                stmt.bindNull(10);
            if (this.rowHashProviderId != null)
                stmt.bindString(11, this.rowHashProviderId);
            else
                stmt.bindNull(11);
            stmt.bindString(12, Integer.toString(this.isSystemDefined ? 1 : 0));
            long c = stmt.executeInsert();
            if (c != -1)
                ret = true;
        }
        catch (Exception e)
        {
            Log.e(TAG, "save failed", e);
        }
        finally
        {
            // must be closed appropriately

            stmt.close();
        }
        return ret;
    }

    /**
     * Builds a WHEREclause to read/write records based on the primary key.
     * 
     * @return Where clause to apply the primary key conditions.
     */
    private String PrimaryKeyWhereClause(String proposedId)
    {
        String ret = "";
        // Returns a clause with a single placeholder, which the caller binds at index 1.
        ret += COLUMN_NOMENCLATURECULTUREID + "=? ";
        return ret;
    }

    private static String escapeSqlLiteral(String value)
    {
        // Doubles single quotes so the value cannot end the quoted literal, e.g. ab'c becomes
        // ab''c. A null value becomes the text "null".
        return String.valueOf(value).replace("'", "''");
    }
}
