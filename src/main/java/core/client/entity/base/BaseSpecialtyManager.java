/*
 * Reads sets of Specialty rows into BaseSpecialty objects or objects of a subclass. readAll
 * accepts a raw SQL string or falls back to a select-all default. constructResult runs the query
 * and walks the cursor, and buildObject creates an instance of the requested class by reflection
 * and copies one row into it using BaseSpecialty's column constants. Failures are logged and
 * reported as null instead of being thrown.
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

public class BaseSpecialtyManager implements IEntityManager<BaseSpecialty> {

    private static final String TAG = BaseSpecialtyManager.class.getSimpleName();

    /**
     * Used only when readAll receives a null query; it selects every row of the table.
     */
    private static final String DEFAULT_READ_QUERY = "SELECT * FROM Specialty ";

    public BaseSpecialtyManager() {
    }

    /**
     * A null query reads all rows, while an empty query returns null without touching the
     * database. The query runs with no bound arguments, so any value it compares must already be
     * quoted and escaped, as BaseSpecialty.providerSpecialtysBySpecialtyId does.
     */
    @Override
    public <T extends BaseSpecialty> List<T> readAll( Class<T> clazz, String query, SQLiteDatabase transactionDatabase ) {

        if( query == null ) {
            query = DEFAULT_READ_QUERY;
        }

        List<T> retval = null;
        try {
            if( !query.isEmpty() ) {
                retval = this.constructResult( clazz, query, transactionDatabase );
            }
        } catch( Exception e ) {
            Log.e( TAG, "Failed during ReadAll", e );
        }

        return retval;
    }

    /**
     * Errors are logged and null is returned instead of the rows built so far, so a failed query
     * never yields a partial or empty list.
     */
    private <T extends BaseSpecialty> List<T> constructResult( Class<T> clazz, String query, SQLiteDatabase transactionDatabase ) {
        List<T> retval = new ArrayList<>();

        SQLiteDatabase database = transactionDatabase;
        Cursor cursor = null;
        try {
            if( database == null ) {
                database = DBManager.getDefaultDatabase();
            }

            // moveToNext starts from before the first row, so an empty result gives an empty list
            // rather than null.
            cursor = database.rawQuery( query, null );
            while( cursor.moveToNext() ) {
                // A null returned by buildObject is added as an element, so callers can receive
                // null entries in the list.
                T e = buildObject( clazz, cursor );
                retval.add( e );
            }
        } catch( Exception e ) {
            Log.e( TAG, "Error Creating CodeSet", e );
            retval = null;
        } finally {
            if( cursor != null ) {
                cursor.close();
            }
        }

        return retval;
    }

    /**
     * clazz needs an accessible no-argument constructor for newInstance. For BaseSpecialty that
     * constructor also sets the creation defaults, which the row's values then overwrite.
     */
    private <T extends BaseSpecialty> T buildObject( Class<T> clazz, Cursor cursor ) {

        try {
            BaseSpecialty specialty = clazz.newInstance();

            specialty.specialtyId = cursor.getString( cursor.getColumnIndex( BaseSpecialty.COLUMN_SPECIALTYID ) );
            specialty.specialtyTypeCd = cursor.getString( cursor.getColumnIndex( BaseSpecialty.COLUMN_SPECIALTYTYPECD ) );
            specialty.specialtyNameCd = cursor.getString( cursor.getColumnIndex( BaseSpecialty.COLUMN_SPECIALTYNAMECD ) );
            specialty.code = cursor.getString( cursor.getColumnIndex( BaseSpecialty.COLUMN_CODE ) );
            specialty.ownerId = cursor.getString( cursor.getColumnIndex( BaseSpecialty.COLUMN_OWNERID ) );
            specialty.isActive = cursor.getInt( cursor.getColumnIndex( BaseSpecialty.COLUMN_ISACTIVE ) ) != 0;
            specialty.createdDtTm = DateHelper.parseISO8601( cursor.getString( cursor.getColumnIndex( BaseSpecialty.COLUMN_CREATEDDTTM ) ) );
            specialty.createdId = cursor.getString( cursor.getColumnIndex( BaseSpecialty.COLUMN_CREATEDID ) );
            specialty.modifiedDtTm = DateHelper.parseISO8601( cursor.getString( cursor.getColumnIndex( BaseSpecialty.COLUMN_MODIFIEDDTTM ) ) );
            specialty.modifiedId = cursor.getString( cursor.getColumnIndex( BaseSpecialty.COLUMN_MODIFIEDID ) );
            specialty.rowHash = cursor.getString( cursor.getColumnIndex( BaseSpecialty.COLUMN_ROWHASH ) );
            specialty.rowHashProviderId = cursor.getString( cursor.getColumnIndex( BaseSpecialty.COLUMN_ROWHASHPROVIDERID ) );
            specialty.isSystemDefined = cursor.getInt( cursor.getColumnIndex( BaseSpecialty.COLUMN_ISSYSTEMDEFINED ) ) != 0;

            // The unchecked cast holds because the instance was created from clazz.
            return (T)specialty;
        } catch( IllegalAccessException e ) {
            Log.e( TAG, "Failed ot access class", e );
            return null;
        } catch( InstantiationException e ) {
            Log.e( TAG, "Failed ot instantiate object", e );
            return null;
        }
    }
}
