package intouch.client.common.sqlite;

import java.util.Date;
import java.util.UUID;

/**
 * Wrapper for Android Cursor classes
 */
public class Cursor {

    /**
     * Wrapper for android.database.Cursor which handles clearing the cursor in the base APIs
     */
    public android.database.Cursor cursor;

    /**
     * Wrapper for net.sqlcipher.Cursor which is the encrypted DB cursor
     */
    public net.sqlcipher.Cursor cursorEncrypted;

    /**
     * Move to first item
     * @return bool
     */
    public boolean moveToFirst(){
        return this.cursor != null ? this.cursor.moveToFirst() : this.cursorEncrypted != null ? this.cursorEncrypted.moveToFirst() : false;
    }

    /**
     * Move to next item if available
     * @return bool
     */
    public boolean moveToNext() {
        return this.cursor != null ? this.cursor.moveToNext() : this.cursorEncrypted != null ? this.cursorEncrypted.moveToNext() : false;
    }

    /**
     * Close the cursor
     */
    public void close(){
        if (this.cursor != null) {
            this.cursor.close();
        } else if ( this.cursorEncrypted != null) {
            this.cursorEncrypted.close();
        }
    }

    /**
     * Get a column index by name
     * @param columnName Index name
     * @return integer value for column index
     */
    public int getColumnIndex(String columnName) {
        return this.cursor != null ? this.cursor.getColumnIndex(columnName) : this.cursorEncrypted != null ? this.cursorEncrypted.getColumnIndex(columnName) : -1;
    }

    /**
     * Get a string value from the specified column
     * @param columnName The column name to retrieve
     * @return String value or null
     */
    public String getString(String columnName){
        String ret = null;
        int columnIndex = this.getColumnIndex(columnName);
        if(columnIndex != -1){
            String strId = null;
            if(this.cursor != null) {
                strId = this.cursor.getString(columnIndex);
            } else if(this.cursorEncrypted != null) {
                strId = this.cursorEncrypted.getString(columnIndex);
            }
            if(strId != null){
                ret = strId;
            }
        }
        return ret;
    }

    /**
     * Get a boolean value by coercing the string value returned from the database column into a bool
     * @param columnName The column name to retrieve
     * @return boolean value
     */
    public boolean getBoolean(String columnName){
        String recordStr = this.getString(columnName);
        return recordStr == null ? false : recordStr.equals("true");
    }

    /**
     * Get a long datatype from the cursor result set
     * @param columnName The column name to return
     * @return A long value or null if it doesn't exist
     */
    public Long getLong(String columnName) {
        Long ret = null;
        int colInd = this.getColumnIndex(columnName);
        if (colInd != -1) {
            if (this.cursor != null) {
                ret = this.cursor.getLong(colInd);
            } else if (this.cursorEncrypted != null) {
                ret = this.cursorEncrypted.getLong(colInd);
            }
        }
        return ret;
    }

    /**
     * Get a float datatype from the cursor result set
     * @param columnName The column name to return
     * @return A float value or null if it doesn't exist
     */
    public Float getFloat(String columnName) {
        Float ret = null;
        int colInd = this.getColumnIndex(columnName);
        if (colInd != -1) {
            if (this.cursor != null) {
                ret = this.cursor.getFloat(colInd);
            } else if (this.cursorEncrypted != null) {
                ret = this.cursorEncrypted.getFloat(colInd);
            }
        }
        return ret;
    }

    /**
     * Get a double datatype from the cursor result set
     * @param columnName The column name to return
     * @return A double value or null if it doesn't exist
     */
    public Double getDouble(String columnName) {
        Double ret = null;
        int colInd = this.getColumnIndex(columnName);
        if (colInd != -1) {
            if (this.cursor != null) {
                ret = this.cursor.getDouble(colInd);
            } else if (this.cursorEncrypted != null) {
                ret = this.cursorEncrypted.getDouble(colInd);
            }
        }
        return ret;
    }

    /**
     * Get a short datatype from the cursor result set
     * @param columnName The column name to return
     * @return A short value or null if it doesn't exist
     */
    public Short getShort(String columnName) {
        Short ret = null;
        int colInd = this.getColumnIndex(columnName);
        if (colInd != -1) {
            if (this.cursor != null) {
                ret = this.cursor.getShort(colInd);
            } else if (this.cursorEncrypted != null) {
                ret = this.cursorEncrypted.getShort(colInd);
            }
        }
        return ret;
    }

    /**
     * Get an integer datatype from the cursor result set
     * @param columnName The column name to return
     * @return An integer value or null if it doesn't exist
     */
    public Integer getInt(String columnName) {
        Integer ret = null;
        int colInd = this.getColumnIndex(columnName);
        if (colInd != -1) {
            if (this.cursor != null) {
                ret = this.cursor.getInt(colInd);
            } else if (this.cursorEncrypted != null) {
                ret = this.cursorEncrypted.getInt(colInd);
            }
        }
        return ret;
    }

    /**
     * Get a UUID type from the cursor result set
     * @param columnName The column name to return
     * @return A UUID value or null if it doesn't exist
     */
    public UUID getUUID(String columnName) {
        UUID ret = null;
        String strId = this.getString(columnName);
        if (strId != null) {
            ret = UUID.fromString(strId);
        }
        return ret;
    }

    /**
     * Get a date datatype from the cursor result set
     * @param columnName The column name to return
     * @return A Date value or null if it doesn't exist
     */
    public Date getDate(String columnName) {
        Date ret = null;
        Long time = this.getLong(columnName);
        if (time != null) {
            ret = new Date(time);
        }
        return ret;
    }
}
