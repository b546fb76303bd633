/*
 * Runs the first start with no service rule, so startup falls back to the bundled data. The
 * splash's page load is completed, the welcome screen is awaited, and that page's loadLogin call
 * is then made the way its button makes it. The checks cover the installed presentation files, the
 * folder the welcome page is loaded from, and the existence on disk of the login page's file.
 */
package com.fennero.core.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.fennero.core.AppHost;
import com.fennero.core.helpers.PathHelper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's first start: splash, startup from the bundled data, welcome page, and its loadLogin.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunShowsWelcomeWhoseLoadLoginOpensLogin() throws Exception {
        // Deleting the databases before the start leaves nothing stored from an earlier run.
        AppHost.deleteDatabases();
        MainActivity main = AppHost.startApp();
        AppHost.finishPageLoad(main);

        Activity welcome = AppHost.nextScreen(60);
        assertTrue(welcome instanceof WelcomeActivity);
        File presentations = new File(PathHelper.getUserPresentationPath("00000000-0000-0000-0000-000000000001"));
        // After startup has installed the bundled data, this user's presentation folder holds
        // exactly four entries.
        assertEquals(4, presentations.list().length);

        // the welcome page's button, as the page calls it
        WebView page = (WebView) AppHost.cordovaFragment((WelcomeActivity) welcome).getWebView().getView();
        // The welcome page is loaded from inside that installed folder.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("file://" + presentations.getPath()));
        AppHost.call((WelcomeActivity) welcome, "CorePlugin", "exec", "[{\"method\":\"loadLogin\"}]");

        Activity login = AppHost.nextScreen(30);
        assertTrue(login instanceof LoginActivity);
        WebView loginPage = (WebView) AppHost.cordovaFragment((LoginActivity) login).getWebView().getView();
        assertTrue(new File(shadowOf(loginPage).getLastLoadedUrl().replace("file://", "")).isFile());
    }
}
