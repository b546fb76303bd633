package com.fennero.core.activities;

import static org.junit.Assert.assertTrue;

import com.fennero.core.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A later start of the app (the stored run count is past the first) with the service down goes
 * to the login screen from the bundled data.
 */
@RunWith(RobolectricTestRunner.class)
public class SecondRunTest {

    @Test
    public void secondRunShowsLogin() throws Exception {
        assertTrue(AppHost.startLaterRun() instanceof LoginActivity);
    }
}
