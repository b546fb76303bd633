package core.client.entity.base;

import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.NomenclatureCulture;
import core.client.entity.NomenclatureCultureManager;
import core.client.entity.NomenclatureValue;
import core.client.entity.NomenclatureValueManager;
import core.client.entity.User;
import core.client.entity.UserManager;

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
 * The BaseNomenclature class is for persisting Nomenclature entity data in
 * local storage. It inherits the BaseEntity for the basic unit of data and
 * derives maintenance operations from it.
 */
public class BaseNomenclature extends BaseEntity
{
    /** Logger TAG for this class */
    private static final String TAG = BaseNomenclature.class.getSimpleName();

    /** Name of the table in the local data store. */
    public static final String TABLE_NAME = "Nomenclature";

    /** Name of the Primary Key column in the local data store. */
    public static final String COLUMN_NOMENCLATUREID = "nomenclature_id";
    /** Name of the related Culture_ID column in the local data store. */
    public static final String COLUMN_CULTUREID = "culture_id";
    /** Name of the NameResourceCd column in the local data store. */
    public static final String COLUMN_NAMERESOURCECD = "name_resource_cd";
    /** Name of the DescriptionResourceCd column in the local data store. */
    public static final String COLUMN_DESCRIPTIONRESOURCECD = "description_resource_cd";
    /** Name of the Name column in the local data store. */
    public static final String COLUMN_NAME = "name";
    /** Name of the Description column in the local data store. */
    public static final String COLUMN_DESCRIPTION = "description";
    /** Name of the IsDefault column in the local data store. */
    public static final String COLUMN_ISDEFAULT = "default_ind";
    /** Name of the IsAvailable column in the local data store. */
    public static final String COLUMN_ISAVAILABLE = "available_ind";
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
    public String nomenclatureId;
    /** Related culture ID. */
    public String cultureId;
    /** Name resource code. */
    public String nameResourceCd;
    /** Description resource code. */
    public String descriptionResourceCd;
    /** Nomenclature name. */
    public String name;
    /** Nomenclature description. */
    public String description;
    /** Is nomenclature a default? */
    public boolean isDefault;
    /** Is nomenclature available? */
    public boolean isAvailable;
    /** Is nomenclature active? */
    public boolean isActive;
    /** Nomenclature row hash value. */
    public String rowHash;
    /** Nomenclature row hash associated provider. */
    public String rowHashProviderId;
    /** Is nomenclature system defined? */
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

    /**
     * Constructs a class entity with the specified primary key.
     * 
     * @param primaryKey
     *        Primary key of the class entity.
     */
    public BaseNomenclature(String primaryKey)
    {
        // Only the key is set here. This constructor skips the no-argument defaults, so
        // createdDtTm and createdId start null until save fills them.
        nomenclatureId = primaryKey;
    }

    /**
     * Constructs a class entity with the specified entity data that can be used
     * to initialize it with the data.
     * 
     * @param entityData
     *        BaseEntity representation of the class entity.
     */
    public BaseNomenclature(BaseEntity entityData)
    {
        // this() runs first so the creation defaults are in place. If entityData is not a
        // BaseNomenclature, initialize copies nothing and only those defaults remain.
        this();
        initialize(entityData);
    }

    /**
     * Constructs a class entity.
     */
    public BaseNomenclature()
    {
        super();

        createdDtTm = new Date();
        createdId = "00000000-0000-0000-0000-000000000000";
        nomenclatureId = null;
        createdId = "00000000-0000-0000-0000-000000000000";
    }

