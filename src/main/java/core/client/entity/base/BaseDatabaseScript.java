/*
 * Maps one row of the DatabaseScript table to public fields and back, using SQLCipher statements
 * on the caller's transaction database, or on DBManager's default database when null is passed.
 * read fills the fields from the row whose database_script_id matches. save writes every column
 * with INSERT OR REPLACE. create and update both just call save, so writing an existing id
 * overwrites that row. delete builds its condition from the current databaseScriptId, and the two
 * getAssociated methods lazily load and cache the linked Database and SQL Document; errors are
 * logged and reported as false.
 */
package core.client.entity.base;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.Database;
import core.client.entity.Document;

import intouch.client.common.DBManager;
import intouch.client.common.entities.BaseEntity;
import intouch.client.common.interfaces.IUser;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/**
 * 
 * Base entity for database scripts
 * Each script is associated with a single Database
 * 
 */
public class BaseDatabaseScript extends BaseEntity {
	private static final String TAG = BaseDatabaseScript.class.getSimpleName();


	/**
	* Table definition for entries
	*/
	public static final String TABLE_NAME = "DatabaseScript";
	/**
	 * BaseDatabaseScriptManager.buildObject maps cursor rows by these same names, so renaming a
	 * column here changes both readers.
	 */
	public static final String COLUMN_DATABASESCRIPTID = "database_script_id";
    public static final String COLUMN_DATABASEID = "database_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_SEQUENCE = "sequence";
    public static final String COLUMN_SQLDOCUMENTID = "sql_document_id";
    public static final String COLUMN_ISACTIVE = "active_ind";
    public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
    public static final String COLUMN_CREATEDID = "created_id";
    public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
    public static final String COLUMN_MODIFIEDID = "modified_id";
    public static final String COLUMN_ROWHASH = "row_hash";
    public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
    public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";

	//Not persisted to database
	public IUser userContext;
	

    /**
	 *	Primary Key definition
	 */
	public String databaseScriptId;
	public String databaseId;
	public String name;
	/**
	 * save binds this as text with Long.toString, and read gets it back with getLong.
	 */
	public long sequence;
	public String sqlDocumentId;
	/**
	 * Stored as 1 or 0, and read treats any non-zero value as true.
	 */
	public boolean isActive;
	/**
	 * Stored as ISO 8601 text and bound unconditionally by save, which first fills it with the
	 * current time if it is null.
	 */
	public Date createdDtTm;
	public String createdId;
	public Date modifiedDtTm;
	public String modifiedId;
	public String rowHash;
	public String rowHashProviderId;
	public boolean isSystemDefined;


    /**
     *
     * Application level navigation among referenced objects
     *
     */

    public Database database;

    /**
     * Returns the cached Database unless it is missing or its databaseId differs from this
     * script's databaseId. For example, after databaseId changes from A to B, the next call builds
     * and reads a new Database with id B. TextUtils.equals counts two nulls as equal, so a cached
     * object is reused while both ids are null. The result of read is not checked, so a Database
     * whose row was not found is still cached and returned.
     */
    public Database getAssociatedDatabase(SQLiteDatabase database) {
        if((this.database == null) || (!TextUtils.equals(this.database.databaseId, databaseId))) {
			this.database = new Database();
			this.database.databaseId = databaseId;
			this.database.read(null, database);
        }
        return this.database;
    }

    /**
     * Cache for getAssociatedSqlDocument; it is not persisted, and initialize does not copy it.
     */
    public Document sqlDocument;

    /**
     * Same caching rule as getAssociatedDatabase, comparing the cached Document's documentId with
     * sqlDocumentId.
     */
    public Document getAssociatedSqlDocument(SQLiteDatabase database) {
        if((this.sqlDocument == null) || (!TextUtils.equals(this.sqlDocument.documentId, sqlDocumentId))) {
			this.sqlDocument = new Document();
			this.sqlDocument.documentId = sqlDocumentId;
			this.sqlDocument.read(null, database);
        }
        return this.sqlDocument;
    }

    /**
	 * Default Constructor
	 */
	public BaseDatabaseScript()
	{       
        super();

		// Presets the creation audit fields so that a new object can be saved straight away; the
		// copy constructor gets these defaults through this().
		createdDtTm = new Date();
		createdId = "00000000-0000-0000-0000-000000000000";
        this.databaseScriptId = null;
        this.createdId = "00000000-0000-0000-0000-000000000000";
	}	

    /**
     * Constructor with primary key
     */
    public BaseDatabaseScript(String primaryKey) {
        // This does not chain to this(), so createdDtTm and createdId start null here; save fills
        // them in before writing.
        this.databaseScriptId = primaryKey;
    }



