package core.client.entity.base;

import android.text.TextUtils;
import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.Message;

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
 * Entity for the MessageRecipient table. Each public field mirrors one column constant, and save
 * binds them in the column order listed below.
 */
public class BaseMessageRecipient extends BaseEntity {

    // Table Name:
    public static final String TABLE_NAME = "MessageRecipient";

    // Table Columns:
    public static final String COLUMN_MESSAGERECIPIENTID = "message_recipient_id"; // <PK>
    public static final String COLUMN_MESSAGEID = "message_id";
    public static final String COLUMN_ISACTIVE = "active_ind";
    public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
    public static final String COLUMN_CREATEDID = "created_id";
    public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
    public static final String COLUMN_MODIFIEDID = "modified_id";
    public static final String COLUMN_ROWHASH = "row_hash";
    public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
    public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";

    private static final String TAG = BaseMessageRecipient.class.getSimpleName();

    public String messageRecipientId;
    public String messageId;
    public boolean isActive;
    public Date createdDtTm;
    public String createdId;
    public Date modifiedDtTm;
    public String modifiedId;
    public String rowHash;
    public String rowHashProviderId;
    public boolean isSystemDefined;
    public IUser userContext;

    public Message message;

    /**
     * Constructor
     */
    public BaseMessageRecipient() {
        // Gives save a creation time and a non-null createdId to bind. messageRecipientId stays
        // null until assigned.
        createdDtTm = new Date();
        createdId = "00000000-0000-0000-0000-000000000000";
        messageRecipientId = null;
        createdId = "00000000-0000-0000-0000-000000000000";
    }

    /**
     * Constructor
     */
    public BaseMessageRecipient(String primaryKey) {
        // Only the key is set here. createdDtTm and createdId stay null until save fills them.
        messageRecipientId = primaryKey;
    }

    public BaseMessageRecipient(BaseEntity data) {
        // Defaults are applied first and then overwritten, but only when data is a
        // BaseMessageRecipient. Any other entity type keeps the defaults.
        this();
        this.initialize(data);
    }

    /**
     * Gets the associated Message by MessageId, if it exists else instantiates, reads and returns data
     */
    public Message getAssociatedMessage(SQLiteDatabase transactionDatabase) {
        // The cached Message is reused while its messageId matches. Otherwise a new Message is
        // built and read. The result of read is not checked.
        if (message == null || !TextUtils.equals(message.messageId, messageId)) {
            message = new Message();
            message.messageId = messageId;
            message.read(null, transactionDatabase);
        }
        return message;
    }

    @Override
    public void initialize(BaseEntity entityData) {
        // userContext and the cached message are not copied.
        if(entityData instanceof BaseMessageRecipient) {
            BaseMessageRecipient data = (BaseMessageRecipient) entityData;
            messageRecipientId = data.messageRecipientId;
            messageId = data.messageId;
            isActive = data.isActive;
            createdDtTm = data.createdDtTm;
            createdId = data.createdId;
            modifiedDtTm = data.modifiedDtTm;
            modifiedId = data.modifiedId;
            rowHash = data.rowHash;
            rowHashProviderId = data.rowHashProviderId;
            isSystemDefined = data.isSystemDefined;
        }
    }

    /**
     * Resets persisted fields only. userContext and the cached message are kept.
     */
    public void clear() {
        messageRecipientId = null;
        messageId = null;
        isActive = false;
        createdDtTm = null;
        createdId = null;
        modifiedDtTm = null;
        modifiedId = null;
        rowHash = null;
        rowHashProviderId = null;
        isSystemDefined = false;
    }

    @Override
    public boolean create(SQLiteDatabase transactionDatabase) {
        // create and update both call save. It uses INSERT OR REPLACE, so both write the row
        // whether or not it already exists.
        return this.save(transactionDatabase);
    }

