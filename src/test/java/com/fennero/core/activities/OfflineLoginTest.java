package com.fennero.core.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fennero.core.AppHost;
import com.fennero.core.R;
import com.fennero.core.user.UserSession;
import com.fennero.core.utils.Constants;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A wrong password on the first login, which logs in neither online nor offline; logout from the
 * library's drawer, the login page's remember-me and last-user requests, then a login with the
 * device offline, against the password stored by the first successful login, which opens one
 * library screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineLoginTest {

    private static final String U1 = "4B33AD39-8D93-4688-B214-5E637ECE825F";
    @Rule
    public final AppHost.Service mService = new AppHost.Service();

    @Test
    public void logoutReturnsToLoginAndTheStoredPasswordLogsInOffline() throws Exception {
        LoginActivity login = (LoginActivity) AppHost.startLaterRun();
        // a first login with a wrong password leaves no password that logs in offline
        AppHost.login(login, "u1", "wrong");
        assertEquals("The user name or password is not correct.", AppHost.nextAlert(30));
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        AppHost.login(login, "u1", "wrong");
        assertEquals("The user name or password is not correct.", AppHost.nextAlert(30));
        shadowOf(network).setActiveNetworkInfo(online);
        AppHost.login(login, "u1", "secret");
        PresentationLibraryBrowseActivity library = (PresentationLibraryBrowseActivity) AppHost.nextScreen(30);

        library.findViewById(R.id.logout).performClick();
        LoginActivity again = (LoginActivity) AppHost.nextScreen(30);
        assertTrue(library.isFinishing());
        assertEquals("00000000-0000-0000-0000-000000000002", UserSession.getInstance().getUserId());
        assertEquals(Constants.DEFAULT_SECURITY_TOKEN, UserSession.getInstance().getAuthenticationToken());

        // the login page's remember-me and its request for the last user, as exec methods
        AppHost.call(again, "LoginPlugin", "setRememberMe", "[{\"userId\":\"" + U1 + "\",\"rememberMe\":true}]").await(30);
        JSONObject last = new JSONObject(AppHost.call(again, "CorePlugin", "exec", "[{\"method\":\"getLastAuthProvider\"},\"last\"]").await(30))
                .getJSONObject("last");
        assertEquals(U1, last.getString("UserId").toUpperCase());
        assertEquals(1, last.getInt("rememberMe"));
        assertEquals("\"C17F71F2-E08C-4917-A589-DE191FF08385\"",
                AppHost.call(again, "LoginPlugin", "getAuthenticationProviderIdForUser", "[{\"userId\":\"" + last.getString("UserId") + "\"}]").await(30));
        String lastUser = AppHost.call(again, "LoginPlugin", "getLastAuthProvider", "[]").await(30);
        assertTrue(lastUser.toUpperCase().contains(U1));
        assertFalse(lastUser.contains("secret"));

        shadowOf(network).setActiveNetworkInfo(null);
        AppHost.finishPageLoad(again);
        AppHost.login(again, "u1", "wrong");
        assertEquals("The user name or password is not correct.", AppHost.nextAlert(30));
        AppHost.login(again, "u1", "secret");
        assertTrue(AppHost.nextScreen(30) instanceof PresentationLibraryBrowseActivity);
        // exactly one: the first login screen, destroyed, no longer listens for the login
        assertNull(AppHost.nextScreen(2));
        assertEquals(U1, UserSession.getInstance().getUserId().toUpperCase());
    }
}
