package com.fennero.core.activities;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fennero.core.AppHost;
import com.fennero.core.R;
import com.fennero.core.singletons.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A later start of the app (the stored run count is past the first) with the service down goes
 * to the login screen from the bundled data.
 */
@RunWith(RobolectricTestRunner.class)
public class SecondRunTest {

    @Test
    public void secondRunShowsLogin() throws Exception {
        AppHost.deleteDatabases();
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
                .edit().putInt(SharedPrefs.KEY_RUN_COUNT, 1).commit();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.finishPageLoad(main);

        assertTrue(AppHost.nextScreen(60) instanceof LoginActivity);
    }
}
