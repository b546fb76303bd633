/*
 * Keeps settings, each a name, category, key and value, as rows of the LocalSettings table in
 * DBManager's default database. create and update stamp the times and hand the object to save,
 * which writes it with a bound INSERT OR REPLACE statement. Every lookup builds a SELECT string,
 * quotes text through escapeSql and passes it to readAll, which builds one LocalSetting per cursor
 * row. read and getByNameAndKey keep only the first row.
 */
package com.fennero.core.serviceclient;

import com.fennero.core.utils.ITLog;

import intouch.client.common.DBManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class LocalSetting {

	private static final String TAG = "LocalSetting";
	private static String mTable = "LocalSettings";
	private static String mColName = "setting_name";
	private static String mColValue = "setting_value";
	private static String mColKey = "setting_key";
	private static String mColCategory = "setting_category";

	public int mId;
	public String mName;
	public String mCategory;
	public String mKey;
	public String mValue;
	public long mCreatedDtTm;
	public long mModifiedDtTm;
	
	public LocalSetting() 
	{
	}

	public LocalSetting(String name, String category, String key, String value)
	{
		mName = name;
		mCategory = category;
		mKey = key;
		mValue = value;
	}
	
	/**
	 * Reads the cursor's current row by column name, so the query must return these six columns,
	 * as SELECT * does; mId stays 0.
	 */
	public LocalSetting(Cursor cursor) {
		mCategory = cursor.getString(cursor.getColumnIndex(mColCategory));
		mName = cursor.getString(cursor.getColumnIndex(mColName));
		mKey = cursor.getString(cursor.getColumnIndex(mColKey));
		mValue = cursor.getString(cursor.getColumnIndex(mColValue));
		mCreatedDtTm = cursor.getLong(cursor.getColumnIndex("created_dt_tm"));
		mModifiedDtTm = cursor.getLong(cursor.getColumnIndex("modified_dt_tm"));
	}
	
	public boolean update() {
		return update(this);
	}

	public boolean create() {
		return create(this);
	}

	/**
	 * Matches on all three of name, category and key and copies only the value; with no match it
	 * returns false and leaves mValue as it was.
	 */
	public boolean read() {
		String sql = String.format("SELECT * FROM LocalSettings WHERE setting_name = '%s' AND setting_category = '%s' AND setting_key = '%s' ", escapeSql(mName), escapeSql(mCategory), escapeSql(mKey));
		boolean found = false;
		List<LocalSetting> sets = LocalSetting.readAll(sql);
		if ((sets != null) && (sets.size() > 0)) {
			mValue = sets.get(0).mValue;
			found = true;
		}
		return found;
	}
	
	public boolean delete() {
		return true;
	}

	// Doubles single quotes so a value can be placed inside a quoted SQL literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * An existing row is replaced only when the new one collides with a uniqueness constraint of
	 * the table. Both times are bound as decimal strings, and an insert id of -1 is logged and
	 * returned as false.
	 */
	protected static boolean save(LocalSetting ls)
	{
		SQLiteDatabase db = DBManager.getDefaultDatabase();
		SQLiteStatement stmt = db.compileStatement("INSERT OR REPLACE INTO LocalSettings(setting_name, setting_category, setting_key, setting_value, created_dt_tm, modified_dt_tm) " +
				"VALUES ( ?, ?, ?, ?, ?, ?)");
		boolean result = true;

		long id = -1;
		try {
			stmt.bindString(1, ls.mName);
			stmt.bindString(2, ls.mCategory);
			stmt.bindString(3, ls.mKey);
			stmt.bindString(4, ls.mValue);
			stmt.bindString(5, Long.toString(ls.mCreatedDtTm));
			stmt.bindString(6, Long.toString(ls.mModifiedDtTm));

			id = stmt.executeInsert();
		}
		finally
		{
			stmt.close();
		}
		if (id == -1 )
		{
			ITLog.e(TAG, "An error occured during the save operation.");
			result = false;
		}

		return result;
	}

	public static boolean create(LocalSetting ls) {
		ls.mCreatedDtTm = new Date().getTime();
		ls.mModifiedDtTm = ls.mCreatedDtTm;

		return save(ls);
	}
	
	public static List<LocalSetting> readByCategory(String category) {
		String sql = String.format("SELECT * FROM %s WHERE %s = '%s'",
				mTable, mColCategory, escapeSql(category));
		return readAll(sql);
	}

	public static List<LocalSetting> readByName(String name) {
		String sql = String.format("SELECT * FROM %s WHERE %s = '%s'", mTable,
				mColName, escapeSql(name));
		return readAll(sql);
	}
	
	public static List<LocalSetting> readByKey(String key) {
		String sql = String.format("SELECT * FROM %s WHERE %s = '%s'", mTable, mColKey, escapeSql(key));
		return readAll(sql);
	}
	
	/**
	 * Matches name and key across all categories, so several rows can come back; a name O'Brien
	 * becomes the literal 'O''Brien'.
	 */
	public static List<LocalSetting> allByNameAndKey(String name, String key)
	{
		String sql = String.format("SELECT * FROM %s WHERE %s = '%s' AND %s='%s'", mTable, mColName, escapeSql(name), mColKey, escapeSql(key));
		return readAll(sql);
	}

	/**
	 * Null when nothing matches; without ORDER BY, which of several matches comes first is left to
	 * the database.
	 */
	public static LocalSetting getByNameAndKey(String name, String key)
	{
		List<LocalSetting> sets = allByNameAndKey(name, key);
		if ((sets != null) && (sets.size() > 0)) {
			return sets.get(0);
		}
		return null;
	}

	public static List<LocalSetting> readAll() {
		String sql = String.format("SELECT * FROM %s", mTable);
		return readAll(sql);
	}

	/**
	 * Runs the SQL string as given and never returns null, giving an empty list for no rows. The
	 * cursor is closed in finally, and an exception from the query still reaches the caller.
	 */
	public static List<LocalSetting> readAll(String query) {
		SQLiteDatabase db = null;
		Cursor cursor = null;

		List<LocalSetting> results = new ArrayList<LocalSetting>();

		try {
			db = DBManager.getDefaultDatabase();
			cursor = db.rawQuery(query, null);
			while (cursor.moveToNext()) {
				results.add(new LocalSetting(cursor));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return results;
	}

	public static boolean update(LocalSetting ls) {
		// Update modified dt
		ls.mModifiedDtTm = new Date().getTime();
		return save(ls);
	}

}
