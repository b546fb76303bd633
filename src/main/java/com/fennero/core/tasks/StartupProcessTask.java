/*
 * Prepares the app at launch: the constructor reads the bundled application configuration JSON and
 * locates the baseline database script, then the background step applies the bundled configuration
 * when it is newer than the installed one, installs bundled presentations, and, when connected,
 * pulls a newer configuration and presentation updates from the server before saving new User
 * rows. setupDatabase and getSplashData are public steps that read the same configuration held in
 * mAppConfJson, which onPostExecute clears. Progress reaches the listener as step codes through
 * notifyStateChanged, and the listener is dropped after onFinish.
 */
package com.fennero.core.tasks;

import android.os.AsyncTask;

import com.fennero.core.helpers.ApplicationHelper;
import com.fennero.core.helpers.AssetHelper;
import com.fennero.core.helpers.FileHelper;
import com.fennero.core.helpers.GsonHelper;
import com.fennero.core.helpers.HTTPHelper;
import com.fennero.core.helpers.LocalizeHelper;
import com.fennero.core.helpers.PathHelper;
import com.fennero.core.helpers.PresentationHelper;
import com.fennero.core.helpers.UserHelper;
import com.fennero.core.serviceclient.ApplicationConfigurationResult;
import com.fennero.core.serviceclient.ApplicationService;
import com.fennero.core.serviceclient.GetLibraryResponse;
import com.fennero.core.serviceclient.PresentationService;
import com.fennero.core.serviceclient.PresentationSynchronizeResponse;
import com.fennero.core.serviceclient.mvc.MVCResponse;
import com.fennero.core.singletons.CApplication;
import com.fennero.core.singletons.SharedPrefs;
import com.fennero.core.user.UserSession;
import com.fennero.core.utils.Constants;
import com.fennero.core.utils.ITLog;
import com.fennero.core.utils.MiscUtils;
import com.fennero.core.utils.Profiler;

import core.client.entity.ApplicationManager;
import core.client.entity.ApplicationView;
import core.client.entity.ApplicationViewManager;
import core.client.entity.Presentation;
import core.client.entity.SettingManager;
import core.client.entity.User;

