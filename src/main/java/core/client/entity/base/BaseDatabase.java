package core.client.entity.base;

import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.DatabaseScript;
import core.client.entity.DatabaseScriptManager;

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
 * Row model for the Database table: one public field per column, plus column name constants used
 * by the SQL below. save(), read() and delete() work on the database passed in, or on DBManager's
 * default database when null is passed.
 */
public class BaseDatabase extends BaseEntity
{
    public static final String TABLE_NAME = "Database";
    private static final String TAG = BaseDatabase.class.getSimpleName();

    public static final String COLUMN_DATABASEID = "database_id";
    public static final String COLUMN_ENTITYID = "entity_id";
    public static final String COLUMN_ENTITYTYPECD = "entity_type_cd";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_VERSION = "version";
    public static final String COLUMN_SERVERNAME = "server_name";
    public static final String COLUMN_USERNAME = "username";
    public static final String COLUMN_PASSWORD = "password";
    public static final String COLUMN_ISACTIVE = "active_ind";
    public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
    public static final String COLUMN_CREATEDID = "created_id";
    public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
    public static final String COLUMN_MODIFIEDID = "modified_id";
    public static final String COLUMN_SQLOBJECTID = "sql_object_id";
    public static final String COLUMN_ROWHASH = "row_hash";
    public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
    public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";
    public static final String COLUMN_BUILDVERSION = "build_version";


    /*
        COLUMNS
     */

    // Primary key

    public String databaseId;


    public String entityId;


    // Type of entity.

    public String entityTypeCd;


    // Name of the Database

    public String name;


    public long version;


    public String serverName;


    // Username used to connect to the server.

    public String username;


    // Password used to connect to the server.

    public String password;


    // 1 if active or 0 if inactive

    public boolean isActive;


    // The date/time that the item was created

    public Date createdDtTm;


    // The User that created the item

    public String createdId;


    // The date/time that the item was last modified

    public Date modifiedDtTm;


    // The User that last updated the item

    public String modifiedId;


    public long sqlObjectId;


    public String rowHash;


    public String rowHashProviderId;


    // 1 if the row is system defined or 0 if it is an individual row.

    public boolean isSystemDefined;


    // Version of the app that the data came from.

    public String buildVersion;


    /**
     * userContext is not a column. read() and save() never touch it, initialize() does not copy
     * it, and clear() does not reset it.
     */
    public IUser userContext;

    /*
        CONSTRUCTORS
     */
    /**
     * Constructor, creates empty class where database_id is null
     */
    public BaseDatabase()
    {
        super();
        this.createdDtTm = new Date();
        this.createdId = "00000000-0000-0000-0000-000000000000";
        // A new instance has no key. One must be set before save(), because the key is bound
        // without a null check.
        this.databaseId = null;
        this.createdId = "00000000-0000-0000-0000-000000000000";
    }


    /**
     * Constructor.
     *
     * @param databaseid the database id
     */
    public BaseDatabase(String databaseid)
    {
        super();
        // Unlike the no-argument constructor, this leaves createdDtTm and createdId null. save()
        // fills them in before writing.
        this.databaseId = databaseid;
    }


    /**
     * Constructor.
     * Takes populated BaseDatabase and copies its properties into the new object
     *
     * @param o the BaseEntity object that should be copied
     */
    public BaseDatabase(BaseEntity o)
    {
        // The defaults from this() remain when o is not a BaseDatabase, because initialize() then
        // copies nothing.
        this();
        initialize(o);
    }


    /*
        QUERY TOOLS
    */
    public List<DatabaseScript> databaseScriptsByDatabaseId(SQLiteDatabase transactionDatabase)
    {
        DatabaseScriptManager mgr = new DatabaseScriptManager();
        // A null databaseId becomes the text 'null' through String.valueOf, so it matches only a
        // row whose id is that text.
        Class c = DatabaseScript.class;
        // single quotes are doubled so the id stays inside the SQL literal
        String query = String.format("SELECT * FROM %s WHERE %s", "DatabaseScript", String.format("database_id = '%s'", String.valueOf(this.databaseId).replace("'", "''")));
        List<DatabaseScript> ret = mgr.readAll(c, query, transactionDatabase);
        return ret;
    }


