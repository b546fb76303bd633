package intouch.client.common.sqlite;

import android.content.ContentValues;
import android.util.Log;

import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Wrapper for different sqlite database implementations.
 * This handles the encrypted and unencrypted database access via this single interface. This
 * makes it easier to migrate database implementations in the future by just re-writing this
 * class and using the same interfaces in it.
 */
public class SQLiteDatabase {

    public static final String TAG = "SQLiteDatabaseWrapper";

    /**
     * Change this value to enable or disable leak tracking code.
     */
    public static boolean EnableLeakTracking = false;

    /**
     * Wrapped instance of android.database.sqlite.SQLiteDatabase which is a non-encrypted
     * database handle
     */
    public android.database.sqlite.SQLiteDatabase database = null;

    /**
     * Wrapped instance of net.sqlcipher.database.SQLiteDatabase which is the encrypted
     * database handle.
     */
    public net.sqlcipher.database.SQLiteDatabase databaseEncrypted = null;

    /**
     * Name of the database that is usually the file path of the database
     */
    public String name = null;

    /**
     * For collecting handle leak information to simplify tracking of db bug reports
     */
    public int handleCount = 0;

    /**
     * Stack trace of handle memory. Only used if EnableLeakTracking is enabled or you
     * call the function getHandleLeaks manually.
     */
    public SqliteHandle[] handleStack = new SqliteHandle[] { };

    public static class SqliteHandle {
        public String callingMethod;
        public String callingClass;
        public long time;

        public SqliteHandle(String method, String cclass) {
            this.callingClass = cclass;
            this.callingMethod = method;
            this.time = System.currentTimeMillis();
        }

        @Override
        public String toString() {
            return "Class: " + this.callingClass + ", Method: " + this.callingMethod;
        }
    }

    /**
     * Release the handle represented by this object: removes the caller's handle from the
     * list of handles managed by the wrapper class and decrements the handle count.
     */
    public void close() {
        removeHandleFromStack(getHandleDebugInfo());
        this.handleCount -= 1;
    }

    /**
     * Check if the database is open
     * @return
     */
    public boolean isOpen() {
        return this.database != null ? this.database.isOpen() : this.databaseEncrypted != null ? this.databaseEncrypted.isOpen() : false;
    }

    /**
     * Begin a new transaction in the database
     */
    public void beginTransaction() {
        if (this.database != null) {
            this.database.beginTransaction();
        } else if (this.databaseEncrypted != null) {
            this.databaseEncrypted.beginTransaction();
        }
    }

    /**
     * Run a raw database query and return the cursor
     * @param sql SQL query string
     * @param selectionArgs SQL query arguments
     * @return A cursor wrapper
     */
    public Cursor rawQuery(String sql, String[] selectionArgs){
        Cursor ret = new Cursor();
        if(this.database != null) {
            ret.cursor = this.database.rawQuery(sql, selectionArgs);
        } else if(this.databaseEncrypted != null){
            ret.cursorEncrypted = this.databaseEncrypted.rawQuery(sql, selectionArgs);
        }
        return ret;
    }

    /**
     * Mark the current transaction as successful
     */
    public void setTransactionSuccessful() {
        if (this.database != null) {
            this.database.setTransactionSuccessful();
        } else if (this.databaseEncrypted != null) {
            this.databaseEncrypted.setTransactionSuccessful();
        }
    }

    /**
     * End the transaction and apply changes if marked
     */
    public void endTransaction() {
        if (this.database != null) {
            this.database.endTransaction();
        } else if (this.databaseEncrypted != null) {
            this.databaseEncrypted.endTransaction();
        }
    }

    /**
     * Run a sql query
     * @param sql SQL Query
     */
    public void execSQL(String sql){
        if(this.database != null){
            this.database.execSQL(sql);
        } else if(this.databaseEncrypted != null){
            this.databaseEncrypted.execSQL(sql);
        }
    }

    /**
     * Compile an SQL statement and return the SQLiteStatement object used for it or the
     * encrypted alternative
     * @param sql SQL query
     * @return Instance of SQLiteStatement wrapper class
     */
    public SQLiteStatement compileStatement(String sql){
        SQLiteStatement ret = new SQLiteStatement();
        if(this.database != null) {
            ret.statement = this.database.compileStatement(sql);
        } else if (this.databaseEncrypted != null){
            ret.statementEncrypted = this.databaseEncrypted.compileStatement(sql);
        }
        return ret;
    }

    /**
     * Update the current database
     * @param table Name of the table to update
     * @param values Content value objects
     * @param whereClause Where clause SQL query
     * @param whereArgs SQL arguments
     * @return Number of affected rows
     */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        int ret = 0;
        if(this.database != null) {
            ret = this.database.update(table, values, whereClause, whereArgs);
        } else if(this.databaseEncrypted != null) {
            ret = this.databaseEncrypted.update(table, values, whereClause, whereArgs);
        }
        return ret;
    }

    /**
     * Synchronized method of adding a new handle to the handle stack.
     * @param pHandle Database handle instance
     */
    public synchronized void addHandleToStack(SqliteHandle pHandle) {
        // Add the handle to the end of the handle stack
        int n = this.handleStack.length;
        this.handleStack = Arrays.copyOf(this.handleStack, n + 1);
        this.handleStack[n] = pHandle;
    }

    /**
     * Remove a handle from the existing stack
     * @param pHandle Database handle instance
     */
    public synchronized void removeHandleFromStack(SqliteHandle pHandle) {

        for (int i = 0; i < this.handleStack.length; i++) {
            SqliteHandle h = this.handleStack[i];
            if (h.callingMethod.equals(pHandle.callingMethod) && h.callingClass.equals(pHandle.callingClass)) {
                this.handleStack = ArrayUtils.remove(this.handleStack, i);
                break;
            }
        }
    }

    /**
     * Get the proper callstack index of the current method from the stack trace and return it
     * @return
     */
    public SqliteHandle getHandleDebugInfo() {
        SqliteHandle ret = null;
        Exception dbg = new Exception();
        StackTraceElement[] stack = dbg.getStackTrace();
        for (int i = 1; i < stack.length; i++) {
            if (!stack[i].getClassName().equals("intouch.client.common.sqlite.SQLiteDatabase")
                    && !stack[i].getMethodName().equals("getDatabase") && !stack[i].getMethodName().equals("getCurrentUserDatabase")) {
                ret = new SqliteHandle(stack[i].getMethodName(), stack[i].getClassName());
                break;
            }
        }
        return ret;
    }

    /**
     * Get the leak information for the current database wrapper. If EnableLeakTracking is false
     * then it will do nothing. Otherwise it will do a single pass through the leak list and warn
     * on every handle that has been held for 2000 ms or longer.
     * The fix for leaks in Android is to simply find where the leak is occurring and examine the
     * backwards flow of the calls to figure out where you did not call .close on a database
     * instance and fix it.
     */
    public boolean hasLeaks() {
        boolean leaked = false;
        if (EnableLeakTracking) {
            long now = System.currentTimeMillis();
            for (int i = 0; i < this.handleStack.length; i++) {
                SqliteHandle h = this.handleStack[i];
                if ((now - h.time) >= 2000L) {
                    Log.w(TAG, "Potential handle leak detected. " + h.toString());
                    leaked = true;
                }
            }
        }
        return leaked;
    }

}
