package core.client.entity.base;

import android.text.TextUtils;
import android.util.Log;

import core.client.entity.Message;
import core.client.entity.MessageManager;
import core.client.entity.MessageRecipient;
import core.client.entity.MessageRecipientManager;
import core.client.entity.MessageTemplate;
import core.client.entity.Participant;

import intouch.client.common.DBManager;
import intouch.client.common.entities.BaseEntity;
import intouch.client.common.interfaces.IUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Entity for one row of the Message table. Each database method takes an optional transactionDb
 * and falls back to DBManager.getDefaultDatabase() when it is null, so several operations can
 * share one database.
 */
public class BaseMessage extends BaseEntity
{
    /** 
     * The Tag used for Logging.
     */
    private static final String TAG = BaseMessage.class.getSimpleName();
    
    public IUser userContext;
    
    /**
     * The messageType property.
     */
    public String  messageTypeCd;
    
    /**
     * The subject property.
     */
    public String  subject;
    
    /**
     * The bodyDocumentId property.
     */
    public String  bodyDocumentId;
    
    /**
     * The command property.
     */
    public String  command;
    
    /**
     * The senderSubject property.
     */
    public String  senderSubject;
    
    /**
     * The isActive property.
     */
    public boolean isActive;
    
    /**
     * The createdDtTm property.
     */
    public Date    createdDtTm;
    
    /**
     * The createdId property.
     */
    public String  createdId;
    
    /**
     * The modifiedDtTm property.
     */
    public Date    modifiedDtTm;
    
    /**
     * The modifiedId property.
     */
    public String  modifiedId;
    
    /**
     * The rowHash property.
     */
    public String  rowHash;
    
    /**
     * The rowHashProviderId property.
     */
    public String  rowHashProviderId;
    
    /**
     * The isSystemDefined property.
     */
    public boolean isSystemDefined;
    
    /**
     * The clientCreatedDate property.
     */
    public Date    clientCreatedDate;
    
    /**
     * The messageId property.
     */
    public String  messageId = null;
    
    /**
     * The messageTemplateId property.
     */
    public String  messageTemplateId;
        
    /**
     * The senderParticipantId property.
     */
    public String  senderParticipantId;
    
    /**
     * The senderApplicationId property.
     */
    public String  senderApplicationId;
    
    /**
     * The parentMessageId property.
     */
    public String  parentMessageId;
    
    /**
     * The messageTemplate property.
     */
    public MessageTemplate messageTemplate;
    
    /**
     * The parentMessage property.
     */
    public BaseMessage parentMessage;
    
    /**
     * The senderParticipant property.
     */
    public Participant senderParticipant;
        
    /**
     * The TABLE_NAME constant.
     */
    public static final String TABLE_NAME = "Message";
    
    /**
     * The COLUMN_ constants
     */
    public static final String COLUMN_MESSAGEID = "message_id";
    public static final String COLUMN_MESSAGETYPECD = "message_type_cd";
    public static final String COLUMN_MESSAGETEMPLATEID = "message_template_id";
    public static final String COLUMN_SUBJECT = "subject";
    public static final String COLUMN_BODYDOCUMENTID = "body_document_id";
    public static final String COLUMN_COMMAND = "command";
    public static final String COLUMN_SENDERPARTICIPANTID = "sender_participant_id";
    public static final String COLUMN_SENDERAPPLICATIONID = "sender_application_id";
    public static final String COLUMN_PARENTMESSAGEID = "parent_message_id";
    public static final String COLUMN_CLIENTCREATEDDATE = "client_created_date";
    public static final String COLUMN_SENDERSUBJECT = "sender_subject";
    public static final String COLUMN_ISACTIVE = "active_ind";
    public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
    public static final String COLUMN_CREATEDID = "created_id";
    public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
    public static final String COLUMN_MODIFIEDID = "modified_id";
    public static final String COLUMN_ROWHASH = "row_hash";
    public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
    public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";
    
    /**
     * Returns newly created BaseMessage
     */
    public BaseMessage()
    {
        // createdDtTm, createdId and messageTemplateId get non-null defaults; save binds the
        // created columns without a null check. Any exception while binding is logged and save
        // returns false.
        this.createdDtTm = new Date();
        this.createdId = "00000000-0000-0000-0000-000000000000";
        this.messageId = null;
        this.messageTemplateId = "00000000-0000-0000-0000-000000000000";
    }

