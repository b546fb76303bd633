/*
 * Maps one NomenclatureValue table row to a mutable object and moves it to and from the database.
 * read loads a row by key into the fields, save writes every column with INSERT OR REPLACE so that
 * create and update share one path, and delete removes the row matching nomenclatureValueId. Each
 * database method uses the passed transaction database when it is non-null and otherwise the
 * default database from DBManager. The getAssociated methods load the related code value, culture
 * and nomenclature on demand and keep them cached in fields until the matching id field changes.
 */
package core.client.entity.base;

import android.text.TextUtils;
import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.CodeValue;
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

public class BaseNomenclatureValue extends BaseEntity
{
	public IUser userContext;

	private static final String TAG = BaseNomenclatureValue.class.getSimpleName();

	/**
	 * read and save build their SQL from these names, and BaseNomenclatureValueManager.buildObject
	 * reads the same column names as literals, so a rename must be made in both places.
	 */
	public static final String TABLE_NAME = "NomenclatureValue";
	public static final String COLUMN_DISPLAY = "display";
	public static final String COLUMN_NOMENCLATUREVALUEID = "nomenclature_value_id";
	public static final String COLUMN_NOMENCLATUREID = "nomenclature_id";
	public static final String COLUMN_CODEVALUEID = "code_value_id";
	public static final String COLUMN_CULTUREID = "culture_id";
	public static final String COLUMN_DESCRIPTION = "description";
	public static final String COLUMN_IMAGEDOCUMENTID = "image_document_id";
	public static final String COLUMN_ISACTIVE = "active_ind";
	public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
	public static final String COLUMN_CREATEDID = "created_id";
	public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
	public static final String COLUMN_MODIFIEDID = "modified_id";
	public static final String COLUMN_ROWHASH = "row_hash";
	public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
	public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";

	public String nomenclatureValueId;
	public String nomenclatureId;
	public String codeValueId;
	public String cultureId;
	public String display;
	public String description;
	public String imageDocumentId;
	public boolean isActive;
	public Date createdDtTm;
	public String createdId;
	public Date modifiedDtTm;
	public String modifiedId;
	public String rowHash;
	public String rowHashProviderId;
	public boolean isSystemDefined;
	/**
	 * These cached related entities are filled only by the getAssociated methods; initialize and
	 * clear leave them untouched.
	 */
	public Nomenclature nomenclature;
	public CodeValue codeValue;
	public Culture culture;

	/**
	 * The creation time is set to now and nomenclatureValueId is left null for the caller to
	 * assign.
	 */
	public BaseNomenclatureValue()
	{
		createdDtTm = new Date();
		createdId = "00000000-0000-0000-0000-000000000000";
		nomenclatureValueId = null;
		nomenclatureId = "00000000-0000-0000-0000-000000000000";
		createdId = "00000000-0000-0000-0000-000000000000";
	}

	/**
	 * This constructor does not chain to the no-arg one, so createdDtTm, createdId and
	 * nomenclatureId start null; save later fills in the first two but not nomenclatureId.
	 */
	public BaseNomenclatureValue(String nomenclatureValueId)
	{
		this.nomenclatureValueId = nomenclatureValueId;
	}

	/**
	 * The defaults run first, so any field that initialize does not copy keeps its default value.
	 */
	public BaseNomenclatureValue(BaseEntity entityData)
	{
		// Set the Defaults
		this();

		// Initialize
		initialize(entityData);
	}

	/**
	 * The cached codeValue is reused while its id equals codeValueId. TextUtils.equals treats two
	 * nulls as equal, so a cached value with a null id is reused when codeValueId is also null.
	 * read's result is not checked, so a fresh object is returned even when no row is found.
	 */
	public CodeValue getAssociatedCodeValue(SQLiteDatabase transactionDatabase)
	{
		// if the values are different then we have a new codeValue
		if(codeValue == null || !TextUtils.equals(codeValue.codeValueId, codeValueId))
		{
			codeValue = new CodeValue();
			codeValue.codeValueId = codeValueId;
			codeValue.read(null, transactionDatabase);
		}

		return codeValue;
	}

	/**
	 * Uses the same cache rule as getAssociatedCodeValue, keyed on cultureId.
	 */
	public Culture getAssociatedCulture(SQLiteDatabase transactionDatabase)
	{
		// if the values are different then we have a new culture value
		if(culture == null || !TextUtils.equals(culture.cultureId, cultureId))
		{
			culture = new Culture();
			culture.cultureId = cultureId;
			culture.read(null, transactionDatabase);
		}

		return culture;
	}

	/**
	 * Uses the same cache rule as getAssociatedCodeValue, keyed on nomenclatureId.
	 */
	public Nomenclature getAssociatedNomenclature(SQLiteDatabase transactionDatabase)
	{
		// if the values are different then we have a new nomenclature value
		if(nomenclature == null || !TextUtils.equals(nomenclature.nomenclatureId, nomenclatureId))
		{
			nomenclature = new Nomenclature();
			nomenclature.nomenclatureId = nomenclatureId;
			nomenclature.read(null, transactionDatabase);
		}

		return nomenclature;
	}

