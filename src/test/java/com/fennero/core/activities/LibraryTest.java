package com.fennero.core.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fennero.core.AppHost;
import com.fennero.core.R;

import core.client.entity.Presentation;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The library after login, from the service's GetLibrary: its folder pages, sections and
 * presentation rows below the tab bar of a tablet-size screen, a row's details modal and its
 * download, and a sub-folder's screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class LibraryTest {

    @Rule
    public final AppHost.Service mService = new AppHost.Service();

    @Test
    public void libraryShowsTheServiceLibraryItsDetailsAndSubFolders() throws Exception {
        AppHost.login((LoginActivity) AppHost.startLaterRun(), "u1", "secret");
        PresentationLibraryBrowseActivity library = (PresentationLibraryBrowseActivity) AppHost.nextScreen(30);
        ViewPager pages = library.findViewById(R.id.pager);
        // The adapter is set only after the library has loaded; waitFor keeps idling the main
        // looper until then, and the counts below would throw on a null adapter.
        assertTrue(AppHost.waitFor(() -> pages.getAdapter() != null, 30));

        assertEquals(1, pages.getAdapter().getCount());
        assertEquals("Library", pages.getAdapter().getPageTitle(0));
        // a section and its presentation row
        assertTrue(AppHost.waitFor(() -> AppHost.findText(library.getWindow().getDecorView(), "Presentations") != null
                && AppHost.findText(library.getWindow().getDecorView(), "First presentation") != null, 30));
        View tabBar = library.findViewById(R.id.tab_bar);
        // A height above zero means the tab bar has been laid out; getGlobalVisibleRect returns
        // true only if some part of the row is on screen.
        assertTrue(AppHost.waitFor(() -> tabBar.getHeight() > 0 && AppHost.findText(tabBar, "Browse") != null
                && AppHost.findText(library.getWindow().getDecorView(), "First presentation").getGlobalVisibleRect(new Rect()), 30));

        AppHost.clickText(library, "Details");
        assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && AppHost.findText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "First presentation") != null, 30));
        // the modal's Download button (the presentation's state is 1)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The state is read back from storage, so this waits for the download started by the
        // positive button to record state 3.
        assertTrue(AppHost.waitFor(() -> Presentation.getPresentationState("160549C5-2A56-4B75-A77D-744A634FE6F6") == 3, 30));

        AppHost.clickText(library, "Documents");
        // nextScreen destroys any finishing screens and builds the started sub-folder activity
        // from its intent.
        PresentationLIbrarySubFolderActivity subFolder = (PresentationLIbrarySubFolderActivity) AppHost.nextScreen(30);
        ViewPager subPages = subFolder.findViewById(R.id.pager);
        // The title checked is the current page's, since the sub-folder's pager may not open on
        // page 0.
        assertEquals("Documents", subPages.getAdapter().getPageTitle(subPages.getCurrentItem()));
        assertTrue(AppHost.waitFor(() -> AppHost.findText(subFolder.getWindow().getDecorView(), "Product brochure") != null, 30));
    }
}
