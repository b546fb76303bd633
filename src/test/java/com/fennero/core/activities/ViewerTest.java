package com.fennero.core.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.fennero.core.AppHost;
import com.fennero.core.R;
import com.fennero.core.helpers.PathHelper;
import com.fennero.core.serviceclient.SaveAppointmentDataRequest;
import com.fennero.core.singletons.SharedPrefs;
import com.fennero.core.user.UserSession;

import core.client.entity.Appointment;
import core.client.entity.AppointmentManager;
import core.client.entity.AppointmentPresentation;
import core.client.entity.AppointmentPresentationManager;
import core.client.entity.Measure;
import core.client.entity.MeasureManager;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.apache.cordova.CordovaFragment;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A library row downloads its presentation, which then opens in the HTML viewer: slide 1 of
 * module 1 in the middle pane, swipes follow the slides' entity actions, a scrub-bar pick shows
 * its slide, and each slide shown is measured; the next background sync sends the measures and
 * the presentation's appointment records. A newer version then replaces it by the row's Update.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    private static final String FIRST = "160549C5-2A56-4B75-A77D-744A634FE6F6";
    @Rule
    public final AppHost.Service mService = new AppHost.Service();

    private static String pane(HtmlPresentationActivity viewer, int container) {
        CordovaFragment pane = (CordovaFragment) viewer.getSupportFragmentManager().findFragmentById(container);
        return shadowOf((WebView) pane.getWebView().getView()).getLastLoadedUrl();
    }

    /** A right-to-left fling, as a finger makes it. */
    private static void swipeNext(HtmlPresentationActivity viewer) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        viewer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        viewer.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 200, 0));
        viewer.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 60, 200, 0));
        // the pan animation
        AppHost.waitFor(() -> false, 1);
    }

    @Test
    public void downloadedPresentationOpensAndItsSlidesAreShownAndMeasured() throws Exception {
        AppHost.login((LoginActivity) AppHost.startLaterRun(), "u1", "secret");
        PresentationLibraryBrowseActivity library = (PresentationLibraryBrowseActivity) AppHost.nextScreen(30);
        assertTrue(AppHost.waitFor(() -> AppHost.findText(library.getWindow().getDecorView(), "Download") != null, 30));

        AppHost.clickText(library, "Download");
        assertTrue(AppHost.waitFor(() -> AppHost.findText(library.getWindow().getDecorView(), "Open") != null, 30));
        String user = UserSession.getInstance().getUserId();
        assertTrue(new File(PathHelper.getPresentationPathForUser(FIRST, 1, user), "slide1.html").isFile());

        AppHost.clickText(library, "Open");
        HtmlPresentationActivity viewer = (HtmlPresentationActivity) AppHost.nextScreen(30);
        assertTrue(pane(viewer, R.id.webview_two).endsWith("/slide1.html"));

        // the scrub bar's thumbnail of slide 2: the panes show slides 1, 2 and, by slide 2's next
        // action into module 2, 3
        AppHost.clickText(viewer, "Agenda");
        assertTrue(pane(viewer, R.id.webview_two).endsWith("/slide2.html"));
        assertTrue(pane(viewer, R.id.webview_three).endsWith("/slide3.html"));

        swipeNext(viewer);
        assertTrue(AppHost.findText(viewer.getWindow().getDecorView(), "Summary") != null);

        List<Measure> measures = new MeasureManager().readAll(Measure.class, null, UserSession.getInstance().getDatabase());
        assertEquals(3, measures.size());
        // the next background sync sends them up with the appointment and its presentation
        assertEquals("1", AppHost.call(viewer, "CorePlugin", "startBackgroundSync", "[]").await(30));
        assertEquals(1, mService.service.stored("AppointmentPresentation").size());
        assertEquals(3, mService.service.stored("Measure").size());
        // the appointment as a login sends it: each module with its own measured slides (1 and 2, 3)
        List<SaveAppointmentDataRequest.Module> modules = new SaveAppointmentDataRequest(new AppointmentManager().readAll(Appointment.class, null,
                UserSession.getInstance().getDatabase())).Appointments.get(0).AppointmentPresentations.get(0).Modules;
        assertEquals(3, modules.get(0).Slides.size() + modules.get(1).Slides.size());

        // a configuration change re-creates the viewer: its scrub bar is back, its appointment open
        viewer = (HtmlPresentationActivity) AppHost.sLastScreen.recreate().get();
        assertTrue(AppHost.findText(viewer.getWindow().getDecorView(), "Agenda") != null);
        assertNull(new AppointmentPresentationManager().readAll(AppointmentPresentation.class, null, UserSession.getInstance().getDatabase())
                .get(0).presentationEndDtTm);

        // version 2 is published; the library shows Update, which replaces version 1
        viewer.finish();
        mService.service.publish(FIRST);
        // the library's refresh interval (300 s) has passed since its last sync
        SharedPrefs.getInstance().setLastLibrarySyncDate(new Date(0), UserSession.getInstance().getApplicationId());
        PresentationLibraryBrowseActivity again = Robolectric.buildActivity(PresentationLibraryBrowseActivity.class).setup().get();
        assertTrue(AppHost.waitFor(() -> AppHost.findText(again.getWindow().getDecorView(), "Update") != null, 30));
        AppHost.clickText(again, "Update");
        assertTrue(AppHost.waitFor(() -> new File(PathHelper.getPresentationPathForUser(FIRST, 2, user), "slide1.html").isFile()
                && !new File(PathHelper.getPresentationPathForUser(FIRST, 1, user)).exists(), 30));
    }
}