	@Override
	public void initialize(BaseEntity entityData)
	{
		// Only the fifteen column fields are copied. Input of any other type leaves this object
		// unchanged, and userContext and the cached related entities are never copied.
		if (entityData instanceof BaseNomenclatureValue)
		{
			BaseNomenclatureValue record = (BaseNomenclatureValue) entityData;
			this.nomenclatureValueId = record.nomenclatureValueId;
			this.nomenclatureId = record.nomenclatureId;
			this.codeValueId = record.codeValueId;
			this.cultureId = record.cultureId;
			this.display = record.display;
			this.description = record.description;
			this.imageDocumentId = record.imageDocumentId;
			this.isActive = record.isActive;
			this.createdDtTm = record.createdDtTm;
			this.createdId = record.createdId;
			this.modifiedDtTm = record.modifiedDtTm;
			this.modifiedId = record.modifiedId;
			this.rowHash = record.rowHash;
			this.rowHashProviderId = record.rowHashProviderId;
			this.isSystemDefined = record.isSystemDefined;
		}
	}

	/**
	 * Clears all the data for this entity
	 */
	public void clear()
	{
		// After clear, the getAssociated methods reload whenever a cached entity still has a
		// non-null id, because that id no longer matches the null id field.
		this.nomenclatureValueId = null;
		this.nomenclatureId = null;
		this.codeValueId = null;
		this.cultureId = null;
		this.display = null;
		this.description = null;
		this.imageDocumentId = null;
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
	 * Creates a record within the database
	 *
	 * @return true if the record was saved
	 */
	@Override
	public boolean create(SQLiteDatabase transactionDatabase)
	{
		// Because save uses INSERT OR REPLACE, calling create on a key that already exists
		// overwrites that row instead of failing.
		return save(transactionDatabase);
	}

	/**
	 * Reads the record with the given primary key (or this entity's key when null)
	 * from the database into this object
	 *
	 * @param primaryKey
	 * @return true if a record was found
	 */
	@Override
	public boolean read(String primaryKey, SQLiteDatabase transactionDatabase)
	{
		boolean ret = false;
		Cursor cursor = null;

		try {
			String table = TABLE_NAME;
			// An explicit primaryKey takes priority over this object's own id. For example,
			// read("abc") loads row abc and then overwrites nomenclatureValueId with the key
			// stored in that row.
			String key = primaryKey != null ? primaryKey : nomenclatureValueId;
			SQLiteDatabase db = transactionDatabase;

			if(db == null)
			{
				db = DBManager.getDefaultDatabase();
			}

			// The table name is quoted into the SQL, while the key is passed as a bound parameter.
			String selectQuery = "SELECT * FROM '" + table + "' WHERE " + COLUMN_NOMENCLATUREVALUEID + " = ? ;";

			// Query Binds
			List<String> qBinds = new ArrayList<>();
			if (key != null) {
				qBinds.add(key);
			} else if (nomenclatureValueId != null) {
				qBinds.add(nomenclatureValueId);
			}

			cursor = db.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));

			// Only the first matching row is copied. When no row matches, the fields keep their
			// current values and false is returned.
			if (cursor.moveToFirst()) {
				this.nomenclatureValueId = cursor.getString(cursor.getColumnIndex(COLUMN_NOMENCLATUREVALUEID));
				this.nomenclatureId = cursor.getString(cursor.getColumnIndex(COLUMN_NOMENCLATUREID));
				this.codeValueId = cursor.getString(cursor.getColumnIndex(COLUMN_CODEVALUEID));
				this.cultureId = cursor.getString(cursor.getColumnIndex(COLUMN_CULTUREID));
				this.display = cursor.getString(cursor.getColumnIndex(COLUMN_DISPLAY));
				this.description = cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION));
				this.imageDocumentId = cursor.getString(cursor.getColumnIndex(COLUMN_IMAGEDOCUMENTID));
				// Any nonzero integer is read as true, which matches the "1" and "0" text that
				// save writes.
				this.isActive = cursor.getInt(cursor.getColumnIndex(COLUMN_ISACTIVE)) != 0;
				// dates are stored as ISO 8601 text by save()
				this.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDDTTM)));
				this.createdId = cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDID));
				this.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDDTTM)));
				this.modifiedId = cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDID));
				this.rowHash = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASH));
				this.rowHashProviderId = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASHPROVIDERID));
				this.isSystemDefined = cursor.getInt(cursor.getColumnIndex(COLUMN_ISSYSTEMDEFINED)) != 0;
				ret = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "Error reading " + TABLE_NAME + " record", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return ret;
	}

	/**
	 * Updates this record within the database
	 *
	 * @return true if the record was saved
	 */
	@Override
	public boolean update(SQLiteDatabase transactionDatabase)
	{
		return save(transactionDatabase);
	}

	@Override
	public boolean delete(SQLiteDatabase transactionDatabase){
		boolean ret = false;
		try
		{
			SQLiteDatabase db = transactionDatabase;

			// get the default database if a transaction is not in process
			if(db == null)
			{
				db = DBManager.getDefaultDatabase();
			}

			// PrimaryKeyWhereClause supplies a single placeholder, which is bound below. The
			// method returns true once the statement runs, even if no row matched.
			String sqlStmt = String.format("DELETE FROM '%s' WHERE %s", TABLE_NAME, PrimaryKeyWhereClause());
			SQLiteStatement stmt = db.compileStatement(sqlStmt);
			try {
				stmt.bindString(1, nomenclatureValueId != null ? nomenclatureValueId : "null");
				stmt.execute();
			} finally {
				stmt.close();
			}
			ret = true;
		}
		catch (Exception e) {
			Log.e(TAG, "delete failed", e);
		}
		return ret;
	}

	public boolean save(SQLiteDatabase transactionDatabase)
	{
		boolean ret = false;

		// Missing creation audit values are filled in here, as happens for an object built with
		// the String constructor.
		if(this.createdDtTm == null)
		{
			this.createdDtTm = new Date();
		}

		if(this.createdId == null)
		{
			this.createdId = "00000000-0000-0000-0000-000000000000";
		}

		SQLiteDatabase db = transactionDatabase;

		// get the default database if a transaction is not in process
		if(db == null)
		{
			db = DBManager.getDefaultDatabase();
		}

		// The column order must match bind indices 1 to 15 below. On a conflict with a unique key,
		// SQLite's OR REPLACE replaces the existing row.
		String sqlInsertStmt = "INSERT OR REPLACE INTO 'NomenclatureValue' (" +
				COLUMN_NOMENCLATUREVALUEID+ ", " +
				COLUMN_NOMENCLATUREID +", " +
				COLUMN_CODEVALUEID + ", " +
				COLUMN_CULTUREID + ", " +
				COLUMN_DISPLAY + ", " +
				COLUMN_DESCRIPTION + ", " +
				COLUMN_IMAGEDOCUMENTID + ", " +
				COLUMN_ISACTIVE + ", " +
				COLUMN_CREATEDDTTM + ", " +
				COLUMN_CREATEDID + ", " +
				COLUMN_MODIFIEDDTTM + ", " +
				COLUMN_MODIFIEDID + ", " +
				COLUMN_ROWHASH + ", " +
				COLUMN_ROWHASHPROVIDERID + ", " +
				COLUMN_ISSYSTEMDEFINED +
				" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

		// compileStatement runs outside the try block, so an exception thrown while compiling
		// reaches the caller instead of being logged.
		SQLiteStatement stmt = db.compileStatement(sqlInsertStmt);
		try
		{
			// Bind the parameters
			stmt.bindString(1, this.nomenclatureValueId);
			stmt.bindString(2, this.nomenclatureId);
			// Optional columns are bound as NULL when unset. Indices 1, 2, 5 and 10 are bound
			// directly without a null check.
			if (this.codeValueId != null)
				stmt.bindString(3, this.codeValueId);
			else
				stmt.bindNull(3);
			if (this.cultureId != null)
				stmt.bindString(4, this.cultureId);
			else
				stmt.bindNull(4);
			stmt.bindString(5, this.display);
			if (this.description != null)
				stmt.bindString(6, this.description);
			else
				stmt.bindNull(6);
			if (this.imageDocumentId != null)
				stmt.bindString(7, this.imageDocumentId);
			else
				stmt.bindNull(7);
			// Flags are stored as the text "1" or "0"; for example, isActive true binds "1".
			stmt.bindString(8, Integer.toString(this.isActive ? 1 : 0));
			// Dates are written with DateHelper.formatISO8601, and read parses them back with
			// DateHelper.parseISO8601.
			stmt.bindString(9, DateHelper.formatISO8601(this.createdDtTm, false));
			stmt.bindString(10, this.createdId);
			if (this.modifiedDtTm != null)
				stmt.bindString(11, DateHelper.formatISO8601(this.modifiedDtTm, false));
			else
				stmt.bindNull(11);
			if (this.modifiedId != null)
				stmt.bindString(12, this.modifiedId);
			else
				stmt.bindNull(12);
			if (this.rowHash != null)
				stmt.bindString(13, this.rowHash);
			else
				stmt.bindNull(13);
			if (this.rowHashProviderId != null)
				stmt.bindString(14, this.rowHashProviderId);
			else
				stmt.bindNull(14);
			stmt.bindString(15, Integer.toString(this.isSystemDefined ? 1 : 0));

			// execute the statement
			if (stmt.executeInsert() != -1)
				ret = true;
		}
		catch (Exception e) {
			Log.e(TAG, "Error saving " + TABLE_NAME + " record", e);
		}
		finally {
			// The statement is closed in finally, whether binding and execution succeed or throw.
			stmt.close();
		}

		return ret;
	}

	// the key value is bound as parameter 1
	private String PrimaryKeyWhereClause()
	{
		String retval = "";
		retval += "nomenclature_value_id=? ";
		return retval;
	}
}