    /*
        Overrides from BaseEntity
     */

    /**
     * Overridable method that initializes this instance from another BaseEntity.
     *
     * @param entity the BaseEntity to copy properties from
     */
    @Override
    public void initialize(BaseEntity entity)
    {
        if (entity instanceof BaseDatabase)
        {
            // Dates are assigned by reference, so both instances share the same Date objects
            // afterwards.
            BaseDatabase o = (BaseDatabase) entity;
            this.databaseId = o.databaseId;
            this.entityId = o.entityId;
            this.entityTypeCd = o.entityTypeCd;
            this.name = o.name;
            this.version = o.version;
            this.serverName = o.serverName;
            this.username = o.username;
            this.password = o.password;
            this.isActive = o.isActive;
            this.createdDtTm = o.createdDtTm;
            this.createdId = o.createdId;
            this.modifiedDtTm = o.modifiedDtTm;
            this.modifiedId = o.modifiedId;
            this.sqlObjectId = o.sqlObjectId;
            this.rowHash = o.rowHash;
            this.rowHashProviderId = o.rowHashProviderId;
            this.isSystemDefined = o.isSystemDefined;
            this.buildVersion = o.buildVersion;
        }
    }


    /**
     * Resets every column field to null, 0 or false. A later save() restores the creation time and
     * creator id, but it still returns false while databaseId or name is null.
     */
    public void clear()
    {
        this.databaseId = null;
        this.entityId = null;
        this.entityTypeCd = null;
        this.name = null;
        this.version = 0;
        this.serverName = null;
        this.username = null;
        this.password = null;
        this.isActive = false;
        this.createdDtTm = null;
        this.createdId = null;
        this.modifiedDtTm = null;
        this.modifiedId = null;
        this.sqlObjectId = 0;
        this.rowHash = null;
        this.rowHashProviderId = null;
        this.isSystemDefined = false;
        this.buildVersion = null;
    }


    /*
        Database Execution Commands
     */

    /**
     * Save the instance to the client's database
     *
     * @param transactionDatabase the database to use
     * @return whether the operation was successful
     */
    @Override
    public boolean create(SQLiteDatabase transactionDatabase)
    {
        // save() uses INSERT OR REPLACE, so calling create() with an existing id overwrites that
        // row instead of failing.
        return this.save(transactionDatabase);
    }


    /**
     * @param primaryKey          the primary key to use to query the database. if this is passed in, the primary key of the current instance does not have to be set.
     * @param transactionDatabase the database to use
     * @return whether the operation was successful
     */
    @Override
    public boolean read(String primaryKey, SQLiteDatabase transactionDatabase)
    {
        boolean ret = false;
        Cursor cursor = null;
        SQLiteDatabase database = transactionDatabase;
        try
        {
            // An explicit primaryKey takes precedence; the instance's own id is only the fallback.
            if (primaryKey == null)
            {
                primaryKey = this.databaseId;
            }

            if (database == null)
            {
                database = DBManager.getDefaultDatabase();
            }

            String selectQuery = "SELECT * FROM '" + TABLE_NAME + "' WHERE "
                + COLUMN_DATABASEID + " = ? ;";

            List<String> qBinds = new ArrayList<String>();
            // If both keys are null, nothing is bound to the placeholder. The query then finds no
            // row or throws, and read() returns false either way.
            if (primaryKey != null)
            {
                qBinds.add(primaryKey );
            }
            else if (this.databaseId != null)
            {
                qBinds.add(this.databaseId );
            }

            cursor = database.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));

