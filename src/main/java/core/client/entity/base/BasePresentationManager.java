/*
 * Turns SQL query results into lists of BasePresentation subclasses. readAll picks the query, and
 * constructResult runs it on the caller's database or the default one and walks the cursor. For
 * each row, buildObject creates one instance of the requested class and copies every Presentation
 * column into its fields by column name. Errors are logged rather than thrown, and reach callers
 * as a null list or, for reflection failures, a null element.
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

public class BasePresentationManager implements IEntityManager<BasePresentation> {
	private static final String TAG = BasePresentationManager.class.getSimpleName();
	/**
	 * Used only when readAll gets a null query; it selects every Presentation row with no filter
	 * or ordering.
	 */
	private static final String DEFAULT_READ_QUERY = "SELECT * FROM Presentation ";

	public BasePresentationManager() {}
	
	@Override
	public <T extends BasePresentation> List<T> readAll(Class<T> clazz, String query,
														SQLiteDatabase transactionDatabase) {
		// Null and empty queries differ: null falls back to the default query, while an empty
		// string skips the database and yields null.
		if (query == null)
			query = DEFAULT_READ_QUERY;
		List<T> retval = null;
		try {
			if (!query.isEmpty()) {
				retval = constructResult(clazz, query, transactionDatabase);
			}
		} catch (Exception e) {
			Log.e(TAG, "Failed during ReadAll", e);
		}

		// Callers must accept null here. With a non-empty query, constructResult handles its own
		// errors and returns null for them, and a list otherwise.
		return retval;
	}

	private <T extends BasePresentation> List<T> constructResult(Class<T> clazz, String query,
																SQLiteDatabase transactionDatabase) {
		List<T> retval = new ArrayList<>();
		Cursor cursor = null;
		
		// Reusing the caller's database lets this read run inside a transaction the caller has
		// opened; without one, the shared default database is used.
		SQLiteDatabase database = transactionDatabase;
		try {
			if (database == null) {
				database = DBManager.getDefaultDatabase();
			}

			// No bind arguments are passed, so the query must be complete SQL with any values
			// already embedded and escaped by the caller.
			cursor = database.rawQuery(query, null);
			while (cursor.moveToNext()) {
				// A row whose mapping throws ends the loop, and null is returned instead of the
				// rows built before it. If clazz cannot be instantiated, null is added for the row.
				retval.add(buildObject(clazz, cursor));
			}

		} catch (Exception e) {
			Log.e(TAG, "Error Creating CodeSet", e);
			retval = null;
		} finally {
			// Closing here runs on success and on error, so the cursor is released even when
			// mapping a row fails.
			if (cursor != null)
				cursor.close();
		}

		return retval;
	}

	private <T extends BasePresentation> T buildObject(Class<T> clazz, Cursor cursor) {
		try
		{
			BasePresentation presentation = null;
			// Needs a no-argument constructor that newInstance can reach; otherwise one of the two
			// reflection exceptions below is caught.
			presentation = clazz.newInstance();
			presentation.presentationId = cursor.getString(cursor.getColumnIndex("presentation_id"));
			presentation.productId = cursor.getString(cursor.getColumnIndex("product_id"));
			presentation.name = cursor.getString(cursor.getColumnIndex("name"));
			presentation.version = cursor.getLong(cursor.getColumnIndex("version"));
			presentation.externalSystemCd = cursor.getString(cursor.getColumnIndex("external_system_cd"));
			presentation.externalSystemVersion = cursor.getLong(cursor.getColumnIndex("external_system_version"));
			presentation.requestedExternalSystemVersion = cursor.getLong(cursor.getColumnIndex("requested_external_system_version"));
			presentation.importStatusCd = cursor.getString(cursor.getColumnIndex("import_status_cd"));
			presentation.minimumVersion = cursor.getLong(cursor.getColumnIndex("minimum_version"));
			presentation.languageCd = cursor.getString(cursor.getColumnIndex("language_cd"));
			// Dates are stored as ISO 8601 text and parsed through DateHelper; the same applies to
			// created_dt_tm and modified_dt_tm.
			presentation.expirationDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("expiration_dt_tm"))); //$NON-NLS-1$
			presentation.thumbnailDocumentId = cursor.getString(cursor.getColumnIndex("thumbnail_document_id"));
			presentation.featureThumbnailDocumentId = cursor.getString(cursor.getColumnIndex("feature_thumbnail_document_id"));
			// Indicator columns hold integers: any non-zero value maps to true, so 1 gives true
			// and 0 gives false.
			presentation.isExternal = cursor.getInt(cursor.getColumnIndex("external_ind")) != 0;
			presentation.isCopyrighted = cursor.getInt(cursor.getColumnIndex("copyrighted_ind")) != 0;
			presentation.isVisibleInMenu = cursor.getInt(cursor.getColumnIndex("visible_in_menu_ind")) != 0;
			presentation.copyrightText = cursor.getString(cursor.getColumnIndex("copyright_text"));
			presentation.releaseNotes = cursor.getString(cursor.getColumnIndex("release_notes"));
			presentation.isOffline = cursor.getInt(cursor.getColumnIndex("offline_ind")) != 0;
			presentation.publishedWithVersion = cursor.getString(cursor.getColumnIndex("published_with_version"));
			presentation.ownerId = cursor.getString(cursor.getColumnIndex("owner_id"));
			presentation.isActive = cursor.getInt(cursor.getColumnIndex("active_ind")) != 0;
			presentation.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("created_dt_tm"))); //$NON-NLS-1$
			presentation.createdId = cursor.getString(cursor.getColumnIndex("created_id"));
			presentation.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex("modified_dt_tm"))); //$NON-NLS-1$
			presentation.modifiedId = cursor.getString(cursor.getColumnIndex("modified_id"));
			presentation.mediaTypeCd = cursor.getString(cursor.getColumnIndex("media_type_cd"));
			presentation.isReadyForEditing = cursor.getInt(cursor.getColumnIndex("ready_for_editing_ind")) != 0;
			presentation.description = cursor.getString(cursor.getColumnIndex("description"));
			presentation.shortDescription = cursor.getString(cursor.getColumnIndex("short_description"));
			presentation.isDeleteEnabled = cursor.getInt(cursor.getColumnIndex("delete_enabled_ind")) != 0;
			presentation.rowHash = cursor.getString(cursor.getColumnIndex("row_hash"));
			presentation.rowHashProviderId = cursor.getString(cursor.getColumnIndex("row_hash_provider_id"));
			presentation.isSystemDefined = cursor.getInt(cursor.getColumnIndex("system_defined_ind")) != 0;
			
			// The unchecked cast holds because the object was created from clazz itself, so it is
			// always a T.
			@SuppressWarnings("unchecked")
			T p = (T) presentation;
			return p;
		}
		catch(IllegalAccessException e)
		{
			Log.e(TAG, "Failed ot access class", e);
		}
		catch(InstantiationException i)
		{
			Log.e(TAG, "Failed ot instantiate object", i);
		}
		// Only reflection failures end here; any other exception from a column read propagates to
		// constructResult.
		return null;
	}
}
