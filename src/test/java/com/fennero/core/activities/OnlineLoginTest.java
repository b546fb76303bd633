package com.fennero.core.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.fennero.core.AppHost;
import com.fennero.core.user.UserSession;

import core.client.entity.Participant;
import core.client.entity.User;
import core.client.entity.UserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Login against the service from the login page: its failures, each with its alert, and a user
 * the device has never seen, looked up, stored and logged in to the library.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineLoginTest {

    @Rule
    public final AppHost.Service mService = new AppHost.Service();

    @Test
    public void failuresShowTheirAlertsAndANewUserLogsInToTheLibrary() throws Exception {
        LoginActivity login = (LoginActivity) AppHost.startLaterRun();
        AppHost.finishPageLoad(login);
        // the page's labels, sent once it has loaded
        WebView page = (WebView) AppHost.cordovaFragment(login).getWebView().getView();
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().startsWith("localizedStringsWithJson({"));

        AppHost.login(login, "nobody", "secret");
        assertEquals("User not found.", AppHost.nextAlert(30));
        assertNull(UserManager.getUserByUsername("nobody"));

        AppHost.login(login, "locked", "secret");
        assertEquals("This account is locked.", AppHost.nextAlert(30));

        AppHost.login(login, "u1", "wrong");
        assertEquals("The user name or password is not correct.", AppHost.nextAlert(30));

        AppHost.login(login, "u1", "secret");
        assertTrue(AppHost.nextScreen(30) instanceof PresentationLibraryBrowseActivity);
        User stored = new User();
        assertTrue(stored.read(UserSession.getInstance().getUserId(), null));
        assertEquals("4B33AD39-8D93-4688-B214-5E637ECE825F", stored.userId.toUpperCase());
        assertEquals("D4F208F2-7E72-4648-8A57-788F478145B8", stored.participantId);
        assertNotNull(stored.lastLoginDtTm);
        assertEquals(36, UserSession.getInstance().getAuthenticationToken().length());
        // the user's data from GetUserData, in the user's database
        Participant participant = new Participant();
        assertTrue(participant.read(stored.participantId, null));
        assertEquals("Tester", participant.lastName);
    }
}