            // Only the first row is used. When no row matches, every field keeps its value and the
            // result is false.
            if (cursor.moveToFirst())
            {
                this.databaseId = cursor.getString(cursor.getColumnIndex(COLUMN_DATABASEID));
                this.entityId = cursor.getString(cursor.getColumnIndex(COLUMN_ENTITYID));
                this.entityTypeCd = cursor.getString(cursor.getColumnIndex(COLUMN_ENTITYTYPECD));
                this.name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
                this.version = cursor.getLong(cursor.getColumnIndex(COLUMN_VERSION));
                this.serverName = cursor.getString(cursor.getColumnIndex(COLUMN_SERVERNAME));
                this.username = cursor.getString(cursor.getColumnIndex(COLUMN_USERNAME));
                this.password = cursor.getString(cursor.getColumnIndex(COLUMN_PASSWORD));
                // Flags are stored as integers, and any non-zero value reads as true.
                this.isActive = cursor.getInt(cursor.getColumnIndex(COLUMN_ISACTIVE)) != 0;
                // dates are stored as ISO 8601 text by save()
                String createdValue = cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDDTTM));
                this.createdDtTm = createdValue != null ? DateHelper.parseISO8601(createdValue) : null;
                this.createdId = cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDID));
                String modifiedValue = cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDDTTM));
                this.modifiedDtTm = modifiedValue != null ? DateHelper.parseISO8601(modifiedValue) : null;
                this.modifiedId = cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDID));
                this.sqlObjectId = cursor.getLong(cursor.getColumnIndex(COLUMN_SQLOBJECTID));
                this.rowHash = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASH));
                this.rowHashProviderId = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASHPROVIDERID));
                this.isSystemDefined = cursor.getInt(cursor.getColumnIndex(COLUMN_ISSYSTEMDEFINED)) != 0;
                this.buildVersion = cursor.getString(cursor.getColumnIndex(COLUMN_BUILDVERSION));
                ret = true;
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, "read failed", ex);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        // Any exception is logged and reported only as false. Fields assigned before the
        // failure keep their new values.
        return ret;
    }


    /**
     * @param transactionDatabase the database to use
     * @return whether the operation was successful
     */
    @Override
    public boolean update(SQLiteDatabase transactionDatabase)
    {
        // This runs the same statement as create(), so an id that is not yet in the table is
        // inserted rather than reported as missing.
        return this.save(transactionDatabase);
    }


    /**
     * @param transactionDatabase the database to use
     * @return whether the operation was successful
     */
    @Override
    public boolean delete(SQLiteDatabase transactionDatabase)
    {
        boolean ret = false;
        SQLiteDatabase database = transactionDatabase;
        SQLiteStatement stmt = null;
        try
        {
            if (database == null)
            {
                database = DBManager.getDefaultDatabase();
            }

            // The id is inlined as a quoted literal, not bound. A null id becomes 'null' and
            // deletes only a row with that text as its id.
            String sqlStmt = String.format("DELETE FROM '%s' WHERE %s", TABLE_NAME, this.PrimaryKeyWhereClause(this.databaseId ));
            stmt = database.compileStatement(sqlStmt);
            stmt.execute();
            // True means the statement ran, not that a row existed, so deleting a missing id also
            // returns true.
            ret = true;
        }
        catch (Exception ex)
        {
            Log.e(TAG, "delete failed", ex);
        }
        finally
        {
            if (stmt != null)
            {
                stmt.close();
            }
        }

        return ret;
    }


    /**
     * @param transactionDatabase the database to use
     * @return whether the operation was successful
     */
    public boolean save(SQLiteDatabase transactionDatabase)
    {
        boolean ret = false;
        // Columns 10 and 11 are bound without null checks, so they are filled in first.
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
        {
            database = DBManager.getDefaultDatabase();
        }

        // Every column is listed because REPLACE deletes the conflicting row and inserts a new
        // one, so any column left out would fall back to its default. Bind positions 1 to 18
        // follow this column order.
        String insertQuery = "INSERT OR REPLACE INTO '" + TABLE_NAME + "' ("
                             + COLUMN_DATABASEID + ", "
                             + COLUMN_ENTITYID + ", "
                             + COLUMN_ENTITYTYPECD + ", "
                             + COLUMN_NAME + ", "
                             + COLUMN_VERSION + ", "
                             + COLUMN_SERVERNAME + ", "
                             + COLUMN_USERNAME + ", "
                             + COLUMN_PASSWORD + ", "
                             + COLUMN_ISACTIVE + ", "
                             + COLUMN_CREATEDDTTM + ", "
                             + COLUMN_CREATEDID + ", "
                             + COLUMN_MODIFIEDDTTM + ", "
                             + COLUMN_MODIFIEDID + ", "
                             + COLUMN_SQLOBJECTID + ", "
                             + COLUMN_ROWHASH + ", "
                             + COLUMN_ROWHASHPROVIDERID + ", "
                             + COLUMN_ISSYSTEMDEFINED + ", "
                             + COLUMN_BUILDVERSION + " ) "
                             + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        // The database lookup and the compile happen outside the try. A failure here propagates to
        // the caller instead of returning false.
        SQLiteStatement stmt = database.compileStatement(insertQuery);

        try
        {
            // databaseId and name (position 4) are bound without a null check. A null value makes
            // the bind throw, and save() returns false.
            stmt.bindString(1, this.databaseId);
            if (this.entityId != null)
            {
                stmt.bindString(2, this.entityId);
            }
            else
            {
                stmt.bindNull(2);
            }
            if (this.entityTypeCd != null)
            {
                stmt.bindString(3, this.entityTypeCd);
            }
            else
            {
                stmt.bindNull(3);
            }
            stmt.bindString(4, this.name);
            // Numbers are bound as decimal text; for example, version 3 becomes "3". read() gets
            // them back with getLong.
            stmt.bindString(5, Long.toString(this.version));
            if (this.serverName != null)
            {
                stmt.bindString(6, this.serverName);
            }
            else
            {
                stmt.bindNull(6);
            }
            if (this.username != null)
            {
                stmt.bindString(7, this.username);
            }
            else
            {
                stmt.bindNull(7);
            }
            if (this.password != null)
            {
                stmt.bindString(8, this.password);
            }
            else
            {
                stmt.bindNull(8);
            }
            // Booleans are written as "1" or "0", matching the non-zero test in read().
            stmt.bindString(9, Integer.toString(this.isActive ? 1 : 0));
            // Dates are written with formatISO8601, the format that read() parses back.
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
            stmt.bindString(14, Long.toString(this.sqlObjectId));
            if (this.rowHash != null)
            {
                stmt.bindString(15, this.rowHash);
            }
            else
            {
                stmt.bindNull(15);
            }
            if (this.rowHashProviderId != null)
            {
                stmt.bindString(16, this.rowHashProviderId);
            }
            else
            {
                stmt.bindNull(16);
            }
            stmt.bindString(17, Integer.toString(this.isSystemDefined ? 1 : 0));
            if (this.buildVersion != null)
            {
                stmt.bindString(18, this.buildVersion);
            }
            else
            {
                stmt.bindNull(18);
            }

            // executeInsert() returns -1 on failure and the new row id otherwise.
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
            // The statement is closed whether or not the insert succeeded.
            stmt.close();
        }

        return ret;
    }


    /*
        TOOLS
     */

    /**
     * Create a where clause based on the primary key.
     * <p/>
     * This method will NOT provide a leading logical statement (AND, OR, etc).
     *
     * @param databaseId not used; the current value of this instance is always used
     * @return The formatted where clause.
     */
    private String PrimaryKeyWhereClause(String databaseId)
    {
        String ret = "";
        // single quotes are doubled so the id stays inside the SQL literal
        ret += String.format("database_id='%s' ", (this.databaseId != null ? this.databaseId : "null").replace("'", "''"));
        // Example: the id ab'c gives "database_id='ab''c' " with a trailing space, so more SQL can
        // be appended directly.
        return ret;
    }
}
