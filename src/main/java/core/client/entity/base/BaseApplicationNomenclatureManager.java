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
 * Reads ApplicationNomenclature rows into instances of a caller-chosen subclass, falling back to
 * the default database when none is given.
 */
@SuppressWarnings("unused")
public class BaseApplicationNomenclatureManager implements IEntityManager<BaseApplicationNomenclature> {
    private static final String DEFAULT_READ_QUERY = "SELECT * FROM ApplicationNomenclature ";

    private static final String TAG = BaseApplicationNomenclatureManager.class.getSimpleName();

    /**
     *
     * Reads a list of ApplicationNomenclature objects from the database using the supplied Select statement
     * If no Select statement is provided then a default read of ApplicationNomenclature is executed
     *
     * @param query                 - The Select statement to use in this retrieval
     * @param transactionDatabase   - Database object to use in this read , if null it will use the default database
     * @return List<ApplicationNomenclature>
     */
    @Override
    public <T extends BaseApplicationNomenclature> List<T> readAll(Class<T> cls, String query, SQLiteDatabase transactionDatabase) {
        // A null query reads the whole table, but an empty string runs nothing and the method
        // returns null rather than an empty list.
        if (query == null)
            query = DEFAULT_READ_QUERY;

        List<T> retval = null;

        try {
            if (!query.isEmpty())
                retval = constructResult(cls, query, transactionDatabase);
        }
        catch (Exception ex) {
            // Failures are logged and swallowed, so callers see null here and must check for it.
            Log.e(TAG, "Failed during ReadAll", ex);
        }

        return retval;
    }

    private <T extends BaseApplicationNomenclature> List<T> constructResult(Class<T> cls, String query, SQLiteDatabase transactionDatabase) {
        List<T> retval = new ArrayList<>();
        Cursor cursor = null;

        try {
            if (transactionDatabase == null)
                transactionDatabase = DBManager.getDefaultDatabase();

            // No bind arguments are passed, so the query text has to be complete on its own.
            cursor = transactionDatabase.rawQuery(query, null);

            // If a row throws partway through, the rows already built are discarded and null is
            // returned by the catch path below.
            while (cursor.moveToNext()) {
                T nomenclature = buildObject(cls, cursor);
                retval.add(nomenclature);
            }


        }
        catch (Exception ex) {
            Log.e(TAG, "Error Creating CodeSet", ex);
            retval = null;
        }
        finally {
            // The cursor is closed on every path, including a failure in rawQuery that leaves it
            // null.
            if (cursor != null)
                cursor.close();
        }

        return retval;
    }

    private <T extends BaseApplicationNomenclature> T buildObject(Class<T> cls, Cursor obj) {
        T nomenclature = null;
        try {
            // The subclass needs a public no-argument constructor; without one this logs and
            // returns null, and that null is still added to the result list.
            nomenclature = cls.newInstance();
            nomenclature.applicationNomenclatureId = obj.getString(obj.getColumnIndex("application_nomenclature_id"));
            nomenclature.applicationId = obj.getString(obj.getColumnIndex("application_id"));
            nomenclature.applicationTypeCd = obj.getString(obj.getColumnIndex("application_type_cd"));
            nomenclature.nomenclatureId = obj.getString(obj.getColumnIndex("nomenclature_id"));
            // Any nonzero stored value reads as true, so both 1 and "1" map to true.
            nomenclature.isActive = obj.getInt(obj.getColumnIndex("active_ind")) != 0;
            // Dates are expected as ISO 8601 text, matching what BaseApplicationUser.save writes.
            nomenclature.createdDtTm = DateHelper.parseISO8601(obj.getString(obj.getColumnIndex("created_dt_tm")));
            nomenclature.createdId = obj.getString(obj.getColumnIndex("created_id"));
            nomenclature.modifiedDtTm = DateHelper.parseISO8601(obj.getString(obj.getColumnIndex("modified_dt_tm")));
            nomenclature.modifiedId = obj.getString(obj.getColumnIndex("modified_id"));
            nomenclature.rowHash = obj.getString(obj.getColumnIndex("row_hash"));
            nomenclature.rowHashProviderId = obj.getString(obj.getColumnIndex("row_hash_provider_id"));
            nomenclature.isSystemDefined = obj.getInt(obj.getColumnIndex("system_defined_ind")) != 0;
            return nomenclature;
        } catch (IllegalAccessException ie) {
            Log.e(TAG, "Failed ot access class", ie);
        } catch (InstantiationException ia) {
            Log.e(TAG, "Failed ot instantiate object", ia);
        }

        return null;
    }
}
