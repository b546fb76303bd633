/*
 * Logs in, then sends the screen through background-and-return cycles to check the session
 * timeout. The first cycle returns at once, so the user stays logged in and no new screen appears.
 * The second cycle rewrites the stored background-entry time between stop and start, which pushes
 * the return past the timeout and sends the user to login.
 */
package com.fennero.core.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fennero.core.AppHost;
import com.fennero.core.singletons.SharedPrefs;
import com.fennero.core.user.UserSession;

import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Back from the background: within the session timeout the user stays logged in, past it the
 * session ends on the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeoutTest {

    @Rule
    public final AppHost.Service mService = new AppHost.Service();

    @Test
    public void returnPastTheTimeoutLogsOut() throws Exception {
        AppHost.login((LoginActivity) AppHost.startLaterRun(), "u1", "secret");
        assertTrue(AppHost.nextScreen(30) instanceof PresentationLibraryBrowseActivity);
        String user = UserSession.getInstance().getUserId();

        AppHost.sLastScreen.pause().stop().start().resume();
        // A wait of 1 that returns null means the return opened no new screen.
        assertNull(AppHost.nextScreen(1));
        assertEquals(user, UserSession.getInstance().getUserId());

        // The background time is written after stop and before start, so that the resume which
        // follows reads the backdated value.
        AppHost.sLastScreen.pause().stop();
        // the bundled session timeout is 900 seconds
        SharedPrefs.getInstance().getSharedPrefs().edit()
                .putLong(SharedPrefs.KEY_APP_ENTER_BACKGROUND, new Date().getTime() - 901 * 1000).commit();
        // The return is 901000 ms after the stored time, one second past the 900 s timeout.
        AppHost.sLastScreen.start().resume();
        assertTrue(AppHost.nextScreen(30) instanceof LoginActivity);
        assertEquals("00000000-0000-0000-0000-000000000002", UserSession.getInstance().getUserId());
    }
}