    @Override
    public boolean read(String primaryKey, SQLiteDatabase transactionDatabase) {
        // Any exception is logged and reported as false.
        boolean retval = false;
        Cursor cursor = null;
        SQLiteDatabase database = transactionDatabase;
        try {
            // A null primaryKey means read by this object's own messageRecipientId.
            if(null == primaryKey) {
                primaryKey = messageRecipientId;
            }
            if(null == database){
                database = DBManager.getDefaultDatabase();
            }
            String selectQuery = "SELECT * FROM 'MessageRecipient' WHERE message_recipient_id = ? ;";
            List<String> qBinds = new ArrayList<>();
            if (primaryKey != null) {
                qBinds.add(primaryKey);
            }
            else if( messageRecipientId != null) {
                qBinds.add(messageRecipientId);
            }

            cursor = database.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));
            // Only the first matching row is used. If none matches, the fields are left unchanged
            // and false is returned.
            if(cursor.moveToFirst()) {
                messageRecipientId = cursor.getString(cursor.getColumnIndex(COLUMN_MESSAGERECIPIENTID));
                messageId = cursor.getString(cursor.getColumnIndex(COLUMN_MESSAGEID));
                isActive = cursor.getInt(cursor.getColumnIndex(COLUMN_ISACTIVE)) != 0;
                createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDDTTM)));
                createdId = cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDID));
                modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDDTTM)));
                modifiedId = cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDID));
                rowHash = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASH));
                rowHashProviderId = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASHPROVIDERID));
                isSystemDefined = cursor.getInt(cursor.getColumnIndex(COLUMN_ISSYSTEMDEFINED)) != 0;
                retval=true;
            }
        }catch (Exception e){
            Log.e(TAG, "Failed to read MessageRecipient", e);
        }finally{
            if(null != cursor){
                cursor.close();
            }
        }
        return retval;
    }

    @Override
    public boolean update(SQLiteDatabase transactionDatabase) {
        return this.save(transactionDatabase);
    }

    @Override
    public boolean delete(SQLiteDatabase transactionDatabase) {
        boolean retval = false;
        SQLiteDatabase database = transactionDatabase;
        SQLiteStatement stmt = null;
        try {
            if(null == database) {
                database = DBManager.getDefaultDatabase();
            }
            // Deletes the row matching this object's messageRecipientId. Returns true once the
            // statement runs, even if no row matched, and false on any exception.
            String sqlStmt = String.format("DELETE FROM 'MessageRecipient' WHERE %s", PrimaryKeyWhereClause(messageRecipientId));
            stmt = database.compileStatement(sqlStmt);
            stmt.execute();
            retval = true;
        }catch (Exception e){
            Log.e(TAG, "Failed to delete MessageRecipient", e);
        }finally{
            if(null != stmt){
                stmt.close();
            }
        }
        return retval;
    }

    public boolean save(SQLiteDatabase transactionDatabase){
        boolean retval = false;
        SQLiteDatabase database = transactionDatabase;
        // Missing creation stamp and creator are filled in on this object before writing, so they
        // persist after the call.
        if(createdDtTm == null) {
            createdDtTm = new Date();
        }
        if(createdId == null) {
            createdId = "00000000-0000-0000-0000-000000000000";
        }
        if(null == database){
            database = DBManager.getDefaultDatabase();
        }
        // Replaces any existing row with the same message_recipient_id, which is the key column.
        SQLiteStatement stmt = database.compileStatement("INSERT OR REPLACE INTO 'MessageRecipient' (message_recipient_id, message_id, active_ind, created_dt_tm, created_id, modified_dt_tm, modified_id, row_hash, row_hash_provider_id, system_defined_ind ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        try {
            stmt.bindString(1, messageRecipientId);

            // The message id is optional and gets SQL NULL when null.
            if(messageId != null) {
                stmt.bindString(2, messageId);
            }
            else {
                stmt.bindNull(2);
            }

            // Flags are bound as text, so true becomes "1".
            stmt.bindString(3, Integer.toString(isActive ? 1: 0));
            // Dates are written as ISO 8601 text.
            stmt.bindString(4, DateHelper.formatISO8601(createdDtTm, false));
            stmt.bindString(5, createdId);

            if(modifiedDtTm != null){
                stmt.bindString(6, DateHelper.formatISO8601(modifiedDtTm, false));
            }
            else {
                stmt.bindNull(6);
            }

            if(modifiedId != null) {
                stmt.bindString(7, modifiedId);
            }
            else {
                stmt.bindNull(7);
            }

            if(rowHash != null) {
                stmt.bindString(8, rowHash);
            }
            else {
                stmt.bindNull(8);
            }

            if(rowHashProviderId != null) {
                stmt.bindString(9, rowHashProviderId);
            }
            else {
                stmt.bindNull(9);
            }

            stmt.bindString(10, Integer.toString(isSystemDefined ? 1: 0));
            // executeInsert returns -1 on failure. An exception also leaves the result false, and
            // the statement is always closed.
            if(stmt.executeInsert() != -1) {
                retval=true;
            }
        } catch(Exception e) {
            Log.e(TAG, "save failed", e);
        } finally {
            stmt.close();
        }
        return retval;
    }
    private String PrimaryKeyWhereClause(String primaryKeyValue) {
        String whereClause = "";
        // Quotes are doubled, so a key a'b gives message_recipient_id='a''b'.
        whereClause += String.format("message_recipient_id='%s' ", this.messageRecipientId != null ? this.messageRecipientId.replace("'", "''") : "null");
        return whereClause;
    }
}
