/*
 * Reads Participant rows into participant objects of a class the caller chooses. readAll picks the
 * SQL, constructResult runs it and walks the cursor, and buildObject makes one instance per row by
 * reflection and copies each column into its public fields. When the caller passes a transaction
 * database the read runs on it; otherwise DBManager's default database is used. No state is kept
 * between calls.
 */
package core.client.entity.base;

import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import intouch.client.common.DBManager;
import intouch.client.common.interfaces.IEntityManager;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class BaseParticipantManager implements IEntityManager<BaseParticipant>
{
	private static final String TAG = BaseParticipantManager.class.getSimpleName();
			
	/**
	 * Used when readAll gets a null query. It selects every column of every row, with no filter
	 * and no ordering.
	 */
	private static final String DEFAULT_READ_QUERY = "SELECT * FROM " + "Participant" + " ";
	
	public BaseParticipantManager()
	{
	}
	
	@Override
	public <T extends BaseParticipant> List<T> readAll(Class<T> clazz, String query, SQLiteDatabase transactionDatabase)
	{
		if (query == null)
		{
		    query = DEFAULT_READ_QUERY;
		}
		
		List<T> retval = null;
	    
		try
		{
		    // An empty query string reaches this point unchanged, so the database is not touched
		    // and null is returned.
		    if (!query.isEmpty())
		    {
		    	retval = constructResult(clazz, query, transactionDatabase);
		    }
	    }
	    catch (Exception ex)
	    {
		    Log.e(TAG, "Failed during ReadAll", ex);
	    }
	    
		// Null when the query was empty or the read failed. Otherwise a list, which may be
		// empty.
		return retval;
	}
	
	/**
	 * Builds the list row by row. The cursor is closed in finally whether the loop completes or
	 * throws.
	 */
	private <T extends BaseParticipant> List<T> constructResult(Class<T> clazz, String query, SQLiteDatabase transactionDatabase)
	{
	    SQLiteDatabase database = transactionDatabase;
	    
	    Cursor c = null;
		List<T> retval = new ArrayList<T>();
	    
		try
		{
		    // A null transaction database falls back to the shared default one.
		    if (database == null)
		    {
				database = DBManager.getDefaultDatabase();
		    }
			
		    // The query runs with no bind arguments, so any values must already be written into
		    // the SQL text.
		    c = database.rawQuery(query, null);
		    
		    // If a row throws partway, the rows already added are discarded and null is
		    // returned.
		    while (c.moveToNext())
		    {
		        retval.add(buildObject(clazz, c));
		    }
	    }
	    catch (Exception ex)
	    {
		    // Any exception while querying or reading rows turns the whole result into null rather
		    // than a partial list.
		    Log.e(TAG, "Error Creating CodeSet", ex);
		    retval = null;
	    }
		finally
		{
			if (c != null)
			{
				c.close();
			}
		}
		
		return retval;
	}
	
	@SuppressWarnings("unchecked")
	private <T extends BaseParticipant> T buildObject(Class<T> clazz, Cursor c)
	{
		BaseParticipant retval = null;
		
		try
		{
		    retval = clazz.newInstance();
		    
		    // Set the data to the object
		    retval.participantId = c.getString(c.getColumnIndex("participant_id"));
		    retval.parentParticipantId = c.getString(c.getColumnIndex("parent_participant_id"));
		    retval.participantClassCd = c.getString(c.getColumnIndex("participant_class_cd"));
		    // Integer flag columns become true for any nonzero value, so 1 and -1 are both true
		    // and only 0 is false.
		    retval.isOrganization = c.getInt(c.getColumnIndex("organization_ind"))!= 0;
		    retval.organizationName = c.getString(c.getColumnIndex("organization_name"));
		    retval.firstName = c.getString(c.getColumnIndex("first_name"));
		    retval.middleName = c.getString(c.getColumnIndex("middle_name"));
		    retval.lastName = c.getString(c.getColumnIndex("last_name"));
		    retval.formattedName = c.getString(c.getColumnIndex("formatted_name"));
		    retval.preferredContactTypeCd = c.getString(c.getColumnIndex("preferred_contact_type_cd"));
		    retval.businessPhoneNumber = c.getString(c.getColumnIndex("business_phone_number"));
		    retval.mobilePhoneNumber = c.getString(c.getColumnIndex("mobile_phone_number"));
		    retval.homePhoneNumber = c.getString(c.getColumnIndex("home_phone_number"));
		    retval.businessEmailAddress = c.getString(c.getColumnIndex("business_email_address"));
		    retval.primaryAddressId = c.getString(c.getColumnIndex("primary_address_id"));
		    retval.ownerId = c.getString(c.getColumnIndex("owner_id"));
		    retval.isActive = c.getInt(c.getColumnIndex("active_ind"))!= 0;
		    // Date columns hold ISO 8601 text, which DateHelper parses into Date values.
		    retval.createdDtTm = DateHelper.parseISO8601(c.getString(c.getColumnIndex("created_dt_tm")));
		    retval.createdId = c.getString(c.getColumnIndex("created_id"));
		    retval.modifiedDtTm = DateHelper.parseISO8601(c.getString(c.getColumnIndex("modified_dt_tm")));
		    retval.modifiedId = c.getString(c.getColumnIndex("modified_id"));
		    retval.faxPhoneNumber = c.getString(c.getColumnIndex("fax_phone_number"));
		    retval.isUnitedStatesCitizen = c.getInt(c.getColumnIndex("united_states_citizen_ind"))!= 0;
		    retval.isOverAgeEighteen = c.getInt(c.getColumnIndex("over_age_eighteen_ind"))!= 0;
		    retval.dateOfBirth = DateHelper.parseISO8601(c.getString(c.getColumnIndex("date_of_birth")));
		    retval.rowHash = c.getString(c.getColumnIndex("row_hash"));
		    retval.rowHashProviderId = c.getString(c.getColumnIndex("row_hash_provider_id"));
		    retval.isSystemDefined = c.getInt(c.getColumnIndex("system_defined_ind"))!= 0;
		}
		catch (IllegalAccessException ex)
		{
			Log.e(TAG, "Failed ot access class", ex);
		}
		catch (InstantiationException ex)
		{
			Log.e(TAG, "Failed ot instantiate object", ex);
		}

		// The cast holds because retval was created from clazz itself.
		return (T)retval;
	}
}
