package intouch.client.common.sqlite;

/**
 * Wrapper class to handle multiple SQLiteStatement implementations. This is required because the
 * encrypted calls look *almost* the same but they don't map all the way to the base PI so all calls
 * are conditional dependent on the type of database connection that is being made.
 */
public class SQLiteStatement {

    public android.database.sqlite.SQLiteStatement statement = null;
    public net.sqlcipher.database.SQLiteStatement statementEncrypted = null;

    /**
     * Bind the {@code value} String to the bind value at index {@code index}.
     *
     * @param index the 1-based index to bind at
     * @param value the value to bind
     * @throws IllegalArgumentException if {@code index} is not in the valid range of bind indexes
     * for this statement
     */

    public void bindString(int index, String value) {
        if(this.statement != null) {
            this.statement.bindString(index, value);
        } else if(this.statementEncrypted != null){
            this.statementEncrypted.bindString(index, value);
        }
    }

    /**
     * Execute this SQL statement and return the ID of the row inserted due to this call.
     * The SQL statement should be an INSERT for this to be a useful call.
     *
     * @return the row ID of the last row inserted, if this insert is successful. -1 otherwise.
     *
     * @throws android.database.SQLException If the SQL string is invalid for some reason
     */

    public long executeInsert() {
        long ret = -1;
        if(this.statement != null) {
            ret = this.statement.executeInsert();
        } else if (this.statementEncrypted != null) {
            ret = this.statementEncrypted.executeInsert();
        }
        return ret;
    }

    /**
     * Execute this SQL statement, if it is not a query. For example,
     * CREATE TABLE, DELTE, INSERT, etc.
     *
     * @throws android.database.SQLException If the SQL string is invalid for
     *         some reason
     */
    public void execute() {
        if(this.statement != null) {
            this.statement.execute();
        } else if(this.statementEncrypted != null) {
            this.statementEncrypted.execute();
        }
    }

    /**
     * Close the SQLiteStatement
     */
    public void close() {
        if(this.statement != null) {
            this.statement.close();
        } else if (this.statementEncrypted != null) {
            this.statementEncrypted.close();
        }
    }
}
