/*
 * Loads many AttestationStatement rows at once and turns each into an instance of a caller-chosen
 * subclass of BaseAttestationStatement. readAll picks the SQL, constructResult runs it on the
 * given or default database and walks the cursor, and buildObject creates each object by
 * reflection and copies the columns into it. The column mapping matches
 * BaseAttestationStatement.read, so both must change together with the table.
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

public class BaseAttestationStatementManager implements IEntityManager<BaseAttestationStatement> {

    private static final String TAG = BaseAttestationStatementManager.class.getSimpleName();

    /**
     * Used when readAll receives a null query; it selects every row of the table.
     */
    private static final String DEFAULT_READ_QUERY = "SELECT * FROM AttestationStatement ";

    /**
     * A null query means all rows; an empty query returns null without touching the database, and
     * so does any failure.
     */
    @Override
    public <T extends BaseAttestationStatement> List<T> readAll(Class<T> clazz, String query, SQLiteDatabase transactionDatabase) {
        if(query == null)
            query = DEFAULT_READ_QUERY;
        List<T> retval = null;
        try{
            if(!query.isEmpty())
                retval = constructResult(clazz, query, transactionDatabase);
        } catch (Exception ex){
            Log.e(TAG, "Failed during ReadAll", ex);
        }
        return retval;
    }

    /**
     * If a failure happens partway through, null is returned instead of the rows built so far.
     * The cursor is always closed.
     */
    private <T extends BaseAttestationStatement> List<T> constructResult(Class<T> clazz, String query, SQLiteDatabase transactionDatabase) {
        List<T> retval = new ArrayList<T>();
        Cursor c =  null;
        SQLiteDatabase db = transactionDatabase;
        try{
            if(db == null)
                db = DBManager.getDefaultDatabase();
            // The query runs with no bind arguments, so it must be complete SQL text.
            c = db.rawQuery(query, null);
            while (c.moveToNext()) {
                T obj = buildObject(clazz, c);
                retval.add(obj);
            }
        }catch (Exception ex){
         Log.e(TAG, "Error Creating CodeSet", ex);
         retval = null;
        } finally {
            if(c != null)
                c.close();
        }
        return retval;
    }

    /**
     * clazz must have an accessible no-argument constructor, since newInstance calls it; the
     * defaults that constructor sets are then overwritten by the row.
     */
    private <T extends BaseAttestationStatement> T buildObject(Class<T> clazz, Cursor c) {
        try {
            BaseAttestationStatement obj;
            obj = clazz.newInstance();

                obj.attestationStatementId = c.getString(c.getColumnIndex(BaseAttestationStatement.COLUMN_ATTESTATIONSTATEMENTID));
                obj.entityTypeCd = c.getString(c.getColumnIndex(BaseAttestationStatement.COLUMN_ENTITYTYPECD));
                obj.entityId = c.getString(c.getColumnIndex(BaseAttestationStatement.COLUMN_ENTITYID));
                obj.attestationStatementTypeCd = c.getString(c.getColumnIndex(BaseAttestationStatement.COLUMN_ATTESTATIONSTATEMENTTYPECD));
                obj.title = c.getString(c.getColumnIndex(BaseAttestationStatement.COLUMN_TITLE));
                obj.statement = c.getString(c.getColumnIndex(BaseAttestationStatement.COLUMN_STATEMENT));
                obj.isAcknowledgementRequired = c.getInt(c.getColumnIndex(BaseAttestationStatement.COLUMN_ISACKNOWLEDGEMENTREQUIRED)) != 0;
                obj.isSignatureRequired = c.getInt(c.getColumnIndex(BaseAttestationStatement.COLUMN_ISSIGNATUREREQUIRED)) != 0;
                obj.ownerId = c.getString(c.getColumnIndex(BaseAttestationStatement.COLUMN_OWNERID));
                obj.isActive = c.getInt(c.getColumnIndex(BaseAttestationStatement.COLUMN_ISACTIVE)) != 0;
                obj.createdDtTm = DateHelper.parseISO8601(c.getString(c.getColumnIndex(BaseAttestationStatement.COLUMN_CREATEDDTTM)));
                obj.createdId = c.getString(c.getColumnIndex(BaseAttestationStatement.COLUMN_CREATEDID));
                obj.modifiedDtTm = DateHelper.parseISO8601(c.getString(c.getColumnIndex(BaseAttestationStatement.COLUMN_MODIFIEDDTTM)));
                obj.modifiedId = c.getString(c.getColumnIndex(BaseAttestationStatement.COLUMN_MODIFIEDID));
                obj.rowHash = c.getString(c.getColumnIndex(BaseAttestationStatement.COLUMN_ROWHASH));
                obj.rowHashProviderId = c.getString(c.getColumnIndex(BaseAttestationStatement.COLUMN_ROWHASHPROVIDERID));
                obj.isSystemDefined = c.getInt(c.getColumnIndex(BaseAttestationStatement.COLUMN_ISSYSTEMDEFINED)) != 0;

            // The cast holds because obj was created from clazz.
            return (T) obj;
        } catch (IllegalAccessException illegalEx) {
            Log.e(TAG, "Failed ot access class", illegalEx);
        } catch (InstantiationException instantiationEx) {
            Log.e(TAG, "Failed ot instantiate object", instantiationEx);
        }
        return null;
    }
}
