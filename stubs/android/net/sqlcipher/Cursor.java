/*
 * Stand-in for SQLCipher's net.sqlcipher.Cursor, whose native code runs only on devices. It adds
 * nothing to android.database.Cursor; the cursors handed out come from android.database.sqlite
 * (which Robolectric runs) through SQLiteDatabase.rawQuery. Passwords are accepted and not used
 * anywhere in this stand-in.
 */
package net.sqlcipher;

/**
 * Cursor over a query result, as returned by net.sqlcipher.database.SQLiteDatabase.rawQuery.
 */
public interface Cursor extends android.database.Cursor {
}
