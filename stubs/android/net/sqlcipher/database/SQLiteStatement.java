/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteStatement, whose native code runs only
 * on devices. Every call is delegated to android.database.sqlite.SQLiteStatement (which
 * Robolectric runs). The database password is accepted and not used, so nothing is encrypted.
 */
package net.sqlcipher.database;

/**
 * A compiled statement, made by SQLiteDatabase.compileStatement.
 */
public class SQLiteStatement {

    private final android.database.sqlite.SQLiteStatement mStatement;

    SQLiteStatement(android.database.sqlite.SQLiteStatement statement) {
        mStatement = statement;
    }

    /**
     * Binds text at a 1-based index. A null value throws IllegalArgumentException, as Android
     * does; use bindNull for nulls.
     */
    public void bindString(int index, String value) {
        mStatement.bindString(index, value);
    }

    public void bindNull(int index) {
        mStatement.bindNull(index);
    }

    /**
     * @return the row id of the inserted row, or -1 if nothing was inserted
     */
    public long executeInsert() {
        return mStatement.executeInsert();
    }

    /**
     * Runs a statement that returns no rows, e.g. UPDATE or DELETE.
     */
    public void execute() {
        mStatement.execute();
    }

    public void close() {
        mStatement.close();
    }
}
