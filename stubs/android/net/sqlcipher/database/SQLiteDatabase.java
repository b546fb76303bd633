/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase, whose native code runs only on
 * devices. Every call is delegated to android.database.sqlite.SQLiteDatabase (which Robolectric
 * runs). The password given to openOrCreateDatabase is accepted and not used, so the file is a
 * plain, unencrypted SQLite database.
 */
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.CursorWrapper;

import java.io.File;

/**
 * An open database handle. Only the members the app calls are provided.
 */
public class SQLiteDatabase {

    /**
     * Stands for SQLCipher's cursor factory; callers pass null and none is ever used.
     */
    public interface CursorFactory {
    }

    /**
     * Android's cursor seen as a net.sqlcipher.Cursor.
     */
    private static class CipherCursor extends CursorWrapper implements net.sqlcipher.Cursor {
        CipherCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }

    private final android.database.sqlite.SQLiteDatabase mDatabase;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        mDatabase = database;
    }

    /**
     * SQLCipher loads its native libraries here; there is nothing to load, so this does nothing.
     */
    public static void loadLibs(Context context) {
    }

    /**
     * Opens the file, creating it if missing. The parent folder must exist. The password and
     * factory are ignored.
     */
    public static SQLiteDatabase openOrCreateDatabase(File file, String password, CursorFactory factory) {
        return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null));
    }

    public net.sqlcipher.Cursor rawQuery(String sql, String[] selectionArgs) {
        return new CipherCursor(mDatabase.rawQuery(sql, selectionArgs));
    }

    public SQLiteStatement compileStatement(String sql) {
        return new SQLiteStatement(mDatabase.compileStatement(sql));
    }

    /**
     * Runs one statement that returns no rows. ATTACH and VACUUM are accepted; VACUUM fails inside
     * a transaction, as in SQLite.
     */
    public void execSQL(String sql) {
        mDatabase.execSQL(sql);
    }

    public void beginTransaction() {
        mDatabase.beginTransaction();
    }

    public void setTransactionSuccessful() {
        mDatabase.setTransactionSuccessful();
    }

    /**
     * Commits if setTransactionSuccessful was called, otherwise rolls back.
     */
    public void endTransaction() {
        mDatabase.endTransaction();
    }

    /**
     * @return the number of rows changed
     */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return mDatabase.update(table, values, whereClause, whereArgs);
    }

    public String getPath() {
        return mDatabase.getPath();
    }

    public boolean isOpen() {
        return mDatabase.isOpen();
    }
}