import intouch.client.common.DBManager;
import intouch.client.common.sqlite.SQLiteHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StartupProcessTask extends AsyncTask<String, Void, Void> {
    /**
     * Codes passed to the listener's onStepChange through notifyStateChanged as individual steps
     * start.
     */
    public static final int STATE_INIT_APP_CONFIG = 100;
    public static final int STATE_GET_APP_CONFIG_FROM_SERVER = 105;
    public static final int STATE_COMPLETE_UPDATE_FROM_APP_CONFIG_JSON = 106;
    public static final int STATE_GET_PLUGIN_PRESENTATION_UPDATES = 107;
    public static final int STATE_GET_STARTUP_PLUGIN_UPDATES = 108;
    public static final int STATE_PROCESS_LIBRARY_JSON = 102;
    public static final int STATE_UPDATE_NOMENCLATURE_VALUES = 109;
    public static final int STATE_CHECK_FOR_PRESENTATION_UPDATES = 110;

    private static final String TAG = StartupProcessTask.class.getSimpleName();
    public static final int STATE_UNPACK_ASSETS = 103;
    private StartupProcessListener mStartupProcessListener;
    /**
     * The Content object of the bundled configuration; null if the file could not be read, and
     * cleared in onPostExecute.
     */
    private JSONObject mAppConfJson;
    /**
     * Set by createPresentationUpdateList to the presentation of the splash view type, so an
     * update to that presentation can flag the splash for reload.
     */
    private String splashPresentationId;

    /**
     * Becomes true only in onPostExecute; read through getIsFinished.
     */
    private boolean mIsFinished;

    public StartupProcessTask(StartupProcessListener startupProcessListener) {
        mStartupProcessListener = startupProcessListener;
        splashPresentationId = null;
        mIsFinished = false;

        // Paired calls with the same label surround each timed section in this class.
        Profiler.profile("config-load");
        JSONObject config = AssetHelper.readFileAsJsonObject("application/ApplicationConfiguration.json");
        if (config != null) {
            mAppConfJson = config.optJSONObject("Content");
        }
        Profiler.profile("config-load");

        if(mAppConfJson == null) {
            ITLog.e(TAG, "UNABLE TO READ APP CONFIG JSON");
        }
        // Runs in the constructor so SQLiteHelper.BaselineDbScript is already set before
        // setupDatabase can initialize the schema.
        loadBaselineDbScript();
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(String... params) {

        // The bundled configuration is applied first, so the server check that follows compares
        // against whatever version that step left installed.
        Profiler.profile("doInBackground");
        initializeAppConfigData();
        LocalizeHelper.init();
        unpackAssets();

        if(SettingManager.isConnected()) {

            // Presentation updates are requested only when the service answered with a
            // configuration; the user save below still runs either way while connected.
            if(syncAppConfigWithServer()) {
                List<Presentation> presentationList = createPresentationUpdateList();
                checkForPresentationUpdates(presentationList);
            } else {
                ITLog.e(TAG, "SyncAppConfig failed, skipping startup");
            }
        }

        // sync user
        if (SettingManager.isConnected()) {
            // A task with null user, token and callback is used only for its save logic; this runs
            // on the AsyncTask worker thread, so the main-thread check in syncNewEntities passes.
            BackgroundSyncTask bgst = new BackgroundSyncTask(null, null, null);
            MVCResponse r = bgst.syncNewEntities(User.class.getSimpleName());
            if(r.isValid()) {
                SharedPrefs.getInstance().setLastSaveTime(User.class.getSimpleName(), new Date(), null);
            }
        }

        Profiler.profile("doInBackground");
        return null;
    }

    @Override
    protected void onPostExecute(Void arg) {
        // Remove reference to listeners
        splashPresentationId = null;
        // Clears the configuration and listener references so the finished task holds none; a User
        // with fixed ids is built and handed to the session before onFinish is called.
        mIsFinished = true;
        mAppConfJson = null;
        User user = new User();
        user.userId = "00000000-0000-0000-0000-000000000002";
        user.participantId = "58579613-28e2-e511-9085-005056b774f0";
        UserSession.getInstance().initializeUser(user);

        if (mStartupProcessListener != null)
            mStartupProcessListener.onFinish();
        mStartupProcessListener = null;
    }

    public void loadBaselineDbScript() {
        String docId = null;
        String fileLocation = null;

        // The last entry flagged IsBaseline wins, since the loop does not stop at the first match.
        JSONArray cd = mAppConfJson.optJSONArray("ChangeSetDocuments");

        if(cd != null) {
            for (int i = 0; i < cd.length(); i++) {
                JSONObject o = cd.optJSONObject(i);
                if (o.optBoolean("IsBaseline", false)) {
                    docId = o.optString("ContentDocumentId");
                }
            }
        }

        if (docId != null) {
            // Resolves the baseline document id to its Path through the Documents list, comparing
            // ids with UUIDIsEqual.
            JSONArray d = mAppConfJson.optJSONArray("Documents");
            if(d != null) {
                for(int i = 0; i < d.length(); i++) {
                    final JSONObject curObj = d.optJSONObject(i);
                    if (curObj != null && MiscUtils.UUIDIsEqual(curObj.optString("DocumentId"), docId)) {
                        fileLocation = curObj.optString("Path");
                        break;
                    }
                }
            }
        }

        if(docId != null) {
            String tempPath = PathHelper.join(PathHelper.getTempPath(), "application", fileLocation);
            // Copies the bundled application folder to the temp directory only when the script
            // file is not already there.
            if(!FileHelper.fileExists(tempPath)) {
                unzipAppConfigAssets();
            }
            SQLiteHelper.BaselineDbScript = tempPath;
        }
    }

    public void setupDatabase() {

        Profiler.profile("setup-database");
        // Read the encryption setting before the schema is initialized
        JSONArray settings = mAppConfJson.optJSONArray("Settings");

        // Only the first setting whose SettingCd matches the constant is applied; its Value must
        // reach SettingManager before initializeSqliteSchema runs.
        for (int i = 0; i < settings.length(); ++i) {
            JSONObject setting = settings.optJSONObject(i);
            if (MiscUtils.UUIDIsEqual(setting.optString("SettingCd"), "2FAA80AA-29C2-4414-BECF-39D787CA6C99")) {
                SettingManager.setEncryptionEnabled(setting.optBoolean("Value"));
                break;
            }
        }

        SQLiteHelper.initializeSqliteSchema("app");

        UserSession.getInstance().initializeUserId("00000000-0000-0000-0000-000000000001");
        Profiler.profile("setup-database");
    }

    /****
     * Finds the splash start page, from the database when the stored application version is newer
     * than the bundled one, otherwise from the bundled configuration, and passes it to the listener.
     */
    public void getSplashData() {
        Profiler.profile("get-splash-data");
        // Read the splash data
        long installedVersion = ApplicationManager.getApplicationVersion();
        long bundledVersion = mAppConfJson.optLong("CurrentApplicationVersionNumber", 0);
        String jsonSplashInfo =  null;

        // Example: installed 5 and bundled 7 use the bundled configuration; installed 9 and
        // bundled 7 read the start page from the database; an installed version of 0 or less
        // always uses the bundled one.
        if (installedVersion <= 0 || installedVersion <= bundledVersion) {
            jsonSplashInfo = getStartupPath();
        } else {
            jsonSplashInfo = getStartupPathFromDb();
        }

        // The listener gets exactly one onGetSplashInfo call, with null when no start page was
        // found.
        if (jsonSplashInfo != null) {
            if (mStartupProcessListener != null)
                mStartupProcessListener.onGetSplashInfo(jsonSplashInfo);
        } else {
            ITLog.w(TAG, "Failed to find initial splash slide");
            if (mStartupProcessListener != null)
                mStartupProcessListener.onGetSplashInfo(null);
        }

        Profiler.profile("get-splash-data");
    }

    private String getStartupPathFromDb() {
        String startPage = null;

        // Looks up the stored view of the splash type and builds the start page path from that
        // presentation's installed folder and main file; null if the view or presentation row is
        // missing.
        ApplicationView plugin = ApplicationViewManager.loadApplicationViewByType("4BDA2370-E8C7-4760-AC0F-B54B08F38286");

        if (plugin != null) {
            Presentation presentation = new Presentation();
            presentation.presentationId = plugin.pluginPresentationId;

            if (presentation.read(null, DBManager.openDatabase("00000000-0000-0000-0000-000000000001"))) {
                String path = PathHelper.getPresentationPathForUser(presentation.presentationId, presentation.version, "00000000-0000-0000-0000-000000000001");
                startPage = PathHelper.join(path, presentation.getMainFile(DBManager.openDatabase("00000000-0000-0000-0000-000000000001")));
            }

        }
        return startPage;
    }

    /***
     * Finds the splash start page from the bundled configuration and unpacks the splash
     * presentation if it is not installed yet.
     */
    private String getStartupPath(){
        String jsonSplashInfo = null;
        String presentationId = null;
        String strUnpackDestination = null;
        long presentationVersion = -1L;
        //  Get from json file
        JSONArray applicationViews = mAppConfJson.optJSONArray("ApplicationViews");
        // Takes the first view of the splash type listed in the bundled configuration.
        for (int i = 0; i < applicationViews.length(); i++) {
            JSONObject application = applicationViews.optJSONObject(i);
            String applicationViewTypeCd = application
                    .optString("ApplicationViewTypeCd");
            if (MiscUtils.UUIDIsEqual(applicationViewTypeCd, "4BDA2370-E8C7-4760-AC0F-B54B08F38286")) {
                presentationId = application
                        .optString("PluginPresentationId");
                break;
            }
        }
        JSONObject presentationData = null;
        // Look up the splash presentation
        if (presentationId != null) {

            Presentation p = new Presentation();
            p.presentationId = presentationId;

            // An installed presentation supplies its version and main file from the database;
            // otherwise the bundled JSON supplies the version and the file of the slide with
            // Sequence 1.
            if (p.read(null, UserHelper.getDatabaseForJobProcessor())) {
                presentationVersion = p.version;

                jsonSplashInfo = PresentationHelper.getMainFileForPresentation(p.presentationId, UserHelper.getDatabaseForJobProcessor());
            } else {
                String filePath = PathHelper.join("presentation", presentationId, presentationId + ".json");

                JSONObject presJson = AssetHelper.readFileAsJsonObject(filePath);
                if (presJson != null) {
                    presentationData = presJson.optJSONObject("Content");
                }

                if (presentationData != null) {
                    presentationVersion = presentationData.optLong("Version");
                    JSONArray slides = presentationData.optJSONArray("Slides");
                    // Loop through looking for the first slide
                    for (int j = 0; j < slides.length(); j++) {
                        int sequence = slides.optJSONObject(j)
                                .optInt("Sequence");
                        if (sequence == 1) {
                            jsonSplashInfo = slides.optJSONObject(j)
                                    .optString("SlideFilename");
                            break;
                        }
                    }
                }
            }

            // We want to unpack the presentation here so we don't have to do it later
            String packagePresentationPath = PathHelper.getUserPresentationPath("00000000-0000-0000-0000-000000000001");
            // Example: presentation id abc at version 3 is unpacked to a folder abc-3 under the
            // presentation path, and the start page is joined onto that folder.
            String relativePresentationPath = presentationId + "-" + Long.toString(presentationVersion);
            strUnpackDestination = PathHelper.join(packagePresentationPath, relativePresentationPath);

            jsonSplashInfo = PathHelper.join(strUnpackDestination, jsonSplashInfo);
        }

        // Test if we need to unpack it.
        if (presentationId != null) {
            // The bundled folder is copied only when that id and version are not present yet, so
            // later launches skip the copy.
            if (!PresentationHelper.presentationExists("00000000-0000-0000-0000-000000000001", presentationId, presentationVersion)) {
                ITLog.d(TAG, "Trying to unpack " + presentationId);
                AssetHelper.copyAssetFolder(CApplication.getInstance().getCurrentActivity(),
                        PathHelper.join("presentation", presentationId), strUnpackDestination);
            } else {
                ITLog.d(TAG, "Splash did not need to be extracted");
            }
        } else {
            ITLog.d(TAG, "splash presentation id was null");
        }


        return jsonSplashInfo;

    }

    public void initializeAppConfigData() {
        notifyStateChanged(STATE_INIT_APP_CONFIG);
        Profiler.profile("init-app-config-data");
        long installedVersion = ApplicationManager.getApplicationVersion();

        long bundledVersion = mAppConfJson.optLong("CurrentApplicationVersionNumber");

        ITLog.d(TAG, String.format("Bundled version: %d, Current version: %d", bundledVersion, installedVersion));
        // Example: installed 3 and bundled 4 apply the bundled configuration; installed 4 and
        // bundled 4 skip it; installed 0 always applies it.
        if (installedVersion == 0 || bundledVersion > installedVersion) {
            ApplicationConfigurationResult obj = GsonHelper.fromJsonObject(mAppConfJson, ApplicationConfigurationResult.class);
            // Handle baseline
            if (obj.IsBaseLine) {
                obj.wipeForBaseline();
                obj.create();
            } else {
                obj.update();
            }
            // Both the baseline and the update branch then copy the bundled application folder and
            // install the nomenclature cultures, passing the baseline flag on.
            unzipAppConfigAssets();
            ApplicationHelper.installNomenclatureCultures(obj.NomenclatureCultures, obj.IsBaseLine);
        }
        Profiler.profile("init-app-config-data");
    }

    public void unzipAppConfigAssets() {
        // Copies the bundled application asset folder into application under the temp path, where
        // loadBaselineDbScript looks for the baseline script.
        AssetHelper.copyAssetFolder(CApplication.getInstance().getCurrentActivity(), PathHelper.join("application"), PathHelper.join(PathHelper.getTempPath(), "application"));
    }

    public void initializeLibraryData() {
        notifyStateChanged(STATE_PROCESS_LIBRARY_JSON);

        Profiler.profile("init-library-data");
        // Nothing is saved when the library file is missing or has no Content; the parsed JSON is
        // released in either case.
        JSONObject json = AssetHelper.readFileAsJsonObject("application/PresentationLibrary.json");
        if (json != null && json.has("Content")) {
            JSONObject dataJson = json.optJSONObject("Content");
            GetLibraryResponse response = GsonHelper.fromJsonObject(dataJson, GetLibraryResponse.class);
            response.save();
        }
        GsonHelper.destroyJsonObject(json);
        Profiler.profile("init-library-data");
    }

    public void unpackAssets() {
        notifyStateChanged(STATE_UNPACK_ASSETS);
        Profiler.profile("unpack-assets");
        // Install the presentations bundled under assets/presentation
        String[] gson = AssetHelper.getList("presentation");

        if (gson != null) {

            // For each bundled presentation folder the version comes from the stored row if one
            // exists, otherwise from the bundled JSON, which is also written through update().
            for (String presentation : gson) {
                ITLog.d(TAG, presentation);

                long packagePresentationVersion = -1;
                Presentation p = new Presentation(presentation);
                if (p.exists()) {
                    packagePresentationVersion = p.version;
                } else {
                    JSONObject presentationJson = AssetHelper.readFileAsJsonObject(PathHelper.join("presentation", presentation, presentation + ".json"));
                    if (presentationJson != null && presentationJson.has("Content")) {
                        JSONObject dataJson = presentationJson.optJSONObject("Content");

                        PresentationSynchronizeResponse presentationData = GsonHelper.fromJsonObject(dataJson, PresentationSynchronizeResponse.class);

                        packagePresentationVersion = presentationData.Version;

                        presentationData.update();
                        ITLog.d(TAG, "");
                    }
                }

                // A version of -1 means neither source gave one and the folder is skipped;
                // otherwise it is downloaded and installed only if that version is not present
                // yet, so stored version 2 with an existing version 2 folder does nothing.
                if (packagePresentationVersion != -1) {
                    if (!PresentationHelper.presentationExists("00000000-0000-0000-0000-000000000001", presentation, packagePresentationVersion)) {
                        // Copy the resources and files down for the unpackaged file


                        AssetHelper.downloadAssetFolder(PathHelper.join("presentation", presentation));
                        PresentationHelper
                                .installPresentation(presentation,
                                        packagePresentationVersion,
                                        "00000000-0000-0000-0000-000000000001",
                                        packagePresentationVersion);
                    }
                }
            }
        }

        Profiler.profile("unpack-assets");
    }

    public boolean syncAppConfigWithServer() {
        notifyStateChanged(STATE_GET_APP_CONFIG_FROM_SERVER);

        //Ensure Service is available before doing any processing
        if (!HTTPHelper.isServiceAvailable()) {
            return false;
        }

        // Ask the server for the current configuration and see if we have a different version.
        ApplicationConfigurationResult conf = ApplicationService.getAppConfigSync();
        long installedVersion = ApplicationManager.getApplicationVersion();

        // Returns false when the service is unreachable or returns no configuration, and true
        // whenever a configuration arrived, newer or not; example: installed 5 and server 6 apply
        // the server configuration, installed 5 and server 5 leave it alone and still return true.
        if (conf != null) {
            if (conf.CurrentApplicationVersionNumber > installedVersion) {
                ITLog.d(TAG, String.format("A newer application version is available, updating: %d to %d", installedVersion, conf.CurrentApplicationVersionNumber));
                // Handle baseline
                if (conf.IsBaseLine) {
                    conf.wipeForBaseline();
                    conf.create();
                } else {
                    conf.update();
                }
                return true;
            }
        } else {
            return false;
        }

        return true;
    }

    public List<Presentation> createPresentationUpdateList() {
        notifyStateChanged(STATE_GET_PLUGIN_PRESENTATION_UPDATES);

        Profiler.profile("startup-create-presentation-update-list");
        List<Presentation> presentationsToUpdate = new ArrayList<Presentation>();
        // Load up the views

        ApplicationViewManager mvc = new ApplicationViewManager();
        // Only active views that support plugins and name a plugin presentation end up in the
        // list.
        List<ApplicationView> plugins = mvc.readAll(ApplicationView.class, "SELECT * FROM ApplicationView WHERE active_ind = 1 AND plugin_supported_ind = 1", null);

        for (ApplicationView plugin : plugins) {
            if (plugin.pluginPresentationId != null) {

                Presentation p = new Presentation(plugin.pluginPresentationId);

                if (!p.exists()) {
                    // A presentation with no local row is sent with version 0, so any server
                    // version above 0 counts as newer.
                    p.version = 0;
                }

                if (MiscUtils.UUIDIsEqual(plugin.applicationViewTypeCd, "4BDA2370-E8C7-4760-AC0F-B54B08F38286")) {
                    splashPresentationId = p.presentationId;
                }
                presentationsToUpdate.add(p);
            }
        }

        String startupPresentationId = SettingManager.getStartupPresentationId();

        // The configured startup presentation is added only when it exists locally, and it can
        // appear twice if it is also a plugin presentation.
        if (startupPresentationId != null && startupPresentationId.length() > 0) {
            Presentation p = new Presentation(startupPresentationId);
            if (p.exists()) {
                ITLog.d(TAG, "Adding startup presentation to update request list");
                presentationsToUpdate.add(p);
            }
        }

        Profiler.profile("startup-create-presentation-update-list");
        return presentationsToUpdate;
    }

    public void checkForPresentationUpdates(List<Presentation> presentationsToUpdate) {
        notifyStateChanged(STATE_CHECK_FOR_PRESENTATION_UPDATES);

        ITLog.d(TAG, String.format("Checking for %d presentation updates", presentationsToUpdate.size()));

        Profiler.profile("startup-check-for-presentation-updates");
        try {
            // Nothing is requested when the server cannot be reached; the finally block still
            // closes the profiler section.
            if(!ApplicationManager.canContactServer()) {
                ITLog.e(TAG, "FAILED TO CONNECT TO SERVER");
                return;
            }

            for (Presentation p : presentationsToUpdate) {
                PresentationSynchronizeResponse response = PresentationService.getPresentationDataSync(p.presentationId, p.version, Constants.DEFAULT_SECURITY_TOKEN);

                // An update is downloaded only when the server reports a higher version and a
                // usable download id, for example local version 2 and server version 3.
                if(response != null && response.Version > p.version && response.isDownloadIdValid()) {
                    String tmpPath = PresentationService.downloadPresentationSync(response.PresentationId,
                            response.DownloadId.toLowerCase(),
                            Constants.DEFAULT_SECURITY_TOKEN,
                            null);

                    // Will unpack
                    if(tmpPath != null) {
                        boolean success = PresentationHelper.installPresentation(response.PresentationId,
                                response.Version,
                                "00000000-0000-0000-0000-000000000001",
                                p.version);
                        if (success) {

                            response.update();

                            // Flags the session so the splash can be reloaded when its
                            // presentation changed during startup.
                            if(MiscUtils.UUIDIsEqual(p.presentationId, splashPresentationId)) {
                                UserSession.getInstance().reloadSplash = true;
                            }

                            // update requested version
                            if(p.read(null, null)) {
                                // Re-reads the stored row and records its version as the requested
                                // external version.
                                p.requestedExternalSystemVersion = p.version;
                                p.update(null);
                            }

                            continue;
                        } else {
                            ITLog.w(TAG, "Failed to install presentation: " + p.presentationId);
                        }
                    }
                    // A failed download or install skips the warning below, which is logged only
                    // when no newer version was offered.
                    continue;
                }

                ITLog.w(TAG, "Presentation was not updated: " + p.presentationId);
            }
        } finally {
            Profiler.profile("startup-check-for-presentation-updates");
        }
    }

    /**
     * Does nothing once onPostExecute has cleared the listener.
     */
    public void notifyStateChanged(int state) {
        if (mStartupProcessListener != null)
            mStartupProcessListener.onStepChange(state);
    }

    /**
     * Lets callers poll whether onPostExecute has run.
     */
    public boolean getIsFinished() {
        return mIsFinished;
    }

    /**
     * onFinish and onGetSplashInfo come from onPostExecute or from the caller of getSplashData,
     * while onStepChange comes from whichever thread runs the step, including the worker thread in
     * doInBackground.
     */
    public interface StartupProcessListener {

        void onFinish();

        void onStepChange(int state);

        void onGetSplashInfo(String jsonSplashInfo);

    }

}
