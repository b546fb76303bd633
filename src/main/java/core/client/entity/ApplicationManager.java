/*
 * Static helpers that read the Application table and take its first row, plus lookups in
 * ApplicationView and Document for the default view type and header image name. The application id
 * and type are cached in static fields after the first read that finds a row, while the version is
 * reread on each call.
 */
package core.client.entity;

import com.fennero.core.helpers.HTTPHelper;
import com.fennero.core.user.UserSession;
import com.fennero.core.utils.ITLog;

import core.client.entity.base.BaseApplicationManager;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationManager extends BaseApplicationManager {
	public static final String TAG = ApplicationManager.class.getSimpleName();
    /**
     * Stays null while the table is empty, so the next call queries again. deleteAll leaves the
     * cached id and type untouched.
     */
    private static String mApplicationId = null;
    private static String mApplicationType = null;

    public static Application getApplication() {
        ApplicationManager appManager = new ApplicationManager();
        List<Application> applications = appManager.readAll(Application.class, null, null);
        // Null when the table is empty; with several rows only the first returned is used.
        return (applications.size() > 0) ? applications.get(0) : null;
    }

    public static String getApplicationId() {
        // Only calls made before a row is found query the database; after that the cached value is
        // returned even if the row changes.
        if(mApplicationId == null) {
            ApplicationManager manager = new ApplicationManager();
            List<Application> applications = manager.readAll(Application.class, null, null);
            if(applications.size() > 0) {
                mApplicationId =  applications.get(0).applicationId;
            }
        }
        return mApplicationId;
    }
	
	public static String getApplicationType() {
        if(mApplicationType == null) {
            ApplicationManager manager = new ApplicationManager();
            List<Application> applications = manager.readAll(Application.class, null, null);
            if(applications.size() > 0) {
                mApplicationType = applications.get(0).applicationTypeCd;
            }
        }
        return mApplicationType;
	}

    public static long getApplicationVersion() {
        long appVersion = 0;
        ApplicationManager applicationManager = new ApplicationManager();
        List<Application> applications =
                applicationManager.readAll(Application.class, null, null);
        // Not cached: each call rereads the table and yields 0 when no row exists.
        if (applications.size() > 0) {
            appVersion = applications.get(0).version;
        }

        return appVersion;
    }

    public static short getApplicationVersion(JSONObject jsonData) {
        short version = 0;

        try {

            if (jsonData != null) {

                // Content wins when both keys are present; if Content lacks the version key,
                // getInt throws and the result stays 0.
                if (jsonData.has("Content")) {
                    // Version nested inside the "Content" object
                    JSONObject content = jsonData.getJSONObject("Content");

                    // The int is narrowed to short, so values above 32767 wrap: 70000 becomes
                    // 4464.
                    version = (short) content.getInt("CurrentApplicationVersionNumber");

                } else if (jsonData.has("CurrentApplicationVersionNumber")) {
                    // Version at the top level
                    version = (short) jsonData.getInt("CurrentApplicationVersionNumber");
                }
            }

        } catch (JSONException e) {
            // Parse failures are logged and 0 is returned, the same as for null input or a payload
            // without the key.
            ITLog.e(TAG, "Failed to parse application version from json", e);
        }

        return version;
    }

    /**
     * Returns the ApplicationViewType assigned to the default flag in the Application View table.
     *
     * @return  the Application View Type code identifier (GUID) to use as the Default view.
     */
    public static String getDefaultApplicationViewType() {
        String viewType = null;

        ApplicationViewManager applicationViewManager = new ApplicationViewManager();
        List<ApplicationView> applicationViews =
                applicationViewManager.readAll(ApplicationView.class, null, null);

        // The first flagged view in readAll order wins; null if none is flagged.
        for (ApplicationView appView : applicationViews) {
            if (appView.isDefault) {
                viewType = appView.applicationViewTypeCd;
                break;
            }
        }

        return viewType;
    }

    /**
     * Retrieves the header image for use with Presentation library.
     *
     * @return  the file name to use to load the image in Presentation library.
     */
    public static String getPresentationLibraryHeaderImageDoc() {
        String s = null;

        Application app = ApplicationManager.getApplication();
        if(app != null) {
            String documentId = app.headerImageDocumentId;
            if(documentId != null) {
                Document document = new Document(app.headerImageDocumentId);
                // The name is taken only when the document read succeeds; a missing id or failed
                // read yields null.
                if(document.read(null, null)) {
                    s = document.name;
                }
            }
        }
        return s;
    }

    public static boolean deleteAll(SQLiteDatabase txDB) {
        SQLiteDatabase transactionDb = txDB;

        // If no transaction is provided use the default Session Database.
        if (transactionDb == null) {
            transactionDb = UserSession.getInstance().getDatabase();
        }

        // Errors surface only as exceptions from execSQL, so the true below carries no status.
        transactionDb.execSQL("DELETE FROM Application");

        return true;
    }

    public static boolean canContactServer() {
        // Short-circuit: the service check runs only when the connectivity check passes.
        return SettingManager.isConnected() && HTTPHelper.isServiceAvailable();
    }
}