    /**
     * Returns newly created BaseMessage
     * @param primaryKey
     */
    public BaseMessage(String primaryKey)
    {
        // This constructor skips the defaults, so messageTemplateId stays null. save fills in
        // createdDtTm and createdId, but not messageTemplateId.
        this.messageId = primaryKey;
    }

    /**
     * Returns newly created BaseMessage
     */
    public BaseMessage(BaseEntity data)
    {
        // this() runs first so the defaults are in place. If data is not a BaseMessage, initialize
        // ignores it and the defaults remain.
        this();
        initialize(data);
    }

    
    /**
     * Set the attribute variables from another BaseMessage variable.
     */
    @Override
    public void initialize(BaseEntity entityData)
    {
        // Any other BaseEntity is ignored silently. Only column-backed fields are copied;
        // userContext and the cached messageTemplate, parentMessage and senderParticipant keep
        // their current values.
        if (entityData instanceof BaseMessage)
        {
            BaseMessage data = (BaseMessage)entityData;
            
            this.messageId = data.messageId;
            this.messageTypeCd = data.messageTypeCd;
            this.messageTemplateId = data.messageTemplateId;
            this.subject = data.subject;
            this.bodyDocumentId = data.bodyDocumentId;
            this.command = data.command;
            this.senderParticipantId = data.senderParticipantId;
            this.senderApplicationId = data.senderApplicationId;
            this.parentMessageId = data.parentMessageId;
            this.clientCreatedDate = data.clientCreatedDate;
            this.senderSubject  = data.senderSubject;
            this.isActive  = data.isActive;
            // Date fields are copied by reference, so both objects share the same mutable Date
            // instances.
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
     * Resets the values to an empty BaseMessage.
     */
    public void clear()
    {
        // Cached associations and userContext are left untouched.
        this.messageId = null;
        this.messageTypeCd = null;
        this.messageTemplateId = null;
        this.subject = null;
        this.bodyDocumentId = null;
        this.command = null;
        this.senderParticipantId = null;
        this.senderApplicationId = null;
        this.parentMessageId = null;
        this.clientCreatedDate = null;
        this.senderSubject = null;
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
     * Returns the associated MessageTemplate from the query result of property messageTemplateId
     *
     * @Return the associated MessageTemplate
     */

    public MessageTemplate getAssociatedMessageTemplate(net.sqlcipher.database.SQLiteDatabase transactionDb)
    {
    	// The cached template is reused only when its id equals
    	// messageTemplateId; otherwise a new template is read. The read result is not checked, so
    	// a missing row still returns a template carrying only the id.
    	if (this.messageTemplate == null || !TextUtils.equals(this.messageTemplate.messageTemplateId, this.messageTemplateId))
    	{
    		this.messageTemplate = new MessageTemplate();
    		this.messageTemplate.messageTemplateId = this.messageTemplateId;
    		this.messageTemplate.read(null, transactionDb);
    	}
    	return this.messageTemplate;
    }
    
    /**
     * Returns the associated BaseMessage from the query result of property parentMessageId
     *
     * @Return the associated BaseMessage
     */

    public BaseMessage getAssociatedParentMessage(net.sqlcipher.database.SQLiteDatabase transactionDb)
    {
    	if (this.parentMessage == null || !TextUtils.equals(this.parentMessage.messageId, this.parentMessageId))
    	{
    		// The parent is created as a Message, not a BaseMessage, so it gets Message's
    		// behavior. As with the template, a failed read still returns an object with only the
    		// id set.
    		this.parentMessage = new Message();
    		this.parentMessage.messageId = this.parentMessageId;
    		this.parentMessage.read(null, transactionDb);
    	}
    	return this.parentMessage;
    }
    
    /**
     * Returns the associated Participant from the query result of property senderParticipantId
     *
     * @Return the associated Participant
     */

    public Participant getAssociatedSenderParticipant(net.sqlcipher.database.SQLiteDatabase transactionDb)
    {
    	// Same caching rule as the template: the cache is reused only when participantId
    	// equals senderParticipantId.
    	if (this.senderParticipant == null || !TextUtils.equals(this.senderParticipant.participantId, this.senderParticipantId))
    	{
    		this.senderParticipant = new Participant();
    		this.senderParticipant.participantId = this.senderParticipantId;
    		this.senderParticipant.read(null, transactionDb);
    	}
    	return this.senderParticipant;
    }
    
    /**
     * Returns the associated List<MessageRecipient> from the query result of property messageId
     *
     * @Return the requested List<MessageRecipient>
     */
    @SuppressWarnings("unchecked")
	public List<MessageRecipient> messageRecipientsByMessageId(net.sqlcipher.database.SQLiteDatabase transactionDb)
    {
    	List<MessageRecipient> ret = null;
    	MessageRecipientManager mgr = new MessageRecipientManager();
    	
    	// messageId is placed inside a quoted literal, so its single quotes are doubled first; for
    	// example O'Neil becomes O''Neil. A null messageId becomes the text null, giving
    	// message_id = 'null'.
    	String query = String.format("SELECT * FROM MessageRecipient WHERE %s", String.format("message_id = '%s'", escapeSqlLiteral(this.messageId)));
    	// readAll returns a list that may be partial if a row fails partway through.
    	ret = mgr.readAll(MessageRecipient.class, query, transactionDb);
    	
    	return ret;
    }
    
    /**
     * Returns the associated List<Message> from the query result of property messageId
     *
     * @Return the requested List<Message>
     */
    @SuppressWarnings("unchecked")
	public List<Message> messagesByParentMessageId(net.sqlcipher.database.SQLiteDatabase transactionDb)
    {
    	List<Message> ret = null;
    	MessageManager mgr = new MessageManager();
    	
    	// Selects the child messages, whose parent_message_id equals this message's messageId.
    	String query = String.format("SELECT * FROM Message WHERE %s", String.format("parent_message_id = '%s'", escapeSqlLiteral(this.messageId)));
    	ret = mgr.readAll(Message.class, query, transactionDb);
    	
    	return ret;
    }
    
    
    
    
    /**
     * Create a new row on the database for the current BaseMessage.
     * @param transactionDb The database to use for the inserts. (intended to be used to make sure multiple DB operations are executed on the same DB)
     * 
     * @return returns boolean, true if success, otherwise false.
     */
    @Override
    public boolean create(net.sqlcipher.database.SQLiteDatabase transactionDb)
    {
        // Create and update both go through INSERT OR REPLACE, so creating a row with an existing
        // message_id replaces that row.
        return save(transactionDb);
    }


    /**
     * Fetch the the row from the database for the current BaseMessage, in order to update the BaseMessage object.
     * @param primaryKey The primary key of the object to fetch (Will use the default primary key if not provided).
     * @param transactionDb The database to use for the query. (intended to be used to make sure multiple DB operations are executed on the same DB)
     * 
     * @return returns boolean, true if success, otherwise false.
     */
    @Override
    public boolean read(String primaryKey, net.sqlcipher.database.SQLiteDatabase transactionDb)
    {
        // Returns false when no row matches or when any exception occurs; the exception is
        // logged. When no row matches, the fields keep their previous values.
        boolean retVal = false;
        net.sqlcipher.Cursor cursor = null;
        net.sqlcipher.database.SQLiteDatabase db = transactionDb;
        String pk = primaryKey;
        try
        {
        	// A null primaryKey falls back to this message's own messageId.
        	if(pk == null)
        		pk = this.messageId;
        	
        	if(db == null)
        	{
        		db = DBManager.getDefaultDatabase();
        	}
            String selectQuery = "SELECT * FROM 'Message' WHERE message_id = ? ;";

            List<String> qBinds = new ArrayList<String>();
            // If both ids are null, nothing is bound. The ? placeholder then stays NULL in SQLite,
            // message_id = NULL matches no row, and read returns false.
            if(pk != null)
            	qBinds.add(pk);
            else if (this.messageId != null)
            	qBinds.add(this.messageId);

            cursor = db.rawQuery(selectQuery, qBinds.toArray(new String[qBinds.size()]));
            // Only the first row is used, since message_id is the lookup key.
            if (cursor.moveToFirst())
            {
            	
            	this.messageId = cursor.getString(cursor.getColumnIndex("message_id"));
            	this.messageTypeCd = cursor.getString(cursor.getColumnIndex("message_type_cd"));
            	this.messageTemplateId = cursor.getString(cursor.getColumnIndex("message_template_id"));
            	this.subject = cursor.getString(cursor.getColumnIndex("subject"));
            	this.bodyDocumentId = cursor.getString(cursor.getColumnIndex("body_document_id"));
            	this.command = cursor.getString(cursor.getColumnIndex("command"));
            	this.senderParticipantId = cursor.getString(cursor.getColumnIndex("sender_participant_id"));
            	this.senderApplicationId = cursor.getString(cursor.getColumnIndex("sender_application_id"));
            	this.parentMessageId = cursor.getString(cursor.getColumnIndex("parent_message_id"));
            	// Dates are stored as ISO 8601 text, matching the formatISO8601 calls in save.
            	this.clientCreatedDate = com.fennero.core.helpers.DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("client_created_date")));
            	this.senderSubject = cursor.getString(cursor.getColumnIndex("sender_subject"));
            	// Indicator columns are stored as 0 or 1. Any non-zero value reads as true.
            	this.isActive = cursor.getInt(cursor.getColumnIndex("active_ind")) != 0;
            	this.createdDtTm = com.fennero.core.helpers.DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("created_dt_tm")));
            	this.createdId = cursor.getString(cursor.getColumnIndex("created_id"));
            	this.modifiedDtTm = com.fennero.core.helpers.DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("modified_dt_tm")));
            	this.modifiedId = cursor.getString(cursor.getColumnIndex("modified_id"));
            	this.rowHash = cursor.getString(cursor.getColumnIndex("row_hash"));
            	this.rowHashProviderId = cursor.getString(cursor.getColumnIndex("row_hash_provider_id"));
            	this.isSystemDefined = cursor.getInt(cursor.getColumnIndex("system_defined_ind")) != 0;
                retVal = true;

            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, "read failed", ex);
        }
        finally
        {
            if (cursor != null) 
            	cursor.close();
        }
        return retVal;
    }

    
    /**
     * Updates the row on the database for the current BaseMessage.
     * @param transactionDb The database to use for the inserts. (intended to be used to make sure multiple DB operations are executed on the same DB)
     * 
     * @return returns boolean, true if success, otherwise false.
     */
    @Override
    public boolean update(net.sqlcipher.database.SQLiteDatabase transactionDb)
    {
        return save(transactionDb);
    }


    /**
     * Delete the row on the database for the current BaseMessage.
     * @param transactionDb The database to use for the delete. (intended to be used to make sure multiple DB operations are executed on the same DB)
     * 
     * @return returns boolean, true if success, otherwise false.
     */
    @Override
    public boolean delete(net.sqlcipher.database.SQLiteDatabase transactionDb)
    {
        boolean retVal = false;
        net.sqlcipher.database.SQLiteDatabase db = transactionDb;
        try
        {
        	if(db == null)
        	{
        		db = DBManager.getDefaultDatabase();
        	}

        	// The WHERE clause is built from this.messageId. Success means the statement executed,
        	// even when no row was deleted. Any exception is logged and delete returns false.
        	String sqlStmt = String.format("DELETE FROM 'Message' WHERE %s", PrimaryKeyWhereClause(this.messageId));

            net.sqlcipher.database.SQLiteStatement stmt = db.compileStatement(sqlStmt);
            try
            {
                stmt.execute();
            }
            finally
            {
                stmt.close();
            }
        	retVal = true;

        }
        catch (Exception e)
        {
            Log.e(TAG, "delete failed", e);
        }
        return retVal;
    }


    /**
     * Execute the insert command to either Create or Update the row on the database for the current BaseMessage.
     * @param transactionDb The database to use for the inserts. (intended to be used to make sure multiple DB operations are executed on the same DB)
     * 
     * @return returns boolean, true if success, otherwise false.
     */
    public boolean save(net.sqlcipher.database.SQLiteDatabase transactionDb)
    {
        // Every column is written, so a null field overwrites the stored value on replace. save
        // also changes this object by filling in the created defaults.
        boolean retVal = false;
        
        net.sqlcipher.database.SQLiteDatabase db = transactionDb;
        
        /* Check default values */
        if(this.createdDtTm == null)
        {
        	// created_dt_tm and created_id are bound unconditionally below, so they must be
        	// non-null before binding.
        	this.createdDtTm = new Date();
        }
        if(this.createdId == null)
        {
        	this.createdId = "00000000-0000-0000-0000-000000000000";
        }
        
        if(db == null)
        {
        	db = DBManager.getDefaultDatabase();
        }

        String sqlStmt = "INSERT OR REPLACE INTO 'Message' (message_id, message_type_cd, message_template_id, subject, body_document_id, command, sender_participant_id, sender_application_id, parent_message_id, client_created_date, sender_subject, active_ind, created_dt_tm, created_id, modified_dt_tm, modified_id, row_hash, row_hash_provider_id, system_defined_ind ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        // compileStatement runs outside the try, so a failure here reaches the caller instead of
        // returning false.
        net.sqlcipher.database.SQLiteStatement stmt = db.compileStatement(sqlStmt);
        try
        {
            // messageId is bound without a null check, unlike the optional columns that follow.
            stmt.bindString(1, this.messageId);

        	if (this.messageTypeCd != null)
            {
                stmt.bindString(2, this.messageTypeCd);
            }
            else
            {
                stmt.bindNull(2);
            }

        	if (this.messageTemplateId != null)
            {
                stmt.bindString(3, this.messageTemplateId);
            }
            else
            {
                stmt.bindNull(3);
            }

        	if (this.subject != null)
            {
                stmt.bindString(4, this.subject);
            }
            else
            {
                stmt.bindNull(4);
            }

        	if (this.bodyDocumentId != null)
            {
                stmt.bindString(5, this.bodyDocumentId);
            }
            else
            {
                stmt.bindNull(5);
            }

        	if (this.command != null)
            {
                stmt.bindString(6, this.command);
            }
            else
            {
                stmt.bindNull(6);
            }

        	if (this.senderParticipantId != null)
            {
                stmt.bindString(7, this.senderParticipantId);
            }
            else
            {
                stmt.bindNull(7);
            }

        	if (this.senderApplicationId != null)
            {
                stmt.bindString(8, this.senderApplicationId);
            }
            else
            {
                stmt.bindNull(8);
            }

        	if (this.parentMessageId != null)
            {
                stmt.bindString(9, this.parentMessageId);
            }
            else
            {
                stmt.bindNull(9);
            }

	        	if (this.clientCreatedDate != null)
	            {
	                stmt.bindString(10, com.fennero.core.helpers.DateHelper.formatISO8601(this.clientCreatedDate, false));
	            }
	        	else
	            {
	                stmt.bindNull(10);
	            }

        	if (this.senderSubject != null)
            {
                stmt.bindString(11, this.senderSubject);
            }
            else
            {
                stmt.bindNull(11);
            }

            // Booleans are bound as the text "1" or "0". read turns them back with getInt(...) !=
            // 0.
            stmt.bindString(12, Integer.toString(this.isActive ? 1 : 0));

	        	
	            stmt.bindString(13, com.fennero.core.helpers.DateHelper.formatISO8601(this.createdDtTm, false));
	            stmt.bindString(14, this.createdId);

	        	if (this.modifiedDtTm != null)
	            {
	                stmt.bindString(15, com.fennero.core.helpers.DateHelper.formatISO8601(this.modifiedDtTm, false));
	            }
	        	else
	            {
	                stmt.bindNull(15);
	            }

        	if (this.modifiedId != null)
            {
                stmt.bindString(16, this.modifiedId);
            }
            else
            {
                stmt.bindNull(16);
            }

        	if (this.rowHash != null)
            {
                stmt.bindString(17, this.rowHash);
            }
            else
            {
                stmt.bindNull(17);
            }

        	if (this.rowHashProviderId != null)
            {
                stmt.bindString(18, this.rowHashProviderId);
            }
            else
            {
                stmt.bindNull(18);
            }

            stmt.bindString(19, Integer.toString(this.isSystemDefined ? 1 : 0));
            

            // executeInsert returns -1 on failure and the new row id otherwise.
            retVal = stmt.executeInsert() != -1;
        }
        catch (Exception ex)
        {
            Log.e(TAG, "save failed", ex);
        }
        finally
        {
            // The statement is closed even when binding or execution throws.
            stmt.close();
        }
        return retVal;
    }

    /**
     * Returns the string representing the where clause for the Primary Key
     * @param primaryKey the primary key that is to participate in the Where clause.
     * @return returns the string representing the where clause for the Primary Key
     */
    private String PrimaryKeyWhereClause(String primaryKey)
    {
        final String CONST_STR = "message_id";

        String sqlStr = "";
        
        // Produces message_id='<escaped id>' with a trailing space; for example ab'c gives
        // message_id='ab''c' . A null id gives message_id='null' .
        sqlStr += String.format("%s='%s' ", CONST_STR, (this.messageId != null) ? escapeSqlLiteral(this.messageId) : "null");
        
        return sqlStr;
    }

    /**
     * Doubles single quotes so the value can be embedded in a quoted SQL literal; null stays null.
     */
    private static String escapeSqlLiteral(String value)
    {
        return (value != null) ? value.replace("'", "''") : null;
    }

    
}
