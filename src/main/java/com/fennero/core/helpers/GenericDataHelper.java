/*
 * Runs read, create and update operations on entity classes that are looked up by name in the
 * core.client.entity package. readAll loads a <Name>Manager and a <Name> class and turns an
 * optional query into a ContentQuery string. It then calls the manager's readAll. save and update
 * deserialize JSON into the entity with GsonHelper and call its create or update. Every operation
 * picks its database through getDatabaseForContext. That method uses an explicit context string or
 * the static DataContextTable to choose between the UserSession database and the default one.
 */
package com.fennero.core.helpers;

import android.util.Log;

import com.fennero.core.user.UserSession;
import com.fennero.core.utils.ITLog;

import intouch.client.common.DBManager;
import intouch.client.common.entities.BaseEntity;
import intouch.client.common.interfaces.IEntityManager;
import intouch.client.common.sqlite.ContentQuery;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONObject;

/**
 * The purpose of this helper class is for generic database operations such as CRUD operations
 * on entities. This will use reflection to abstract the management of entity classes.
 */
public class GenericDataHelper
{
	private static final String TAG = GenericDataHelper.class.getSimpleName();
	
	/**
	 * Maps an entity's simple name to its default data context. Only the value "user" changes the
	 * database choice; any other value keeps the default.
	 */
	private static HashMap<String, String> DataContextTable = new HashMap<String, String>();
	
	/**
	 * For strEntityName "Contact", this loads core.client.entity.ContactManager and
	 * core.client.entity.Contact. The manager needs a public no-argument constructor and must
	 * implement IEntityManager. A null name, missing classes, a missing constructor or a failed
	 * instantiation give an empty list rather than null.
	 */
	public static List<?> readAll(final String strEntityName, Object query, final String strDataContext)
	{
		List<?> rVal = null;
		
		if(strEntityName == null)
		{
			ITLog.w(TAG, "Attempt to read all on null class");
			rVal = new ArrayList<Object>();
		}
		else
		{
			// Add on manager so the proper reflection will work
			String strEntManagerName = strEntityName + "Manager";
			
			Class<?> managerClass;
			Class<?> managerRetType;
			
			try
			{
				managerClass = Class.forName("core.client.entity." + strEntManagerName);
				managerRetType = Class.forName("core.client.entity." + strEntityName);
			}
			catch(ClassNotFoundException cnfe)
			{
				ITLog.e(TAG,"failed to find classes", cnfe);
				return new ArrayList<Object>();
			}
			
			Constructor<?> managerConstructor;
			
			try
			{
				managerConstructor = managerClass.getConstructor();
			}
			catch(NoSuchMethodException nsme)
			{
				ITLog.e(TAG,"failed to call constructor", nsme);
				return new ArrayList<Object>();
			}
			
			Object managerImpl = null;
			
			try
			{
				managerImpl = managerConstructor.newInstance();
			}
			catch(Exception e)
			{
				ITLog.e(TAG, "Failed to instantiate new manager", e);
			}
			
			SQLiteDatabase targetDatabase = getDatabaseForContext(strEntityName, strDataContext);
			
			// You can pass any object into the method and if it is not null and not String equal to "null", then it will be passed into the function
			ContentQuery cq = null;
			// Only a String or a JSONObject becomes a ContentQuery. Null, the literal string
			// "null" or any other type reaches readAll as a null query string.
			if(query != null && !query.equals("null"))
			{
				if(query instanceof String)
				{
					ITLog.d(TAG, "query string: " + query);
					cq = new ContentQuery((String)query);
				}
				else if(query instanceof JSONObject)
				{
					cq = new ContentQuery((JSONObject)query);
				}
				
				if(cq != null)
					cq.tableName = strEntityName;
			}
			
			String strQuery = cq != null ? cq.getQueryString() : null;
			
			if(managerImpl instanceof IEntityManager)
			{
				IEntityManager iEntityManager = (IEntityManager)managerImpl;
				rVal = iEntityManager.readAll(managerRetType, strQuery, targetDatabase);
			}
			else
			{
				rVal = new ArrayList<Object>();
			}
		}
		
		return rVal;
	}
	
	/**
	 * Returns false if the class is missing, is not a BaseEntity or deserializes to null. It also
	 * returns false if anything throws; exceptions are logged, not rethrown.
	 */
	public static boolean update(final String strEntityName, final JSONObject jsonEntityObject,
			final String strDataContext)
	{
		boolean success = false;
		
		// * Create an instance of the entity class named by strEntityName
	    // * Set the fields of the class from the fields of the jsonEntityObject
	    // * Initiate the update method call on the instance
	    
		try
		{
	    	Class<?> classDef = Class.forName("core.client.entity." + strEntityName);
	    	if(classDef != null && BaseEntity.class.isAssignableFrom(classDef))
		    {
	    		BaseEntity instanceOfEntity = (BaseEntity)GsonHelper.fromJson(jsonEntityObject.toString(), classDef);
			
				if(instanceOfEntity != null)
				{
					SQLiteDatabase targetDatabase = getDatabaseForContext(strEntityName, strDataContext);
					
					success = instanceOfEntity.update(targetDatabase);
				}
		    }
		}
		catch(Exception ex)
		{
			ITLog.e(TAG, "Failed to update", ex);
			success = false;
		}
		
		return success;
	}
	
