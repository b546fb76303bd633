/*
 * Reads Address rows into objects of a caller-chosen subclass of BaseAddress. readAll picks the
 * query, constructResult runs it and walks the cursor, and buildObject copies one row into a new
 * object. Failures are logged instead of thrown, so they show up as null results rather than
 * exceptions.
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

public class BaseAddressManager implements IEntityManager<BaseAddress> 
{
  private static final String TAG = BaseAddressManager.class.getSimpleName();
  private static final String DEFAULT_READ_QUERY = "SELECT * FROM Address ";
  
  @Override
  public <T extends BaseAddress> List<T> readAll(Class<T> clazz, String query, 
          SQLiteDatabase transactionDatabase)
  {
    // A null query falls back to reading every row of the Address table.
    if(query==null){
      query=DEFAULT_READ_QUERY;
    }

    List<T> retval = null;
    
    try 
    {
      // An empty query never reaches the database, so readAll returns null, while a query that
      // matches no rows returns an empty list.
      if( !(query.isEmpty() ) ) {
        retval = constructResult ( clazz, query, transactionDatabase );
      }
    } 
    catch (Exception e) 
    {
      Log.e(TAG, "Failed during ReadAll", e);
    }

    return retval;
  }
  
  
  private <T extends BaseAddress> List<T> constructResult (
      Class<T> clazz, String query, SQLiteDatabase readConnection)
  {
    List<T> retval = new ArrayList<T>();
    Cursor cursor = null;
    
    try 
    {
      if(readConnection == null)
      {
        readConnection = DBManager.getDefaultDatabase();
      }

      // No bind arguments are passed, so any values in the WHERE clause must already be written
      // and escaped inside the query text.
      cursor= readConnection.rawQuery(query, null);

      // looping through all rows and adding to list
      while ( cursor.moveToNext() ) {
        retval.add (buildObject(clazz,cursor) );
      }
    } 
    catch (Exception e) 
    { 
      Log.e(TAG, "Error Creating CodeSet", e);
      // A failure partway through the loop discards the rows already built and returns null, not a
      // partial list.
      retval = null;
    } 
    finally 
    {
      // The cursor is closed on every path, including after a logged exception.
      if ( cursor != null ) {    	  
        cursor.close(); 	  
      }             
    }

    return retval;                            
  }
  
  
  private <T extends BaseAddress> T buildObject( Class<T> clazz, Cursor cursor )
  {
    T retval = null;

    try
    {
      // newInstance needs a public no-argument constructor; any defaults it sets are overwritten
      // by the column reads below.
      retval = clazz.newInstance ();
      
          retval.addressId = cursor.getString(cursor.getColumnIndex("address_id"));
    	  retval.participantId = cursor.getString(cursor.getColumnIndex("participant_id"));
    	  retval.addressClassCd = cursor.getString(cursor.getColumnIndex("address_class_cd"));
    	  retval.addressTypeCd = cursor.getString(cursor.getColumnIndex("address_type_cd"));
    	  retval.street1 = cursor.getString(cursor.getColumnIndex("street_1"));
    	  retval.street2 = cursor.getString(cursor.getColumnIndex("street_2"));
    	  retval.street3 = cursor.getString(cursor.getColumnIndex("street_3"));
    	  retval.city = cursor.getString(cursor.getColumnIndex("city"));
    	  retval.stateCd = cursor.getString(cursor.getColumnIndex("state_cd"));
    	  retval.province = cursor.getString(cursor.getColumnIndex("province"));
    	  retval.countryCd = cursor.getString(cursor.getColumnIndex("country_cd"));
    	  retval.postalCode = cursor.getString(cursor.getColumnIndex("postal_code"));
    	  retval.addressQualityCd = cursor.getString(cursor.getColumnIndex("address_quality_cd"));
    	  retval.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
    	  retval.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
    	  retval.ownerId = cursor.getString(cursor.getColumnIndex("owner_id"));
    	  // Flags are stored as integers, so any nonzero value reads as true.
    	  retval.isActive = (cursor.getInt(cursor.getColumnIndex("active_ind")) != 0);
    	  // Dates are stored as ISO 8601 text, the form BaseAddress.save writes with
    	  // formatISO8601.
    	  retval.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("created_dt_tm")));
    	  retval.createdId = cursor.getString(cursor.getColumnIndex("created_id"));
    	  retval.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("modified_dt_tm")));
    	  retval.modifiedId = cursor.getString(cursor.getColumnIndex("modified_id"));
    	  retval.name = cursor.getString(cursor.getColumnIndex("name"));
    	  retval.rowHash = cursor.getString(cursor.getColumnIndex("row_hash"));
    	  retval.rowHashProviderId = cursor.getString(cursor.getColumnIndex("row_hash_provider_id"));
    	  retval.isSystemDefined = (cursor.getInt(cursor.getColumnIndex("system_defined_ind")) != 0);

      return (retval);
    }
    catch ( IllegalAccessException ex )
    {
      Log.e(TAG, "Failed ot access class", ex);
    }
    catch ( InstantiationException ex )
    {
      Log.e(TAG, "Failed ot instantiate object", ex);
    }
    
    // After a reflection failure this returns null, and constructResult adds that null to its
    // list, so a returned list may hold null entries.
    return (retval);
  }
}