    /**
     * Loads the NomenclatureCulture rows that point at this nomenclature. The id is put into the
     * SQL as a quoted literal rather than bound, so it must pass through escapeSqlLiteral. A null
     * id becomes the text "null" and matches only rows whose key is that text, not rows with a
     * NULL key.
     */
    public List<NomenclatureCulture> nomenclatureCulturesByNomenclatureId(
            SQLiteDatabase transactionDatabase)
    {
        NomenclatureCultureManager mgr = new NomenclatureCultureManager();
        Class<NomenclatureCulture> c = NomenclatureCulture.class;
        String query = String.format("SELECT * FROM NomenclatureCulture WHERE %s",
                String.format("nomenclature_id = '%s'", escapeSqlLiteral(nomenclatureId)));
        List<NomenclatureCulture> ret = mgr.readAll(c, query,
                transactionDatabase);
        return ret;
    }
    /**
     * Same literal-key lookup against the User table, on its nomenclature_id column.
     */
    public List<User> usersByNomenclatureId(
            SQLiteDatabase transactionDatabase)
    {
        UserManager mgr = new UserManager();
        Class<User> c = User.class;
        String query = String.format("SELECT * FROM User WHERE %s",
                String.format("nomenclature_id = '%s'", escapeSqlLiteral(nomenclatureId)));
        List<User> ret = mgr.readAll(c, query,
                transactionDatabase);
        return ret;
    }
    /**
     * Same literal-key lookup against the NomenclatureValue table.
     */
    public List<NomenclatureValue> nomenclatureValuesByNomenclatureId(
            SQLiteDatabase transactionDatabase)
    {
        NomenclatureValueManager mgr = new NomenclatureValueManager();
        Class<NomenclatureValue> c = NomenclatureValue.class;
        String query = String.format("SELECT * FROM NomenclatureValue WHERE %s",
                String.format("nomenclature_id = '%s'", escapeSqlLiteral(nomenclatureId)));
        List<NomenclatureValue> ret = mgr.readAll(c, query,
                transactionDatabase);
        return ret;
    }

