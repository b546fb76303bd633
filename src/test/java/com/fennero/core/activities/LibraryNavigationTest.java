package com.fennero.core.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.fennero.core.AppHost;
import com.fennero.core.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The library's drawer row "User Profile" opens the profile page, and a tab of the action bar's
 * tab list (the phone's tab bar) opens that tab's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryNavigationTest {

    @Rule
    public final AppHost.Service mService = new AppHost.Service();

    @Test
    public void drawerOpensTheProfileAndATabItsScreen() throws Exception {
        AppHost.login((LoginActivity) AppHost.startLaterRun(), "u1", "secret");
        PresentationLibraryBrowseActivity library = (PresentationLibraryBrowseActivity) AppHost.nextScreen(30);

        AppHost.clickRow(library.findViewById(R.id.left_drawer), "User Profile");
        ApplicationViewUserProfileActivity profile = (ApplicationViewUserProfileActivity) AppHost.nextScreen(30);
        String page = shadowOf((WebView) AppHost.cordovaFragment(profile).getWebView().getView()).getLastLoadedUrl();
        assertTrue(page, page.contains("/E5D1468D-3EF7-4FF5-9E1A-F20C7CF08C41-1/index.html"));

        // browse, updates, bookmarks, favorites, search: the second is updates
        library.getActionBar().setSelectedNavigationItem(1);
        assertTrue(AppHost.nextScreen(30) instanceof PresentationLibraryUpdatesActivity);
        assertTrue(library.isFinishing());
    }
}
