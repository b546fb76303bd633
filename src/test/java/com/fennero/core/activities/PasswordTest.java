/*
 * Drives the login page's forgot-password and set-password plugin calls against the service rule,
 * then logs in with the new password. Each call passes its arguments as a JSON array string and
 * awaits a reply up to 30. A known user's reset request is checked both in the reply and in what
 * the service recorded, while an unknown user gets the error callback. The set-password call has
 * to come before the final login, because reaching the library with the new password is the proof
 * that the change took effect.
 */
package com.fennero.core.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fennero.core.AppHost;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The login page's forgot-password link and the set-password request, answered by the service.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @Rule
    public final AppHost.Service mService = new AppHost.Service();

    @Test
    public void forgotPasswordSendsTheLinkAndASetPasswordLogsIn() throws Exception {
        LoginActivity login = (LoginActivity) AppHost.startLaterRun();

        AppHost.Reply forgot = AppHost.call(login, "LoginPlugin", "forgotPassword", "[{\"username\":\"u1\"}]");
        // The reply is a JSON string literal that wraps JSON text, so nextValue first unwraps it
        // to a String, and that String is then parsed as the object.
        JSONObject sent = new JSONObject((String) new JSONTokener(forgot.await(30)).nextValue());
        assertEquals(1, sent.getInt("Status"));
        assertEquals(0, sent.getJSONArray("Messages").length());
        // stored lists the reset requests the service recorded, in order; entry 0 is this request
        // for u1.
        assertEquals("u1", mService.service.stored("PasswordResetRequest").get(0).get("Username").getAsString());
        AppHost.Reply unknown = AppHost.call(login, "LoginPlugin", "forgotPassword", "[{\"username\":\"nobody\"}]");
        // The awaited value is ignored here; isError tells whether the error callback fired.
        unknown.await(30);
        assertTrue(unknown.isError());

        AppHost.Reply set = AppHost.call(login, "CorePlugin", "setPassword",
                "[{\"username\":\"u1\",\"userid\":\"4B33AD39-8D93-4688-B214-5E637ECE825F\",\"password\":\"changed\"}]");
        assertEquals(1, new JSONObject((String) new JSONTokener(set.await(30)).nextValue()).getInt("Status"));
        assertFalse(set.isError());
        AppHost.login(login, "u1", "changed");
        assertTrue(AppHost.nextScreen(30) instanceof PresentationLibraryBrowseActivity);
    }
}
