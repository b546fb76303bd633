/*
 * Shows the sub folders of one parent folder as swipeable pages with a tab strip and opens on the
 * folder the user clicked. onCreate reads the sub folder ids, the parent name and the clicked id
 * from the intent, loads each folder from the user session database, and sets up the drawer, the
 * action bar and, on tablets, a PresentationTabBar. initializeViewPager then builds a
 * ScreenSlidePagerAdapter over the loaded folders and selects the clicked one. Both Up and Back
 * return to PresentationLibraryBrowseActivity and finish this activity, and onDestroy drops the
 * lists and view references.
 */
package com.fennero.core.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;

import com.astuetz.PagerSlidingTabStrip;
import com.fennero.core.R;
import com.fennero.core.fragments.PresentationLibraryClientFragment;
import com.fennero.core.helpers.DeviceHelper;
import com.fennero.core.ui.PresentationTabBar;
import com.fennero.core.ui.ScreenSlidePagerAdapter;
import com.fennero.core.user.UserSession;
import com.fennero.core.utils.ITLog;

import core.client.entity.Folder;
import core.client.entity.SettingManager;

import java.util.ArrayList;
import java.util.List;

public class PresentationLIbrarySubFolderActivity extends BaseCoreActivity
    implements PresentationLibraryClientFragment.OnFragmentInteractionListener
{
    private static final String TAG = "PresentationLIbrarySubFolderActivity";

    /**
     * Refers to the most recently created instance until it is destroyed and is passed to the
     * pager adapter.
     */
    public static Activity activityRef = null;

    private PresentationTabBar TabBar = null;
    private ViewPager ViewPagerRef = null;
    private PagerAdapter PagerAdapterRef = null;

    /**
     * Holds only the folders that were read successfully, in the order of the intent's ids, so its
     * positions can differ from those in SubFolderIds.
     */
    private List<Folder> Folders = null;
    private ArrayList<String> SubFolderIds = null;
    private String ParentFolderName = null;
    private Folder FolderRef = null;
    /**
     * Id of the tapped folder, used by initializeViewPager to choose the first page shown.
     */
    private String SelectedFolderId = null;
    private PagerSlidingTabStrip TabStrip = null;
    private DrawerLayout DrawerRef = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presentation_library_sub_folder);

        activityRef = this;

        Folders = new ArrayList<Folder>();

        Intent intent = getIntent();
        SubFolderIds = intent.getStringArrayListExtra("sub_folders");
        // The extra list is copied, so clearing it in onDestroy leaves the list held by the intent
        // untouched.
        if ( SubFolderIds != null )
            SubFolderIds = new ArrayList<String>(SubFolderIds);
        ParentFolderName = intent.getStringExtra("parent_folder_name");
        SelectedFolderId = intent.getStringExtra("clicked_sub_folder_id");

        if ( SelectedFolderId != null )
        {
            FolderRef = new Folder();
            FolderRef.folderId = SelectedFolderId;
            FolderRef.read(null, UserSession.getInstance().getDatabase());
        }


        if ( SubFolderIds != null )
        {
                // get all a list of folders from the foldersIds.
            for( int i=0; i<SubFolderIds.size(); i++ )
            {
                Folder f = new Folder();
                f.folderId = SubFolderIds.get(i);

                // Ids whose read fails are skipped; for example, ids [a, b, c] where b fails give
                // Folders [a, c], so page 1 shows folder c.
                if ( f.read(null, UserSession.getInstance().getDatabase()) )
                    Folders.add(f);
            }
        }

        ITLog.d(TAG, ParentFolderName);

        ViewPagerRef = (ViewPager)findViewById(R.id.pager);
        DrawerRef = (DrawerLayout)findViewById(R.id.drawer_layout);
        // With the menu disabled, the drawer stays closed and cannot be swiped open.
        if ( !SettingManager.isMenuEnabled() )
        {
            DrawerRef.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        // The title is the parent folder name from the intent and can be null; Up presses arrive
        // in onMenuItemSelected as android.R.id.home.
        if (getActionBar() != null)
        {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setHomeButtonEnabled(true);
            getActionBar().setTitle(ParentFolderName);
        }

        if (DeviceHelper.isTablet())
        {
            createTabBar();
        }

        initializeViewPager();
    }

    @Override
    public void onDestroy()
    {
        if ( SubFolderIds != null )
            SubFolderIds.clear();
        SubFolderIds = null;

        Folders.clear();
        Folders = null;

        ParentFolderName = null;
        TabBar = null;
        ViewPagerRef = null;
        PagerAdapterRef = null;
        TabStrip = null;
        // Cleared only while it still points here, so a newer instance created before this one is
        // destroyed keeps its reference.
        if ( activityRef == this )
            activityRef = null;
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_presentation_library_sub_folder, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if ( id == R.id.action_settings)
        {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item)
    {
        int id = item.getItemId();
        switch( id )
        {
            // Up starts the browse activity and finishes, the same as onBackPressed; the method
            // returns true for every item, so no item reaches the superclass handler.
            case android.R.id.home:
            {
                // Show intent
                Intent i = new Intent( this, PresentationLibraryBrowseActivity.class );
                startActivity(i);

                finish();
            }
            break;

            default:
            break;
        }

        return true;
    }

    @Override
    public void onBackPressed()
    {
        Intent i = new Intent( this, PresentationLibraryBrowseActivity.class );
        startActivity(i);
        finish();
    }

    @Override
    public void onFragmentInteraction(Object arg)
    {
    }

    private void createTabBar()
    {
        TabBar = new PresentationTabBar( this, Gravity.NO_GRAVITY, null );
        TabBar.create();
    }

    private void initializeViewPager()
    {
        // With no readable folders, the pager gets no adapter and the tab strip is never set up.
        if ( Folders == null || Folders.size() < 1 )
            return;

        // The adapter receives the static activityRef, which onCreate has just set to this
        // instance.
        PagerAdapterRef = new ScreenSlidePagerAdapter( getSupportFragmentManager(), Folders, activityRef);
        ViewPagerRef.setAdapter(PagerAdapterRef);
        PagerAdapterRef.notifyDataSetChanged();

        TabStrip = (PagerSlidingTabStrip)findViewById(R.id.tabs);
        TabStrip.setIndicatorColor(0xFF6A9F37);
        TabStrip.setTextColor(0xFF6A9F37);
        TabStrip.setViewPager(ViewPagerRef);

        // The first folder whose id matches the clicked id becomes the current page; with no
        // match, the pager stays on page 0.
        if ( SelectedFolderId != null )
        {
            for (int i = 0; i<Folders.size(); i++ )
            {
                if ( Folders.get(i).folderId.equals(SelectedFolderId) )
                {
                    ViewPagerRef.setCurrentItem(i);
                    return;
                }
            }
        }
    }
}
