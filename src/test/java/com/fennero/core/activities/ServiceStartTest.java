/*
 * Starts the app as a later run with the service rule active and checks that startup has taken its
 * configuration and login page from the service rather than from the bundled data. Version 2 and
 * the localized note both come from that configuration. The login page is proved to be the updated
 * one by reading the installed file that the web view loaded.
 */
package com.fennero.core.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.fennero.core.AppHost;
import com.fennero.core.helpers.LocalizeHelper;

import core.client.entity.ApplicationManager;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The startup against the environment service: the newer configuration is applied and the
 * updated login page is downloaded and installed.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceStartTest {

    @Rule
    public final AppHost.Service mService = new AppHost.Service();

    @Test
    public void startupAppliesTheServiceConfigurationAndInstallsTheUpdatedLoginPage() throws Exception {
        Activity login = AppHost.startLaterRun();

        assertTrue(login instanceof LoginActivity);
        // The configuration version and the note string both carry the service's values after
        // startup.
        assertEquals(2, ApplicationManager.getApplicationVersion());
        assertEquals("Configuration 2 from the service", LocalizeHelper.getString("server_configuration_note", null));
        String page = shadowOf((WebView) AppHost.cordovaFragment((LoginActivity) login).getWebView().getView()).getLastLoadedUrl();
        assertTrue(page, page.contains("/BC5DE67B-F66A-4025-B6EA-B6E0DDE62C25-2/"));
        assertTrue(Files.readString(Path.of(page.replace("file://", ""))).contains("Sign in (v2)"));
    }
}
