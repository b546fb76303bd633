package core.client.entity.base;

import android.util.Log;

import intouch.client.common.DBManager;
import intouch.client.common.interfaces.IEntityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads lists of BaseMessage or subclass rows by running a raw SQL query and mapping each row with
 * buildObject.
 */
public class BaseMessageManager implements
		IEntityManager<BaseMessage> {

	/** 
	 * The Tag used for Logging.
	 */
	private static final String TAG = BaseMessageManager.class.getSimpleName();

	/**
	 * Constant for Read Query
	 */
	private static final String DEFAULT_READ_QUERY = String.format("SELECT * FROM %s ", BaseMessage.TABLE_NAME);
	
	/**
	 * Request a list read of all entities of type BaseMessage.
	 * 
	 * @param query
	 *            - (Optional) The Query to execute.
	 * @param transactionDb
	 *            - (Optional) The database to use for the query. (intended to
	 *            be used to make sure multiple DB operations are executed on
	 *            the same DB)
	 * 
	 * @return returns the list of BaseMessage, null in case of a failure or an empty query.
	 */
	@Override
	public <T extends BaseMessage> List<T> readAll(Class<T> clazz, String query, net.sqlcipher.database.SQLiteDatabase transactionDb)
	{
		// A null query reads the whole Message table. An empty query returns null without touching
		// the database.
		List<T> retval = null;
		if (query == null) 
    	{
    		query = DEFAULT_READ_QUERY;
    	}
        try
        {
        	if(!query.isEmpty())
        	{
        		retval = this.constructResult(clazz, query, transactionDb);
            }
        }
        catch(Exception e)
        {
        	Log.e(TAG, "Failed during ReadAll", e);
        }
        return retval;
	}
  
	/**
     * Request a read of the collection of BaseMessage.
     * @param query - The query to return the desired results.
     * @param transactionDb - The database to use for the query. (intended to be used to make sure multiple DB operations are executed on the same DB)
     * @return returns the list of BaseMessages resulted from the query. In case of a failure, returns null.
     */
	private <T extends BaseMessage> List<T> constructResult(Class<T> clazz, String query, net.sqlcipher.database.SQLiteDatabase transactionDb)
	{
		List<T> retval = new ArrayList<T>();
		
        net.sqlcipher.Cursor cursor = null;
        net.sqlcipher.database.SQLiteDatabase db = transactionDb;
        try
        { 	
            if(db == null)
        	{
        		db = DBManager.getDefaultDatabase();
        	}

            // The query runs exactly as given, with no bind arguments, so callers must escape any
            // literals themselves.
            cursor = db.rawQuery(query,null);
            while (cursor.moveToNext())
            {
            	// buildObject returns null when clazz cannot be instantiated, and that null is
            	// added to the list.
            	T newMessage = buildObject(clazz, cursor);
            	retval.add(newMessage);
            }
        }
        catch (Exception e)
        {
        	// Rows read before the failure are discarded.
        	Log.e(TAG, "Error Creating CodeSet", e);
        	retval = null;
        }
        finally
        {
        	if (cursor != null)
        	{
        		cursor.close();
        	}
        }
		
		return retval;
	}

	@SuppressWarnings("unchecked")
	private <T extends BaseMessage> T buildObject(Class<T> clazz, net.sqlcipher.Cursor cursor) 
	{
		try 
		{
			// clazz needs an accessible no-argument constructor. For BaseMessage that constructor
			// sets defaults, which the columns below then overwrite.
			BaseMessage message = clazz.newInstance();
			// Every column is looked up by name, so a query that leaves one out fails at that row
			// and ends the read.
			message.messageId = cursor.getString(cursor.getColumnIndex("message_id"));
        	message.messageTypeCd = cursor.getString(cursor.getColumnIndex("message_type_cd"));
        	message.messageTemplateId = cursor.getString(cursor.getColumnIndex("message_template_id"));
        	message.subject = cursor.getString(cursor.getColumnIndex("subject"));
        	message.bodyDocumentId = cursor.getString(cursor.getColumnIndex("body_document_id"));
        	message.command = cursor.getString(cursor.getColumnIndex("command"));
        	message.senderParticipantId = cursor.getString(cursor.getColumnIndex("sender_participant_id"));
        	message.senderApplicationId = cursor.getString(cursor.getColumnIndex("sender_application_id"));
        	message.parentMessageId = cursor.getString(cursor.getColumnIndex("parent_message_id"));
        	message.clientCreatedDate = com.fennero.core.helpers.DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("client_created_date")));
        	message.senderSubject = cursor.getString(cursor.getColumnIndex("sender_subject"));
        	message.isActive = cursor.getInt(cursor.getColumnIndex("active_ind")) != 0;
        	message.createdDtTm = com.fennero.core.helpers.DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("created_dt_tm")));
        	message.createdId = cursor.getString(cursor.getColumnIndex("created_id"));
        	message.modifiedDtTm = com.fennero.core.helpers.DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("modified_dt_tm")));
        	message.modifiedId = cursor.getString(cursor.getColumnIndex("modified_id"));
        	message.rowHash = cursor.getString(cursor.getColumnIndex("row_hash"));
        	message.rowHashProviderId = cursor.getString(cursor.getColumnIndex("row_hash_provider_id"));
        	message.isSystemDefined = cursor.getInt(cursor.getColumnIndex("system_defined_ind")) != 0;
        	// The cast holds because message was created by clazz.newInstance().
        	return (T) message;
		} 
		catch (IllegalAccessException e) 
		{
			Log.e(TAG, "Failed ot access class", e);
		} 
		catch (InstantiationException e) 
		{
			Log.e(TAG, "Failed ot instantiate object", e);
		}
		return null;
	}
    
}
