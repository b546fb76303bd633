package core.client.entity.base;

import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import intouch.client.common.DBManager;
import intouch.client.common.interfaces.IEntityManager;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Reads Slide rows into BaseSlide or subclass instances from raw SQL.
 */
public class BaseSlideManager implements IEntityManager<BaseSlide> {


    private static final String DEFAULT_READ_QUERY = "SELECT * FROM " + BaseSlide.TABLE_NAME + " ";
    private static final String TAG = BaseSlideManager.class.getSimpleName();

    /**
     * Runs the given query and returns the resulting entities; a null query reads the whole Slide table.
     *
     * @param <T>   Type of Entity to create
     * @param clazz Class of the Entity to create
     * @param query Query to run, or null for the default query
     * @return The entities read, or null if the query is empty or reading failed
     */
    @Override
    public <T extends BaseSlide> List<T> readAll(Class<T> clazz, String query, SQLiteDatabase transactionDatabase) {
        // A null query reads the whole Slide table.
        if (query == null) {
            query = DEFAULT_READ_QUERY;
        }
        List<T> retval = null;
        try {
            // An empty query returns null rather than an empty list, and so does an exception
            // escaping constructResult.
            if (!query.isEmpty())
                retval = constructResult(clazz, query, transactionDatabase);

        } catch (Exception e) {
            Log.e(TAG, "Failed during ReadAll", e);
        }
        return retval;
    }

    /**
     * Unmarshalls all the results of the cursor into a list of entities of the designated object type
     *
     * @param <T>   Type of Entity to create
     * @param clazz Class of the Entity to create
     * @param query Query to get all the needed data
     * @return A list of entities of type T constructed from the data for a query
     */
    private <T extends BaseSlide> List<T> constructResult(Class<T> clazz, String query, SQLiteDatabase transactionDatabase) {
        List<T> retval = new ArrayList<T>();
        SQLiteDatabase database = transactionDatabase;
        Cursor cursor = null;
        try {
            if (database == null) {
                database = DBManager.getDefaultDatabase();
            }
            // The query runs with no bind arguments, so any values must already be escaped in its
            // text.
            cursor = database.rawQuery(query, null);
            // If a row fails part-way, null is returned instead of the rows already built.
            while (cursor.moveToNext()) {
                retval.add(buildObject(clazz, cursor));
            }
        } catch (Exception e) {
            Log.e(TAG, "Error Creating CodeSet", e);
            retval = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return retval;
    }


    /**
     * The class needs an accessible no-arg constructor. On a reflection failure this returns null,
     * which constructResult still adds, so the list can hold null entries.
     */
    private <T extends BaseSlide> T buildObject(Class<T> clazz, Cursor cursor) {

        try {
            BaseSlide slide = clazz.newInstance();
            slide.slideId = cursor.getString(cursor.getColumnIndex(BaseSlide.COLUMN_SLIDEID));
            slide.moduleId = cursor.getString(cursor.getColumnIndex(BaseSlide.COLUMN_MODULEID));
            slide.name = cursor.getString(cursor.getColumnIndex(BaseSlide.COLUMN_NAME));
            slide.sequence = cursor.getLong(cursor.getColumnIndex(BaseSlide.COLUMN_SEQUENCE));
            slide.mediaTypeCd = cursor.getString(cursor.getColumnIndex(BaseSlide.COLUMN_MEDIATYPECD));
            slide.thumbnailDocumentId = cursor.getString(cursor.getColumnIndex(BaseSlide.COLUMN_THUMBNAILDOCUMENTID));
            slide.slideResourceId = cursor.getString(cursor.getColumnIndex(BaseSlide.COLUMN_SLIDERESOURCEID));
            slide.bookmarkName = cursor.getString(cursor.getColumnIndex(BaseSlide.COLUMN_BOOKMARKNAME));
            // As in BaseSlide.read, any nonzero stored value reads as true.
            slide.isFeatured = cursor.getInt(cursor.getColumnIndex(BaseSlide.COLUMN_ISFEATURED)) == 0 ? false : true;
            slide.isActive = cursor.getInt(cursor.getColumnIndex(BaseSlide.COLUMN_ISACTIVE)) == 0 ? false : true;
            slide.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseSlide.COLUMN_CREATEDDTTM)));
            slide.createdId = cursor.getString(cursor.getColumnIndex(BaseSlide.COLUMN_CREATEDID));
            slide.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseSlide.COLUMN_MODIFIEDDTTM)));
            slide.modifiedId = cursor.getString(cursor.getColumnIndex(BaseSlide.COLUMN_MODIFIEDID));
            slide.rowHash = cursor.getString(cursor.getColumnIndex(BaseSlide.COLUMN_ROWHASH));
            slide.rowHashProviderId = cursor.getString(cursor.getColumnIndex(BaseSlide.COLUMN_ROWHASHPROVIDERID));
            slide.isSystemDefined = cursor.getInt(cursor.getColumnIndex(BaseSlide.COLUMN_ISSYSTEMDEFINED)) == 0 ? false : true;

            return (T) slide;
        } catch (IllegalAccessException iae) {
            Log.e(TAG, "Failed ot access class", iae);
        } catch (java.lang.InstantiationException ie) {
            Log.e(TAG, "Failed ot instantiate object", ie);
        }

        return null;
    }


}