    /** {@inheritDoc} */
    @Override
    public void initialize(BaseEntity entityData)
    {
        // Copies every persisted column but leaves userContext as it was. Any other entity type is
        // ignored without error, leaving this object unchanged.
        if (entityData instanceof BaseNomenclature)
        {
            BaseNomenclature data = (BaseNomenclature) entityData;

            this.nomenclatureId = data.nomenclatureId;
            this.cultureId = data.cultureId;
            this.nameResourceCd = data.nameResourceCd;
            this.descriptionResourceCd = data.descriptionResourceCd;
            this.name = data.name;
            this.description = data.description;
            this.isDefault = data.isDefault;
            this.isAvailable = data.isAvailable;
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
        // userContext is not reset. After clear, save refills createdDtTm and createdId, but
        // nomenclatureId stays null.
        this.nomenclatureId = null;
        this.cultureId = null;
        this.nameResourceCd = null;
        this.descriptionResourceCd = null;
        this.name = null;
        this.description = null;
        this.isDefault = false;
        this.isAvailable = false;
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
        // Fills this entity from the row with the given key, or with this.nomenclatureId when
        // primaryKey is null. Fields are overwritten only once a row is found. Returns true only
        // in that case, and any exception is logged and reported as false.
        boolean ret = false;
        SQLiteDatabase database = transactionDatabase;

        Cursor cursor = null;
        try
        {
            if (primaryKey == null)
                primaryKey = this.nomenclatureId;
            // Without a caller-supplied database, the default one is used.
            if (database == null)
                database = DBManager.getDefaultDatabase();
            String selectQuery = "SELECT * FROM '" + TABLE_NAME + "' WHERE "
                    + COLUMN_NOMENCLATUREID + " = ? ;";

            List<String> qBinds = new ArrayList<String>();
            if (primaryKey != null)
            {
                qBinds.add(primaryKey);
            }
            else if (nomenclatureId != null)
            {
                qBinds.add(nomenclatureId);
            }

            cursor = database.rawQuery(selectQuery,
                    qBinds.toArray(new String[qBinds.size()]));
            if (cursor.moveToFirst())
            {
                this.nomenclatureId = cursor.getString(cursor
                        .getColumnIndex(COLUMN_NOMENCLATUREID));
                this.cultureId = cursor.getString(cursor
                        .getColumnIndex(COLUMN_CULTUREID));
                this.nameResourceCd = cursor.getString(cursor
                        .getColumnIndex(COLUMN_NAMERESOURCECD));
                this.descriptionResourceCd = cursor.getString(cursor
                        .getColumnIndex(COLUMN_DESCRIPTIONRESOURCECD));
                this.name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
                this.description = cursor.getString(cursor
                        .getColumnIndex(COLUMN_DESCRIPTION));
                // Flags are read as integers, and any nonzero value counts as true.
                this.isDefault = (cursor.getInt(cursor
                        .getColumnIndex(COLUMN_ISDEFAULT)) == 0 ? false : true);
                this.isAvailable = (cursor.getInt(cursor
                        .getColumnIndex(COLUMN_ISAVAILABLE)) == 0 ? false
                        : true);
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
        // Returns true whenever the statement runs without throwing, including when no row had
        // this key. A null key is bound as the text "null".
        boolean ret = false;
        SQLiteDatabase database = transactionDatabase;
        SQLiteStatement stmt = null;
        try
        {
            if (database == null)
                database = DBManager.getDefaultDatabase();
            // The where clause holds a single placeholder, bound at index 1 just below.
            String sqlStmt = String.format("DELETE FROM '" + TABLE_NAME
                    + "' WHERE %s", this.PrimaryKeyWhereClause(nomenclatureId));
            stmt = database.compileStatement(sqlStmt);
            stmt.bindString(1,
                    this.nomenclatureId != null ? this.nomenclatureId : "null");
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
        // Writes every column with INSERT OR REPLACE keyed on nomenclature_id, so create and
        // update are the same operation. A field left unset on this object overwrites the stored
        // value. Returns true only when executeInsert gives a row id other than -1.
        boolean ret = false;
        // Creation fields are filled before binding so parameters 10 and 11 always get a value.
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
        // compileStatement sits outside the try, so a failure to compile reaches the caller
        // instead of returning false. The column order here must match bind indexes 1 to 16 below.
        SQLiteStatement stmt = database.compileStatement("INSERT OR REPLACE INTO '"
                + TABLE_NAME
                + "' ("
                + COLUMN_NOMENCLATUREID
                + ", "
                + COLUMN_CULTUREID
                + ", "
                + COLUMN_NAMERESOURCECD
                + ", "
                + COLUMN_DESCRIPTIONRESOURCECD
                + ", "
                + COLUMN_NAME
                + ", "
                + COLUMN_DESCRIPTION
                + ", "
                + COLUMN_ISDEFAULT
                + ", "
                + COLUMN_ISAVAILABLE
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
                + COLUMN_ISSYSTEMDEFINED + " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        try
        {
            // The key has no null check, unlike the optional columns that follow. Any exception
            // while binding or executing is caught, and save then returns false.
            stmt.bindString(1, this.nomenclatureId);
            if (this.cultureId != null)
                stmt.bindString(2, this.cultureId);
            else
                stmt.bindNull(2);
            if (this.nameResourceCd != null)
                stmt.bindString(3, this.nameResourceCd);
            else
                stmt.bindNull(3);
            if (this.descriptionResourceCd != null)
                stmt.bindString(4, this.descriptionResourceCd);
            else
                stmt.bindNull(4);
            if (this.name != null)
                stmt.bindString(5, this.name);
            else
                stmt.bindNull(5);
            if (this.description != null)
                stmt.bindString(6, this.description);
            else
                stmt.bindNull(6);
            // Booleans are bound as the strings "1" and "0", which read turns back into flags with
            // getInt.
            stmt.bindString(7, Integer.toString(this.isDefault ? 1 : 0));
            stmt.bindString(8, Integer.toString(this.isAvailable ? 1 : 0));
            stmt.bindString(9, Integer.toString(this.isActive ? 1 : 0));
            stmt.bindString(10,
                    DateHelper.formatISO8601(this.createdDtTm, false));
            stmt.bindString(11, this.createdId);
            if (this.modifiedDtTm != null)
                stmt.bindString(12,
                        DateHelper.formatISO8601(this.modifiedDtTm, false));
            else
                stmt.bindNull(12);
            if (this.modifiedId != null)
                stmt.bindString(13, this.modifiedId);
            else
                stmt.bindNull(13);
            if (this.rowHash != null)
                stmt.bindString(14, this.rowHash);
            else
                stmt.bindNull(14);
            if (this.rowHashProviderId != null)
                stmt.bindString(15, this.rowHashProviderId);
            else
                stmt.bindNull(15);
            stmt.bindString(16, Integer.toString(this.isSystemDefined ? 1 : 0));
            // The statement is closed in finally whether the insert succeeded or not.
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
        // Returns a clause with one placeholder for nomenclature_id. The caller must bind the key
        // at index 1.
        String ret = "";
        ret += COLUMN_NOMENCLATUREID + "=? ";
        return ret;
    }

    private static String escapeSqlLiteral(String value)
    {
        // Doubles each single quote so the value stays inside a quoted SQL literal, e.g. ab'c
        // becomes ab''c. String.valueOf turns null into the text "null".
        return String.valueOf(value).replace("'", "''");
    }
}
