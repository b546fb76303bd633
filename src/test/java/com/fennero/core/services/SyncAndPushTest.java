package com.fennero.core.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.fennero.core.AppHost;
import com.fennero.core.R;
import com.fennero.core.activities.ApplicationViewUserProfileActivity;
import com.fennero.core.activities.LoginActivity;
import com.fennero.core.activities.PresentationLibraryBrowseActivity;
import com.fennero.core.helpers.DateHelper;
import com.fennero.core.user.UserSession;

import core.client.entity.Contact;

import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Background sync against the service (its contact comes down, a measure recorded on a page goes
 * up) and a push message that opens a presentation's details in the library.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncAndPushTest {

    @Rule
    public final AppHost.Service mService = new AppHost.Service();

    @Test
    public void syncRoundTripAndPushToDetails() throws Exception {
        AppHost.login((LoginActivity) AppHost.startLaterRun(), "u1", "secret");
        PresentationLibraryBrowseActivity library = (PresentationLibraryBrowseActivity) AppHost.nextScreen(30);
        // the library's background sync brings down the contact the service holds for the user
        assertTrue(AppHost.waitFor(() -> new Contact().read("B7EBD897-5530-4FBA-82AE-4DB3EF162943", UserSession.getInstance().getDatabase()), 30));

        Bundle message = new Bundle();
        message.putString("d", "{\"method\":\"jumpToPresentationDetails\",\"pid\":\"160549C5-2A56-4B75-A77D-744A634FE6F6\"}");
        Robolectric.setupService(CoreGcmListenerService.class).onMessageReceived("sender", message);
        assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && AppHost.findText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "First presentation") != null, 30));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // a measure a page records after that sync goes up with the next one
        Thread.sleep(1100);
        AppHost.clickRow(library.findViewById(R.id.left_drawer), "User Profile");
        ApplicationViewUserProfileActivity profile = (ApplicationViewUserProfileActivity) AppHost.nextScreen(30);
        assertEquals("1", AppHost.call(profile, "CorePlugin", "exec", "[{\"method\":\"Save\",\"className\":\"Measure\",\"entityData\":"
                + "{\"MeasureId\":\"3e1c0b52-0000-4000-8000-000000000001\",\"AppointmentId\":\"a\",\"SlideId\":\"s\",\"IsActive\":true,"
                + "\"ModifiedDtTm\":\"" + DateHelper.formatISO8601(new Date(), true) + "\"}}]").await(30));
        assertEquals("1", AppHost.call(profile, "CorePlugin", "startBackgroundSync", "[]").await(30));
        assertTrue(mService.service.stored("Measure").stream().anyMatch(m -> m.get("MeasureId").getAsString().startsWith("3e1c0b52")));
    }
}
