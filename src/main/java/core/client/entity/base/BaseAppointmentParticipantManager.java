/*
 * Loads many AppointmentParticipant rows at once into instances of a given subclass of
 * BaseAppointmentParticipant. readAll chooses the query, constructResult runs it and walks the
 * cursor, and buildObject creates one instance per row by reflection and copies the twelve columns
 * into it. Errors are logged and turned into a null list, or a null element, rather than thrown.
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

public class BaseAppointmentParticipantManager implements IEntityManager<BaseAppointmentParticipant>
{
    private static final String TAG = BaseAppointmentParticipantManager.class.getSimpleName();
    /**
     * Selects every row of the table, unfiltered and unordered; readAll uses it when the caller
     * passes no query.
     */
    private static final String DEFAULT_READ_QUERY = "SELECT * FROM " + BaseAppointmentParticipant.TABLE_NAME + " ";


    public BaseAppointmentParticipantManager()
    {
    }

    @Override
    public <T extends BaseAppointmentParticipant> List<T> readAll(Class<T> clazz, String query, SQLiteDatabase transactionDatabase)
    {
        if(query == null){
            query = DEFAULT_READ_QUERY;
        }


        List<T> retval = null;
        try
        {
            if(!query.isEmpty())
            {
                retval = constructResult(clazz, query, transactionDatabase);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "Failed during ReadAll", e);
        }

        return retval;
    }

    /**
     * A failure partway through is logged, and null is returned instead of the rows built so far.
     */
    private <T extends BaseAppointmentParticipant> List<T> constructResult(Class<T> clazz, String query, SQLiteDatabase transactionDatabase){

        List<T> retval = new ArrayList<T>();

        Cursor cursor = null;
        SQLiteDatabase database = transactionDatabase;
        try
        {
            if(database == null){
                database = DBManager.getDefaultDatabase();
            }

            cursor   = database.rawQuery(query, null);
            // Each row becomes one element, in cursor order. An empty result gives an empty list,
            // not null.
            while (cursor.moveToNext()){
                retval.add(buildObject(clazz, cursor));
            }
        }
        catch(Exception e){
            Log.e(TAG, "Error Creating CodeSet", e);
            retval = null;
        }finally
        {
            if(cursor != null){
                cursor.close();
            }
        }

        return retval;
    }

    /**
     * clazz needs an accessible no-argument constructor for newInstance. If reflection fails, the
     * error is logged and null is returned, and constructResult adds that null to the list as it
     * is. The column mapping repeats the one in BaseAppointmentParticipant.read, so the two must
     * change together.
     */
    private  <T extends BaseAppointmentParticipant> T buildObject(Class<T> clazz, Cursor cursor){
        T retval = null;
        try
        {
            retval = clazz.newInstance();
            retval.appointmentParticipantId = cursor.getString(cursor.getColumnIndex("appointment_participant_id"));
            retval.appointmentId = cursor.getString(cursor.getColumnIndex("appointment_id"));
            retval.participantId = cursor.getString(cursor.getColumnIndex("participant_id"));
            retval.appointmentParticipantTypeCd = cursor.getString(cursor.getColumnIndex("appointment_participant_type_cd"));
            retval.isActive = (cursor.getInt(cursor.getColumnIndex("active_ind"))!=0);
            retval.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("created_dt_tm")));
            retval.createdId = cursor.getString(cursor.getColumnIndex("created_id"));
            retval.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("modified_dt_tm")));
            retval.modifiedId = cursor.getString(cursor.getColumnIndex("modified_id"));
            retval.isSystemDefined = (cursor.getInt(cursor.getColumnIndex("system_defined_ind"))!=0);
            retval.rowHash = cursor.getString(cursor.getColumnIndex("row_hash"));
            retval.rowHashProviderId = cursor.getString(cursor.getColumnIndex("row_hash_provider_id"));

        }
        catch (IllegalAccessException e)
        {
            Log.e(TAG, "Failed ot access class", e);
        }
        catch (InstantiationException e)
        {
            Log.e(TAG, "Failed ot instantiate object", e);
        }

        return retval;
    }
}
