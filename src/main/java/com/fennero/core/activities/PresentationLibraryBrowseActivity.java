/*
 * Shows the presentation library as swipeable folder pages under a tab strip, with a navigation
 * drawer, a bottom tab bar and a search action. onCreate builds the views, registers listeners on
 * the shared EventBus, starts a BackgroundSyncTask and then calls init. init runs on a background
 * thread: it checks the local folder structure, then loads the bundled library JSON when offline,
 * or starts a server library update when a sync is due. Both the offline path and the update
 * callback reach showLibrary, which reloads mFolders and posts the pager setup to the UI thread. A
 * single ProgressDialog field is shared by every progress method and can be replaced from the UI
 * thread, so each access to it is null-checked.
 */
package com.fennero.core.activities;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.fennero.core.Interfaces.FutureCallback;
import com.fennero.core.Interfaces.ICallback;
import com.fennero.core.Interfaces.IEventListener;
import com.fennero.core.Interfaces.ProgressCallback;
import com.fennero.core.R;
import com.fennero.core.eventbus.EventBus;
import com.fennero.core.eventbus.EventEmitter;
import com.fennero.core.fragments.PresentationLibraryClientFragment;
import com.fennero.core.helpers.ApplicationHelper;
import com.fennero.core.helpers.AssetHelper;
import com.fennero.core.helpers.DeviceHelper;
import com.fennero.core.helpers.HTTPHelper;
import com.fennero.core.helpers.LocalizeHelper;
import com.fennero.core.helpers.MathHelper;
import com.fennero.core.helpers.PathHelper;
import com.fennero.core.helpers.PresentationHelper;
import com.fennero.core.serviceclient.LibraryFolder;
import com.fennero.core.serviceclient.LibraryManager;
import com.fennero.core.serviceclient.LibraryService;
import com.fennero.core.singletons.CApplication;
import com.fennero.core.singletons.SharedPrefs;
import com.fennero.core.tasks.BackgroundSyncTask;
import com.fennero.core.ui.IconListItem;
import com.fennero.core.ui.NavDrawerListAdapter;
import com.fennero.core.ui.PresentationDetailsModal;
import com.fennero.core.ui.PresentationTabBar;
import com.fennero.core.ui.ScreenSlidePagerAdapter;
import com.fennero.core.user.UserSession;
import org.androidannotations.api.BackgroundExecutor;
import com.fennero.core.utils.CallbackData;
import com.fennero.core.utils.ITLog;

