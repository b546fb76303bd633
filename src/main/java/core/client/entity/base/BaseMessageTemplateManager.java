/*
 * Loads MessageTemplate rows from the database into instances of a caller-chosen
 * BaseMessageTemplate subclass. readAll picks the query, constructResult runs it and walks the
 * cursor, and buildObject creates one instance per row through reflection and copies each column
 * into its public fields. Failures are logged and show up as null, either for the whole list or
 * for a single element.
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

public class BaseMessageTemplateManager implements IEntityManager<BaseMessageTemplate> {

    private static final String TAG = BaseMessageTemplateManager.class.getSimpleName();

    /**
     * Used when readAll receives a null query; it selects every row with no filter or order.
     */
    private static final String DEFAULT_READ_QUERY = "SELECT * FROM " + BaseMessageTemplate.TABLE_NAME + " ";

    /**
     * The query runs as raw SQL with no bind arguments, so callers quote values themselves, as the
     * entity's lookup methods do with escapeSql. A null query reads the whole table, an empty one
     * returns null without touching the database, and any failure returns null.
     */
    @Override
    public <T extends BaseMessageTemplate> List<T> readAll(Class<T> clazz, String query, SQLiteDatabase transactionDatabase) {
        if (query == null) {
            query = DEFAULT_READ_QUERY;
        }

        List<T> retval = null;

        try {
            if (!query.isEmpty()) {
                retval = constructResult(clazz, query, transactionDatabase);
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed during ReadAll", e);
        }

        return retval;
    }

    /**
     * Returns null on any failure. A cursor error, such as a missing column whose index is -1,
     * stops the loop, is logged, and yields null rather than a partial list.
     */
    private <T extends BaseMessageTemplate> List<T> constructResult(Class<T> clazz, String query, SQLiteDatabase transactionDatabase) {
        List<T> retval = new ArrayList<>();
        Cursor cursor = null;

        SQLiteDatabase database = transactionDatabase;

        try {
            if (database == null) {
                database = DBManager.getDefaultDatabase();
            }
            cursor = database.rawQuery(query, null);

            // The cursor starts before the first row, so an empty result gives an empty list
            // rather than null.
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
     * clazz needs an accessible no-argument constructor; newInstance runs it, and the row values
     * then overwrite any defaults it set. A reflection failure is logged and returns null, which
     * constructResult adds to the list as a null element, while cursor errors propagate to
     * constructResult and discard the whole list.
     */
    private <T extends BaseMessageTemplate> T buildObject(Class<T> clazz, Cursor cursor) {
        try {
            BaseMessageTemplate retval = clazz.newInstance();

            retval.messageTemplateId = cursor.getString(cursor.getColumnIndex(BaseMessageTemplate.COLUMN_MESSAGETEMPLATEID));
            retval.subjectTemplate = cursor.getString(cursor.getColumnIndex(BaseMessageTemplate.COLUMN_SUBJECTTEMPLATE));
            retval.templateDocumentId = cursor.getString(cursor.getColumnIndex(BaseMessageTemplate.COLUMN_TEMPLATEDOCUMENTID));
            retval.commandTemplate = cursor.getString(cursor.getColumnIndex(BaseMessageTemplate.COLUMN_COMMANDTEMPLATE));
            retval.messageTemplateTypeCd = cursor.getString(cursor.getColumnIndex(BaseMessageTemplate.COLUMN_MESSAGETEMPLATETYPECD));
            retval.entityTypeCd = cursor.getString(cursor.getColumnIndex(BaseMessageTemplate.COLUMN_ENTITYTYPECD));
            retval.name = cursor.getString(cursor.getColumnIndex(BaseMessageTemplate.COLUMN_NAME));
            // Flags are true for any nonzero stored value.
            retval.isMultiItemTemplate = (0 !=  cursor.getInt(cursor.getColumnIndex(BaseMessageTemplate.COLUMN_ISMULTIITEMTEMPLATE)));
            retval.senderSubjectTemplate = cursor.getString(cursor.getColumnIndex(BaseMessageTemplate.COLUMN_SENDERSUBJECTTEMPLATE));
            retval.isSystemDefined = (0 != cursor.getInt(cursor.getColumnIndex(BaseMessageTemplate.COLUMN_ISSYSTEMDEFINED)));
            retval.ownerId = cursor.getString(cursor.getColumnIndex(BaseMessageTemplate.COLUMN_OWNERID));
            retval.isActive = (0 != cursor.getInt(cursor.getColumnIndex(BaseMessageTemplate.COLUMN_ISACTIVE)));
            retval.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseMessageTemplate.COLUMN_CREATEDDTTM)));
            retval.createdId = cursor.getString(cursor.getColumnIndex(BaseMessageTemplate.COLUMN_CREATEDID));
            retval.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(BaseMessageTemplate.COLUMN_MODIFIEDDTTM)));
            retval.modifiedId = cursor.getString(cursor.getColumnIndex(BaseMessageTemplate.COLUMN_MODIFIEDID));
            retval.templateKey = cursor.getString(cursor.getColumnIndex(BaseMessageTemplate.COLUMN_TEMPLATEKEY));
            retval.rowHash = cursor.getString(cursor.getColumnIndex(BaseMessageTemplate.COLUMN_ROWHASH));
            retval.rowHashProviderId = cursor.getString(cursor.getColumnIndex(BaseMessageTemplate.COLUMN_ROWHASHPROVIDERID));

            // The cast is unchecked but holds because retval was created by clazz.newInstance.
            return (T) retval;

        } catch (IllegalAccessException e) {
            Log.e(TAG, "Failed ot access class", e);
        } catch (InstantiationException e) {
            Log.e(TAG, "Failed ot instantiate object", e);
        }

        return null;
    }
}