	/**
	 * The entity's simple class name is used as the entity name for the DataContextTable lookup,
	 * so instanceOfEntity must be non-null.
	 */
	public static boolean update(Object instanceOfEntity, final String strDataContext)
	{
		SQLiteDatabase targetDatabase = getDatabaseForContext(instanceOfEntity.getClass().getSimpleName(), strDataContext);
		
		return update(instanceOfEntity, targetDatabase);
	}
	
	/**
	 * Only BaseEntity subclasses are updated. A null database or any other type is logged and
	 * returns false.
	 */
	public static boolean update(Object instanceOfEntity, final SQLiteDatabase targetDatabase)
	{
		boolean success = false;
		
		if(null == targetDatabase)
		{
			ITLog.d(TAG, "cannot update to null database");
		}
		else if(BaseEntity.class.isAssignableFrom(instanceOfEntity.getClass()))
		{
			success = ((BaseEntity)instanceOfEntity).update(targetDatabase);
		}
		else
		{
			ITLog.d(TAG, "object could not be saved: " + instanceOfEntity.getClass().toString());
		}
		
		return success;
		
	}
	
	/**
	 * Every entity in the list is written to the one database chosen for strEntityName.
	 */
	public static boolean updateAll(List<Object> arrayOfEntities, final String strEntityName,
			final String strDataContext)
	{
		boolean success;
		
		SQLiteDatabase targetDatabase = getDatabaseForContext(strEntityName, strDataContext);
		
		success = updateAll(arrayOfEntities, targetDatabase);
		
		return success;
	}
	
	/**
	 * Updates in list order and stops at the first failure, returning false. Updates already
	 * applied are not undone here. An empty list returns true.
	 */
	public static boolean updateAll(List<Object> arrayOfEntities, final SQLiteDatabase targetDatabase)
	{
		boolean success = true;
		
		if(arrayOfEntities.size() > 0)
		{
			Iterator<Object> iterator = arrayOfEntities.iterator();
			while(iterator.hasNext())
			{
				Object e = iterator.next();
				success = update(e, targetDatabase);
				
				if(!success)
					break;
			}
		}
		
		return success;
	}
	
	/**
	 * Follows the same flow as the JSON update but calls create. Failures return false and are
	 * logged through android.util.Log rather than ITLog.
	 */
	public static boolean save(final String strEntityName, final JSONObject jsonEntityObject,
			final String strDataContext)
	{
		boolean success = false;
		
		// * Create an instance of the entity class named by strEntityName
	    // * Set the fields of the class from the fields of the jsonEntityObject
	    // * Initiate the create method call on the instance
	    
	    try
	    {
	    	Class<?> classDef = Class.forName("core.client.entity." + strEntityName);
	    	if(classDef != null && BaseEntity.class.isAssignableFrom(classDef))
		    {
	    		BaseEntity instanceOfEntity = (BaseEntity)GsonHelper.fromJson(jsonEntityObject.toString(), classDef);
			
				if(instanceOfEntity != null)
				{
					SQLiteDatabase targetDatabase = getDatabaseForContext(strEntityName, strDataContext);
					
					success = instanceOfEntity.create(targetDatabase);
				}
		    }
	    	
	    }
	    catch(Exception e)
	    {
	    	Log.e(TAG, "Generic save failed", e);
	    }
	    
		return success;
	}
	
	/**
	 * A non-empty context other than "null" wins. "user" in any case selects the UserSession
	 * database, and any other value selects the default, even for entities the table maps to user.
	 * Otherwise the table decides. ("Contact", null) gives the user database, ("Contact",
	 * "application") gives the default, and ("User", null) gives the default.
	 */
	private static SQLiteDatabase getDatabaseForContext(final String strEntityName, final String strDataContext)
	{
		SQLiteDatabase targetDatabase = DBManager.getDefaultDatabase();
		
		if(strDataContext != null && !strDataContext.equals("null") && strDataContext.length() >= 1)
		{
			if(strDataContext.equalsIgnoreCase("user"))
				targetDatabase = UserSession.getInstance().getDatabase();
		}
		else if(DataContextTable.containsKey(strEntityName))
		{
			if(DataContextTable.get(strEntityName).equalsIgnoreCase("user"))
				targetDatabase = UserSession.getInstance().getDatabase();
		}
		
		return targetDatabase;
	}
	
	public GenericDataHelper()
	{
		
	}
	
	/**
	 * This table is consulted only when the caller passes no usable data context.
	 */
	static
	{
		// The only entity kept in the application database
		DataContextTable.put("User", "application");
		
		// Entities kept in the user database
		DataContextTable.put("Folder", "user");
		DataContextTable.put("Section", "user");
		DataContextTable.put("SectionItem", "user");
		DataContextTable.put("Contact", "user");
		DataContextTable.put("Presentation", "user");
		DataContextTable.put("Address", "user");
		DataContextTable.put("Appointment", "user");
		DataContextTable.put("AppointmentPresentation", "user");
		DataContextTable.put("MeasureActivity", "user");
		DataContextTable.put("Measure", "user");
		DataContextTable.put("AppointmentParticipant", "user");
	}
}