import core.client.entity.Application;
import core.client.entity.ApplicationManager;
import core.client.entity.Folder;
import core.client.entity.Presentation;
import core.client.entity.PresentationManager;
import core.client.entity.SettingManager;
import core.client.entity.Slide;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PresentationLibraryBrowseActivity extends BaseCoreActivity
        implements PresentationLibraryClientFragment.OnFragmentInteractionListener,
        ActionBar.OnNavigationListener
{
    private static final String             TAG = PresentationLibraryBrowseActivity.class.getSimpleName();
    /**
     * Points at the live instance; it is set in onCreate and used by kill(), the back button, the
     * tab bar and as the owner of new progress dialogs.
     */
    public static PresentationLibraryBrowseActivity  mActivity = null;
    /**
     * Created in onCreate, replaced by the three-argument showProgress and set to null in
     * onDestroy, which is why every UI runnable checks it for null.
     */
    private ProgressDialog                  mProgressDialog;


    /**
     * Epoch zero means no server sync has been started by this instance;
     * handleRemoteUpdatesForApplication sets it to the current time.
     */
    private Date                            mSyncDate;
    private ViewPager                       mViewPager;
    private PagerAdapter                    mPagerAdapter;
    private PresentationTabBar              mTabBar;
    private PagerSlidingTabStrip            mTabStrip;
    private List<String>                    mEnabledBottomTabs;
    /**
     * Ordered folders from LibraryManager; each one becomes a page in the pager.
     */
    private List<Folder>                    mFolders;
    private DrawerLayout                    mDrawerLayout;
    private NavDrawerListAdapter            mDrawerAdapter;
    private ListView                        mDrawerList;
    private ActionBarDrawerToggle           mDrawerToggle;
    /**
     * Millisecond time of the last back press that showed the exit toast; 0 makes the first press
     * always show it.
     */
    private long                            mLastBackPress;
    /**
     * Set to false in onCreate; while it is true initActions does nothing.
     */
    private boolean                         mAutoLogin;
    /**
     * Application id from the session; when null, the no-argument LibraryManager loads are used
     * instead.
     */
    private String                          mApplicationId;
    private List<Application>               mLibraryApplicationsToUpdate;

    /**
     * The listeners are kept in fields so that onDestroy can remove the same instances it
     * registered.
     */
    private IEventListener<CallbackData>    mListenerJumpToPresentationDetails;
    private IEventListener<CallbackData>    mListenerJumpToPresentationLibrary;
    private IEventListener<CallbackData>    mListenerJumpToSocial;
    private IEventListener<CallbackData>    mListenerDownloadPresentation;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The static reference is set first because later dialog code builds its dialogs on
        // mActivity.
        mActivity = this;
        mFolders = new ArrayList<>();
        mSyncDate = new Date(0);
        mLastBackPress = 0;
        mAutoLogin = false;
        mApplicationId = UserSession.getInstance().getApplicationId();
        setContentView(R.layout.activity_presentation_library);
        mLibraryApplicationsToUpdate = new ArrayList<>();

        // Start time used only for the duration logged at the end of the view setup.
        long t1 = new Date().getTime();
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mViewPager = (ViewPager) findViewById(R.id.pager);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);

        // The logout button is optional in the layout and is wired only when present.
        if(mDrawerLayout.findViewById(R.id.logout) != null) {
            Button logoutButton = (Button) mDrawerLayout.findViewById(R.id.logout);
            if(logoutButton != null) {
                logoutButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickLogout();
                    }
                });
            }
        }

        mDrawerAdapter = new NavDrawerListAdapter(
                CApplication.getInstance().getContext(),
                generateListItems()
        );

        mDrawerList.setAdapter(mDrawerAdapter);
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Items are matched by their String view tag; only the "user profile" tag starts
                // an activity, and other items do nothing here.
                String itemTag = (String) view.getTag();

                if (itemTag.equals("user profile")) {
                    startNewActivity(ApplicationViewUserProfileActivity.class);
                }

            }
        });

        // Links the drawer to the action bar home button; the overridden open and close handlers
        // only call super.
        mDrawerToggle = new ActionBarDrawerToggle(
                this,
                mDrawerLayout,
                R.drawable.ic_navigation_drawer,
                R.string.drawer_open,
                R.string.drawer_close
        ) {

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        if (getActionBar() != null) {
            // When the menu setting is off, the drawer is locked closed so it cannot be swiped
            // open either.
            if (SettingManager.isMenuEnabled()) {
                getActionBar().setHomeButtonEnabled(true);
                getActionBar().setDisplayHomeAsUpEnabled(true);
            } else {
                getActionBar().setHomeButtonEnabled(false);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            // Phones hide the action bar title; tablets keep it.
            if (!DeviceHelper.isTablet()) {
                getActionBar().setDisplayShowTitleEnabled(false);
            }

            getActionBar().setTitle(LocalizeHelper.getString(R.array.l_browse));
            getActionBar().setIcon(R.drawable.ic_tab_browse);
        }

        this.createTabBar();

        ITLog.d(TAG, "onCreate >> "+ (new Date().getTime() - t1));

        // Handles "downloadPresentationPostLogin" by running the download on the background
        // executor, reading the presentation id from the "pid" key of the request data.
        mListenerDownloadPresentation = new IEventListener<CallbackData>()
        {
            @Override
            public void call(EventEmitter emitter, CallbackData data)
            {
                BackgroundExecutor.execute(new BackgroundExecutor.Task("onClickDownload",0 ,"")
                {
                    @Override
                    public void execute()
                    {
                        try
                        {
                            ITLog.d(TAG, "SHOWING PROGRESS");
                            updateProgress(0);
                            // A new horizontal dialog replaces the current one, so each download
                            // starts from an empty bar.
                            showProgress(LocalizeHelper.getString(R.array.l_presentation_actions_vc_download), ProgressDialog.STYLE_HORIZONTAL, false);

                            final String presentationId = data.requestData.getString("pid");
                            Presentation pres = new Presentation(presentationId);

                            // A presentation that does not exist locally is not downloaded, and
                            // the dialog is hidden at once.
                            if (pres.exists())
                            {
                                PresentationHelper.downloadPresentation(
                                        pres,
                                        new ProgressCallback()
                                        {
                                            @Override
                                            public void onProgress(long downloaded, long total)
                                            {
                                                // Byte counts become a percentage, which
                                                // updateProgress caps before it reaches the bar.
                                                double percentage = MathHelper.getPercentage(downloaded, total);
                                                updateProgress(percentage);
                                            }
                                        },
                                        new FutureCallback<Boolean>()
                                        {
                                            @Override
                                            public void onCompleted(Exception e, Boolean result)
                                            {
                                                // The dialog is hidden on completion whether or not
                                                // an exception was passed or what the result was.
                                                hideProgress();
                                            }
                                        }
                                );
                            }
                            else
                            {
                                hideProgress();
                            }

                        } catch (JSONException e) { }
                    }
                });
            }
        };


        // Handles "jumpToPresentationDetails": it loads the presentation named by "pid", fetches
        // missing details, and then opens the details modal with its featured slides.
        mListenerJumpToPresentationDetails = new IEventListener<CallbackData>()
        {
            @Override
            public void call(EventEmitter emitter, CallbackData data)
            {
                try
                {
                    final String presentationId = data.requestData.getString("pid");

                    Presentation tmpPres = new Presentation();
                    tmpPres.presentationId = presentationId;

                    // read reports whether the presentation could be loaded; on false only a
                    // warning is logged and no modal opens.
                    boolean success = tmpPres.read(null, null);

                    if(success) {

                        int state = tmpPres.getPresentationState();
                        // Details are fetched only when the state is unknown; the fetch runs
                        // between a spinner show and hide on the calling thread.
                        if(state == Presentation.IT_PRESENTATION_STATE_UNKNOWN)
                        {
                            showProgress(LocalizeHelper.getString(R.array.l_details_modal_detailslabel_text), ProgressDialog.STYLE_SPINNER, true);
                            PresentationHelper.getPresentationDetails(tmpPres);
                            hideProgress();
                        }

                        List<Slide> tmpSlides = PresentationManager.getFeaturedSlidesForPresenetaion(presentationId);
                        createDetailsDialog(tmpPres, tmpSlides);
                    }
                    else {
                        ITLog.w(TAG, String.format("Failed to read presentation: %s", presentationId));
                    }

                }catch(JSONException je) {

                }
            }
        };

        mListenerJumpToSocial = new IEventListener<CallbackData>() {
            @Override
            public void call(EventEmitter emitter, CallbackData data) {



            }
        };

        // These names are also resolved in handlePostGetData, so events the bus holds deferred for
        // them are delivered once the library has been shown.
        EventBus.getInstance().on("jumpToPresentationDetails",mListenerJumpToPresentationDetails);
        EventBus.getInstance().on("downloadPresentationPostLogin",mListenerDownloadPresentation);
        EventBus.getInstance().on("jumpToSocial",mListenerJumpToSocial);

        BackgroundSyncTask bgSyncTask = new BackgroundSyncTask(null,null,null);
        bgSyncTask.execute("");

        // init runs last, after the listeners are registered, because its path ends in resolving
        // deferred events for them.
        this.init();

    }

    @Override
    public void onDestroy()
    {

        if (mViewPager != null && mFolders.size() > 0) {
            mViewPager.getCurrentItem();

            ArrayList<String> folderIds = new ArrayList<>();
            for (int i = 0; i < mFolders.size(); i++) {
                folderIds.add(mFolders.get(i).folderId);
            }
        }

        // The same listener instances are removed so the bus stops calling into the destroyed
        // activity.
        EventBus.getInstance().removeListener("jumpToSocial",mListenerJumpToSocial);
        EventBus.getInstance().removeListener("jumpToPresentationLibrary",mListenerJumpToPresentationLibrary);
        EventBus.getInstance().removeListener("downloadPresentationPostLogin",mListenerDownloadPresentation);
        EventBus.getInstance().removeListener("jumpToPresentationDetails",mListenerJumpToPresentationDetails);

        mListenerJumpToSocial = null;
        mListenerDownloadPresentation = null;
        mListenerJumpToPresentationLibrary = null;
        mListenerJumpToPresentationDetails = null;

        super.onDestroy();
        // The static reference is cleared only if it still refers to this instance, so a newer
        // instance that has already set it keeps it.
        if (mActivity == this) {
            mActivity = null;
        }
        mViewPager = null;
        mPagerAdapter = null;
        mTabStrip = null;
        mDrawerLayout = null;
        mDrawerList = null;
        mDrawerToggle = null;
        mDrawerAdapter = null;
        mTabBar = null;
        // The dialog is dismissed before the reference is dropped so its window is not left
        // attached to the finished activity.
        mProgressDialog.dismiss();
        mProgressDialog = null;
        mFolders.clear();
        mFolders = null;
        mLibraryApplicationsToUpdate.clear();
        mLibraryApplicationsToUpdate = null;
        if (mEnabledBottomTabs != null) {
            mEnabledBottomTabs.clear();
            mEnabledBottomTabs = null;
        }
        mApplicationId = null;
    }

    @Override
    public boolean onNavigationItemSelected(int position, long id) {
        // Reports every navigation selection as handled without acting on it.
        return true;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // A non-zero mSyncDate means this instance started a server sync, and in that case
        // resuming resets the library sync date in LibraryManager.
        if(!mSyncDate.equals(new Date(0))) {
            LibraryManager.resetLibrarySyncDate();
        }
    }

    @Override
    public void onBackPressed() {

        long now = System.currentTimeMillis();

        // Double-press to exit: a press at 10000 ms shows the toast (10000 - 0 >= 2000); a second
        // one at 11500 ms is 1500 ms later and finishes; one at 12500 ms would show the toast
        // again and restart the window.
        if((now - mLastBackPress) >= 2000) {
            mLastBackPress = now;
            Toast toast = Toast.makeText(this, "Press back again to exit", Toast.LENGTH_LONG);
            toast.show();
        }else {
            mActivity.finish();
        }
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search view is tied to this component's searchable configuration, and the tab bar
        // adds its own items to the same menu.
        getMenuInflater().inflate(R.menu.presentation_library_actions, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                (SearchView) menu.findItem(R.id.search).getActionView();

        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));

        mTabBar.onPrepareOptionsMenu(menu, this);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The drawer toggle gets the first chance to consume the home button tap.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    protected void createTabBar()
    {
        mTabBar = new PresentationTabBar(this, 0, null);
        mTabBar.create();
    }

    /**
     * When the tab bar maps the clicked view to an activity class, that activity starts and this
     * one finishes, so the tab switch replaces the screen; a null class does nothing.
     */
    public void onClickTabBarBtn(View v)
    {
        Class c = mTabBar.getClickedClass(v);

        if (c != null) {
            Intent intent = new Intent(mActivity, c);
            mActivity.startActivity(intent);
            mActivity.finish();
        }
    }

    protected void init()
    {
        // Runs the first-launch check and the action choice off the UI thread, with no delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("init", 0, "") {
            @Override
            public void execute() {

                // handleFirstLaunch only logs when there is no local library; it does not stop
                // initActions.
                handleFirstLaunch();
                initActions();
            }
        });
    }

    /**
     * Offline, the bundled JSON asset is handed to ApplicationHelper and then the stored library
     * is shown. Online, a due sync that actually starts leaves the display to the update callback.
     */
    protected void initActions() {

        if (!mAutoLogin) {
            if (! SettingManager.isConnected() ) {
                // No network available.
                JSONObject bundledData = AssetHelper.readFileAsJsonObject(PathHelper.join("application", "PresentationLibrary.json"));
                if (bundledData != null) {
                    ApplicationHelper.handlePresentationLibraryJson(bundledData);
                }
            } else {
                // Network is available.
                if (LibraryService.shouldGetSyncDataFromServer(mSyncDate) && syncLibraryForApplication(mApplicationId)) {
                    // The library update's callback shows the pages.
                    return;
                }
            }
            // Offline, with no sync due or none requested, the pages come from the stored library.
            showLibrary();
        } // if auto login
    }

    /**
     * Returns true only when the service is reachable and a remote update was started; an
     * unreachable service shows an alert and returns false.
     */
    protected boolean syncLibraryForApplication(String applicationId)
    {
        if ( !HTTPHelper.isServiceAvailable() )
        {
            showNetworkConnectionAlert();
        }
        else
        {
            // The progress shown here is hidden later by handlePostGetData, which runs both from
            // the update callback and from the fallback showLibrary.
            showProgress(LocalizeHelper.getString(R.array.l_presentation_lib_hud_downloading_message));

            if(handleRemoteUpdatesForApplication(applicationId))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * The saved per-application sync date is used when an id is given; a null id keeps epoch zero
     * and falls back to the session id for storing.
     */
    protected boolean handleRemoteUpdatesForApplication(String applicationId) {

        Date syncDate = new Date(0);
        if (applicationId != null) {
            syncDate = SharedPrefs.getInstance().getLastLibrarySyncDate(applicationId);
        }

        if (LibraryService.shouldGetSyncDataFromServer(syncDate) ) {
            String s = applicationId == null ? UserSession.getInstance().getApplicationId() : applicationId;
            // The new sync date is stored right after getLibraryData returns, independent of
            // whether its callback later reports an exception.
            mSyncDate = new Date();
            getLibraryData();
            SharedPrefs.getInstance().setLastLibrarySyncDate(mSyncDate,s);
            return true;
        }
        return false;
    }

    //region NAV DRAWER HELPERS

    public ArrayList<IconListItem> generateListItems() {
        // Eight drawer entries with fixed English labels; the list order is the drawer order.
        ArrayList<IconListItem> listItems = new ArrayList<>();
        listItems.add(new IconListItem(R.drawable.ic_library, "Library"));
        listItems.add(new IconListItem(R.drawable.ic_events, "Events"));
        listItems.add(new IconListItem(R.drawable.ic_contacts, "Contact"));
        listItems.add(new IconListItem(R.drawable.ic_sharing, "Sharing"));
        listItems.add(new IconListItem(R.drawable.ic_samples, "Samples"));
        listItems.add(new IconListItem(R.drawable.ic_synchronize, "Synchronize"));
        listItems.add(new IconListItem(R.drawable.ic_user_profile, "User Profile"));
        listItems.add(new IconListItem(R.drawable.ic_refresh_grey, "Refresh"));

        return listItems;
    }


    //endregion


    @Override
    public void onFragmentInteraction(Object object)
    {
    }

    //region FOLDER HANDLING

    public void handleFirstLaunch() {

        // Passing through the null-id path makes the load fall back to mApplicationId.
        List<LibraryFolder> rootLibrary = loadLocalRootFolderStructure();

        if (rootLibrary == null || rootLibrary.size() == 0) {
            ITLog.e(TAG, "No library presentations to display");
            return;
        }

    }

    public List<LibraryFolder> loadLocalRootFolderStructure() {
        return loadLocalFolderStructureForAppId(null);
    }

    /**
     * Id precedence: the explicit argument, then the activity's id, then the no-id overload.
     */
    public List<LibraryFolder> loadLocalFolderStructureForAppId(String applicationId)
    {
        List<LibraryFolder> rootLibrary;

        if(applicationId != null) {
            rootLibrary = LibraryManager.loadRootLevelFolderStructure(applicationId);
        } else if(mApplicationId != null) {
            rootLibrary = LibraryManager.loadRootLevelFolderStructure(mApplicationId);
        } else {
            rootLibrary = LibraryManager.loadRootLevelFolderStructure();
        }

        return createHomeRootLevelFolder(rootLibrary);
    }

    /**
     * Wraps the loaded root folders in a single generated home folder.
     */
    public List<LibraryFolder> createHomeRootLevelFolder(List<LibraryFolder> rootLibrary) {

        List<LibraryFolder> singleRootLibrary = new ArrayList<>();
        LibraryFolder tmpRootFolder;

        // The result has at most one element: it is empty for a null input, so handleFirstLaunch
        // logs an error. An empty list still yields one home folder, though with no applicationId
        // copied into it.
        if (rootLibrary != null) {
            tmpRootFolder = LibraryManager.generateHomeLibraryFolder();

            tmpRootFolder.isHomeFolder = true;
            // The home folder's children are replaced by a filtered list from LibraryManager.
            tmpRootFolder.childFolders = LibraryManager.filterEmptyChildFolders(tmpRootFolder, null);

            if ( rootLibrary.size() > 0 ) {
                // With three root folders, for example, the home folder takes the applicationId of
                // the first one.
                tmpRootFolder.applicationId = rootLibrary.get(0).applicationId;
            }

            singleRootLibrary.add(tmpRootFolder);
        }

        return singleRootLibrary;
    }
    //endregion

    protected void initializeLibraryHeaders() {

        int i = 0;


        // The header image document is requested only when no application id is set.
        if (mApplicationId == null) {
            ApplicationManager.getPresentationLibraryHeaderImageDoc();
        }
    }

    public void getLibraryData() {

        // The callback runs once the update finishes or fails and shows the library in both cases.
        LibraryService.updateLibrary(mApplicationId, new ICallback() {
            @Override
            public void invoke(Exception ex, Object... args) {

                // On failure the library already stored is shown.
                if (ex != null) {
                    ITLog.e(TAG, "update library fail", ex);
                }
                showLibrary();

            }
        });

    }

    /**
     * Shows the library stored in the user's database. All view work is posted to the UI thread by
     * handlePostGetData.
     */
    protected void showLibrary() {
        // mFolders is replaced on the calling thread and then read by the UI runnable posted next.
        mFolders = LibraryManager.getFoldersInSequence();
        handlePostGetData();
    }

    public void handlePostGetData() {

        // Pager and tab setup must run on the UI thread; the runnable returns early once onDestroy
        // has nulled mViewPager.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Get the ViewPager and set it's PagerAdapter so that it can display items

                if (mViewPager == null) {
                    return;
                }

                // With no folders the pager is left unchanged, but the progress dialog is still
                // hidden below.
                if (mFolders.size() > 0) {

                    // A new adapter is built on each call, so the pages always reflect the freshly
                    // loaded folder list.
                    mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(), mFolders, mActivity);
                    mViewPager.setAdapter(mPagerAdapter);
                    mPagerAdapter.notifyDataSetChanged();

                    // Bind the tabs to the ViewPager
                    mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
                    mTabStrip.setIndicatorColor(0xff6a9f37);
                    mTabStrip.setTextColor(0xff6a9f37);
                    mTabStrip.setViewPager(mViewPager);
                }

                hideProgress();
            }
        });

        // After a 500 ms delay, resolves on a background thread the events the bus holds deferred
        // under these four names, so their listeners run once the library has been set up.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("bg", 500,"")
        {
            @Override
            public void execute()
            {
                EventBus.getInstance().resolveDeferredList(
                                                            "downloadPresentationPostLogin",
                                                            "jumpToPresentationDetails",
                                                            "jumpToPresentationLibrary",
                                                            "jumpToSocial"
                                                            );
            }
        });
    }



    public void onClickLogout()
    {
        // Logout is delegated to the session; this activity does not finish itself here.
        UserSession.getInstance().logout(true);
    }

    /**
     * Reuses the current dialog with its current style and only changes the message; it does
     * nothing when the dialog is null.
     */
    public void showProgress(final String message)
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (PresentationLibraryBrowseActivity.this.mProgressDialog == null) {
                    return;
                }
                if (message != null) {
                    PresentationLibraryBrowseActivity.this.mProgressDialog.setMessage(message);
                }
                PresentationLibraryBrowseActivity.this.mProgressDialog.show();
            }
        });
    }

    /**
     * Dismisses the current dialog on the UI thread; it is null-safe, so a late callback after
     * onDestroy does nothing.
     */
    public void hideProgress()
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (PresentationLibraryBrowseActivity.this.mProgressDialog != null) {
                    PresentationLibraryBrowseActivity.this.mProgressDialog.dismiss();
                }
            }
        });
    }


    /**
     * Shows the generic offline title and message.
     */
    protected void showSyncForApplicationAlert() {

        String localTitle = LocalizeHelper.getString(R.array.l_generic_offline_title);
        String localMsg = LocalizeHelper.getString(R.array.l_generic_offline_message);

        showAlert(
                localTitle,
                localMsg,
                false
        );
    }


    /**
     * Shown by syncLibraryForApplication when the service is unreachable.
     */
    protected void showNetworkConnectionAlert() {

        String localTitle = LocalizeHelper.getString(R.array.l_generic_required_network_title);
        String localMsg = LocalizeHelper.getString(R.array.l_generic_required_network_message);

        showAlert(
                localTitle,
                localMsg,
                false
        );
    }

    /**
     * Starts the activity without finishing this one, unlike onClickTabBarBtn.
     */
    public void startNewActivity(Class klass) {

        Intent intent;

        intent = new Intent(this, klass);
        startActivity(intent);
    }


    /**
     * Finishes the instance currently held in the static reference, if any.
     */
    public static void kill()
    {
        if(mActivity!= null) mActivity.finish();
    }




    /**
     * Discards any current dialog and builds a fresh one, so the style of a new call always
     * applies; later one-argument showProgress calls reuse this dialog as it was left.
     */
    public void showProgress(final String message, final int style, final boolean indeterminate)
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                if(PresentationLibraryBrowseActivity.this.mProgressDialog != null)
                {
                    PresentationLibraryBrowseActivity.this.mProgressDialog.hide();
                    PresentationLibraryBrowseActivity.this.mProgressDialog.dismiss();
                    PresentationLibraryBrowseActivity.this.mProgressDialog = null;
                }

                // The new dialog is owned by the static mActivity rather than by this instance.
                PresentationLibraryBrowseActivity.this.mProgressDialog = new ProgressDialog(PresentationLibraryBrowseActivity.mActivity);

                PresentationLibraryBrowseActivity.this.mProgressDialog.setCancelable(false);
                // Max 100 matches the percentage values passed to updateProgress.
                PresentationLibraryBrowseActivity.this.mProgressDialog.setMax(100);
                // A null number format removes the "current/max" text, leaving only the bar and
                // its percentage.
                PresentationLibraryBrowseActivity.this.mProgressDialog.setProgressNumberFormat(null);
                PresentationLibraryBrowseActivity.this.mProgressDialog.setProgressStyle(style);

                if (message != null) PresentationLibraryBrowseActivity.this.mProgressDialog.setMessage(message);
                PresentationLibraryBrowseActivity.this.mProgressDialog.show();
            }
        });
    }

    /**
     * The value is capped at 95 and truncated to an int: 42.9 shows 42, and 98.4 shows 95, so the
     * bar never shows completion before the dialog is hidden.
     */
    public void updateProgress(final double value)
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                double v = value;
                if(v > 95.0) v = 95;
                if(PresentationLibraryBrowseActivity.this.mProgressDialog != null) PresentationLibraryBrowseActivity.this.mProgressDialog.setProgress((int) v);
            }});
    }


    /**
     * Builds and shows the details modal on the UI thread, then hides any spinner left from the
     * details fetch.
     */
    public void createDetailsDialog(final Presentation presentation, final List<Slide> slides)
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                PresentationDetailsModal pdm = new PresentationDetailsModal();
                pdm.init(mActivity, presentation, slides, presentation.name);
                // The positive button downloads or opens, as the page's own modal does.
                if (mPagerAdapter != null)
                    pdm.OnClickPositiveCallback = ((PresentationLibraryClientFragment) mPagerAdapter.instantiateItem(mViewPager, mViewPager.getCurrentItem())).mOnClickDetailsModal;
                pdm.create();
                // Hiding after create covers the spinner shown while details were fetched.
                PresentationLibraryBrowseActivity.this.hideProgress();
            }});
    }
}