    /**
     * Copy Constructor
     */
    public BaseDatabaseScript(BaseEntity data)
    {
        // When data is not a BaseDatabaseScript, initialize copies nothing and the defaults from
        // this() are kept.
        this();
        this.initialize(data);
    }


    /**
     * Copy data from supplied object
     */
    public void initialize(BaseEntity entityData) {
        // Any other entity type is ignored silently. The copy is shallow: Date references are
        // shared with the source, and database, sqlDocument and userContext are not copied.
        if(entityData instanceof  BaseDatabaseScript) {
			BaseDatabaseScript data = (BaseDatabaseScript) entityData;
			this.databaseScriptId = data.databaseScriptId;
			this.databaseId = data.databaseId;
			this.name = data.name;
			this.sequence = data.sequence;
			this.sqlDocumentId = data.sqlDocumentId;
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
	 * Clear object
	 */
	public void clear() {
        // Resets only the persisted fields; the cached Database, Document and userContext remain.
        // A later save would stamp a fresh createdDtTm and the default createdId.
        this.databaseScriptId = null;
        this.databaseId = null;
        this.name = null;
        this.sequence = 0;
        this.sqlDocumentId = null;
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
	* Create Entry
	*/
	public boolean create(SQLiteDatabase transactionDatabase) {
		// Shares save's INSERT OR REPLACE, so create with an existing id replaces that row rather
		// than failing.
		return save(transactionDatabase);
	}

	/**
	* Read First Entry for specified primaryKey
	*/
	public boolean read(String primaryKey, SQLiteDatabase transactionDatabase) 
	{
		// Returns true only when a row was found. Any exception is logged and reported as
		// false, and the fields stay unchanged when nothing matches.
		boolean ret = false;
		Cursor cursor = null; 
		SQLiteDatabase database = transactionDatabase;
        try 
        {
            // A null key reloads this object's own row, as in read(null, db) after setting
            // databaseScriptId.
            if(primaryKey == null) {
                primaryKey = this.databaseScriptId;
            }

			// A null transaction database falls back to DBManager's default; delete, save and the
			// manager use the same rule.
			if (database == null) {
				database = DBManager.getDefaultDatabase();
			}
			
			//Build and map the select query 
			String selectQuery = "SELECT * FROM '" + TABLE_NAME + "' WHERE " + COLUMN_DATABASESCRIPTID + " = ? ;";
			// The key is bound as a parameter, not concatenated into the SQL text.
			List<String> qBinds = new ArrayList<String>();
			
			if (primaryKey != null) {
    			qBinds.add(primaryKey);
  				}
			else if(this.databaseScriptId != null) {
				qBinds.add(this.databaseScriptId);
			}
    		            	
			//Attempt to retrieve cursor
  			cursor = database.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()])); 

            // Only the first matching row is used. Columns are fetched by name, so their order in
            // the table does not matter. On a miss, every field keeps its previous value.
            if(cursor.moveToFirst()) {
                this.databaseScriptId = cursor.getString(cursor.getColumnIndex(COLUMN_DATABASESCRIPTID));
                this.databaseId = cursor.getString(cursor.getColumnIndex(COLUMN_DATABASEID));
                this.name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
                this.sequence = cursor.getLong(cursor.getColumnIndex(COLUMN_SEQUENCE));
                this.sqlDocumentId = cursor.getString(cursor.getColumnIndex(COLUMN_SQLDOCUMENTID));
                this.isActive = cursor.getInt(cursor.getColumnIndex(COLUMN_ISACTIVE)) == 0 ? false : true;
                // Dates are stored as ISO 8601 text and parsed back through DateHelper.
                this.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDDTTM)));
                this.createdId = cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDID));
                this.modifiedDtTm  = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDDTTM)));
                this.modifiedId = cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDID));
                this.rowHash = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASH));
                this.rowHashProviderId = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASHPROVIDERID));
                this.isSystemDefined = cursor.getInt(cursor.getColumnIndex(COLUMN_ISSYSTEMDEFINED)) == 0 ? false : true;


                ret = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to read entry", e);
		} finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ret;
	}

	/**
	* Update Entry
	*/
	public boolean update(SQLiteDatabase transactionDatabase) {
		return save(transactionDatabase);
	}


	/**
	* Delete Entry
	*/
	public boolean delete(SQLiteDatabase transactionDatabase) {
		boolean ret = false;
		SQLiteDatabase database = transactionDatabase;
		SQLiteStatement stmt = null;
		try {
			if (database == null) {
				database = DBManager.getDefaultDatabase();
				}

			// PrimaryKeyWhereClause reads this.databaseScriptId itself, and the statement runs
			// with no bound arguments.
			String sqlStmt = String.format("DELETE FROM '" + TABLE_NAME + "' WHERE %s", PrimaryKeyWhereClause(this.databaseScriptId));
			stmt = database.compileStatement(sqlStmt);
			stmt.execute();

			// True means only that the DELETE ran without an exception; it is also true when no
			// row matched.
			ret = true;

		} catch (Exception e) {
			Log.e(TAG, "Failed to delete entry", e);
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}

		return ret;
	}

	/**
	* Save Entry (insert or replace)
	*/
	public boolean save(SQLiteDatabase transactionDatabase) {
		boolean ret = false;
		// The defaults are set on this object before writing, so they stay in memory after the
		// call.
		if (this.createdDtTm == null) {
			this.createdDtTm = new Date();
		}
		if(this.createdId == null) {
			this.createdId = "00000000-0000-0000-0000-000000000000";
		}

		SQLiteDatabase database = transactionDatabase;

		if (database == null){
            database = DBManager.getDefaultDatabase();
		}

		// compileStatement runs before the try, so an error here reaches the caller instead of
		// being logged and returned as false. The column list must stay in step with bind indexes
		// 1 to 13 below.
		SQLiteStatement stmt = database.compileStatement("INSERT OR REPLACE INTO '" + TABLE_NAME + "' (" +
				COLUMN_DATABASESCRIPTID + ", " +
				COLUMN_DATABASEID + ", " +
				COLUMN_NAME + ", " +
				COLUMN_SEQUENCE + ", " +
				COLUMN_SQLDOCUMENTID + ", " +
				COLUMN_ISACTIVE + ", " +
				COLUMN_CREATEDDTTM + ", " +
				COLUMN_CREATEDID + ", " +
				COLUMN_MODIFIEDDTTM + ", " +
				COLUMN_MODIFIEDID + ", " +
				COLUMN_ROWHASH + ", " +
				COLUMN_ROWHASHPROVIDERID + ", " +
				COLUMN_ISSYSTEMDEFINED + " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

		try {
                // Optional text columns are bound as NULL when their field is null.
                // databaseScriptId, createdId and the formatted createdDtTm are bound directly.
                stmt.bindString(1, this.databaseScriptId);
                if(this.databaseId != null) {
                    stmt.bindString(2, this.databaseId);
                    }
                else {
                    stmt.bindNull(2);
					}
                if(this.name != null) {
                    stmt.bindString(3, this.name);
                    }
                else {
                    stmt.bindNull(3);
					}
                // Numbers and flags are bound as text: a sequence of 42 becomes "42", and true
                // becomes "1".
                stmt.bindString(4, Long.toString(this.sequence));
                if(this.sqlDocumentId != null) {
                    stmt.bindString(5, this.sqlDocumentId);
                    }
                else {
                    stmt.bindNull(5);
					}
                stmt.bindString(6, Integer.toString(this.isActive ? 1 : 0));
                stmt.bindString(7, DateHelper.formatISO8601(this.createdDtTm, false));
                stmt.bindString(8, this.createdId);
                if(this.modifiedDtTm != null) {
                    stmt.bindString(9, DateHelper.formatISO8601(this.modifiedDtTm, false));
                    }
                else {
                    stmt.bindNull(9);
					}
                if(this.modifiedId != null) {
                    stmt.bindString(10, this.modifiedId);
                    }
                else {
                    stmt.bindNull(10);
					}
                if(this.rowHash != null) {
                    stmt.bindString(11, this.rowHash);
                    }
                else {
                    stmt.bindNull(11);
					}
                if(this.rowHashProviderId != null) {
                    stmt.bindString(12, this.rowHashProviderId);
                    }
                else {
                    stmt.bindNull(12);
					}
                stmt.bindString(13, Integer.toString(this.isSystemDefined ? 1 : 0));

			// executeInsert returns -1 when no row was written, which is reported as false.
			if (stmt.executeInsert() != -1) {
				ret = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "save failed", e);
        } finally {
            stmt.close();
        }

		return ret;
	}

		// The argument is ignored; the clause always uses the current databaseScriptId
		private String PrimaryKeyWhereClause(String primaryKey) {
			// Single quotes in the id are doubled so that it stays one SQL literal; for example,
			// ab'c gives database_script_id='ab''c'.
			String whereClause = "";
				whereClause += String.format("database_script_id='%s' ", this.databaseScriptId != null ? this.databaseScriptId.replace("'", "''") : "null");
		return whereClause;
	}
}
