/*
 * Shows the user profile screen: it sets up a navigation drawer and action bar, then looks up the
 * user profile application view by a fixed type id. When that view is found and has a main file,
 * it embeds a CordovaFragment that loads the view's presentation. The drawer is unlocked and the
 * home button shown only when the menu setting is on. The presentation and its main file are read
 * through helpers from the job processor database, and the URL joins the presentation folder with
 * the main file.
 */
package com.fennero.core.activities;

import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.fennero.core.R;
import com.fennero.core.helpers.DeviceHelper;
import com.fennero.core.helpers.LocalizeHelper;
import com.fennero.core.helpers.PathHelper;
import com.fennero.core.helpers.PresentationHelper;
import com.fennero.core.helpers.UserHelper;
import com.fennero.core.utils.ITLog;

import core.client.entity.ApplicationView;
import core.client.entity.ApplicationViewManager;
import core.client.entity.Presentation;
import core.client.entity.SettingManager;

import org.apache.cordova.CordovaFragment;
import org.apache.cordova.CordovaWebView;

public class ApplicationViewUserProfileActivity extends BaseCoreActivity implements CordovaFragment.OnFragmentInteractionListener {

	private final static String TAG = ApplicationViewUserProfileActivity.class.getSimpleName();

	private DrawerLayout mDrawerLayout;
	private CordovaFragment mCordovaFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_application_view_user_profile);
		
		// The drawer must be looked up after setContentView, because the drawer toggle and the
		// lock mode below both act on it.
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		// ActionBarDrawerToggle ties together the the proper interactions
		// between the sliding drawer and the action bar app icon
		mDrawerLayout.setDrawerListener(new ActionBarDrawerToggle(this, /*
																		 * host
																		 * Activity
																		 */
		mDrawerLayout, /* DrawerLayout object */
		R.drawable.ic_navigation_drawer, /*
										 * nav drawer image to replace 'Up'
										 * caret
										 */
		R.string.drawer_open, /*
							 * "open drawer" description for accessibility
							 */
		R.string.drawer_close /* "close drawer" description for accessibility */
		) {
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
			}

			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}
		});

		// All action bar setup is skipped when the activity has no action bar.
		if (getActionBar() != null) {
			if(SettingManager.isMenuEnabled()) {
				getActionBar().setHomeButtonEnabled(true);
				getActionBar().setDisplayHomeAsUpEnabled(true);
			}
			else {
				// With the menu disabled, the drawer is locked closed so it cannot be swiped open,
				// and the home button no longer reacts.
				getActionBar().setHomeButtonEnabled(false);
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			}
			
			// Phones hide the title while tablets keep it; both still get the localized page title
			// set next.
			if (!DeviceHelper.isTablet())
				getActionBar().setDisplayShowTitleEnabled(false); // hide the title

			getActionBar().setTitle(LocalizeHelper.getString(R.array.l_userprofilemaster_vc_page_title));
		}

		// type id of the user profile application view
		ApplicationView appView = ApplicationViewManager
				.loadApplicationViewByType("09401260-318A-48A8-B48D-91958FF35009");

		// If no application view matches the type id, the content area stays empty and no fragment
		// is added.
		if(appView != null){

			// The presentation and its main file are resolved separately from the same job
			// processor database; the fragment is created only when a main file path exists.
			final Presentation userProfilePresentation = appView.getAssociatedPluginPresentation(UserHelper
					.getDatabaseForJobProcessor());
			final String filePath = PresentationHelper.getMainFileForPresentation(
					appView.pluginPresentationId, UserHelper.getDatabaseForJobProcessor());

			if (filePath != null) {
				final FragmentManager fm = getSupportFragmentManager();
				final FragmentTransaction ft = fm.beginTransaction();
				// presentation path of the system user
				final String presentationPath = PathHelper.getPresentationPathForUser(userProfilePresentation.presentationId, userProfilePresentation.version, "00000000-0000-0000-0000-000000000001");
				// Joining the presentation folder with the main file name gives the URL that the
				// new fragment loads into the user profile content container.
				final String url = PathHelper.join(presentationPath, filePath);
				mCordovaFragment = CordovaFragment.newInstance(url);
				ft.add(R.id.user_profile_main_content, mCordovaFragment);
				ft.commit();
			}
			// This log sits outside the path check, so it also runs when no main file was found.
			ITLog.d(TAG, filePath);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_application_view_user_profile, menu);
		// Returning true makes the inflated menu show.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed here with no further action; every other item goes to
			// the base class.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Both web view callbacks are required by the fragment listener interface and do nothing here.
	 */
	@Override
	public void onWebViewLoaded(CordovaWebView webview) {
		
	}

	@Override
	public void onWebViewStarted(CordovaWebView webview) {
		
	}
}
