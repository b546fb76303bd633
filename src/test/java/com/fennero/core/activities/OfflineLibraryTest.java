package com.fennero.core.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.fennero.core.AppHost;
import com.fennero.core.R;
import com.fennero.core.helpers.AssetHelper;
import com.fennero.core.helpers.GsonHelper;
import com.fennero.core.helpers.LocalizeHelper;
import com.fennero.core.serviceclient.ApplicationConfigurationResult;
import com.fennero.core.user.UserSession;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import core.client.entity.Setting;
import core.client.entity.User;

import intouch.client.common.sqlite.SQLiteHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * With the configuration's "connected" setting off, the library comes from the bundled
 * PresentationLibrary.json.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineLibraryTest {

    @Test
    public void offlineLibraryShowsTheBundledLibrary() throws Exception {
        // a device whose configuration says offline, with a user logged in
        AppHost.deleteDatabases();
        // The schema has to exist before config.create() stores the settings.
        SQLiteHelper.initializeSqliteSchema("app");
        ApplicationConfigurationResult config = GsonHelper.fromJsonObject(
                AssetHelper.readFileAsJsonObject("application/ApplicationConfiguration.json").getJSONObject("Content"),
                ApplicationConfigurationResult.class);
        for (Setting setting : config.Settings) {
            // Settings are matched by code ignoring case; the value is changed before create() so
            // that the stored configuration has it off.
            if (setting.settingCd.equalsIgnoreCase("CCF94EE0-F4B8-E211-A334-005056B77599")) {
                setting.value = "0";
            }
        }
        config.create();
        LocalizeHelper.init();
        // These are set up here because the activity is built directly, not through the app's
        // start.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        User user = new User();
        user.userId = "4B33AD39-8D93-4688-B214-5E637ECE825F";
        // Only the user id is set; no token or password is involved.
        UserSession.getInstance().initializeUser(user);

        PresentationLibraryBrowseActivity library = Robolectric.buildActivity(PresentationLibraryBrowseActivity.class).setup().get();
        ViewPager pages = library.findViewById(R.id.pager);
        // As after a login, the adapter appears asynchronously, so the test waits rather than
        // asserting at once.
        assertTrue(AppHost.waitFor(() -> pages.getAdapter() != null, 30));
        assertEquals(1, pages.getAdapter().getCount());
        assertTrue(AppHost.waitFor(() -> AppHost.findText(library.getWindow().getDecorView(), "First presentation") != null, 30));
    }
}
