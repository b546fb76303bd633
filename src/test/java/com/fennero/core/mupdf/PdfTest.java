/*
 * Logs in, opens the library's Documents folder, downloads its PDF presentation and opens it in
 * the PDF viewer. Each step waits up to 30 for the text or screen it needs before moving on. The
 * viewer's page label is checked before and after a tap on next. The activity is then re-created,
 * and a check confirms its appointment presentation is still open. Back finishes the viewer.
 */
package com.fennero.core.mupdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.fennero.core.AppHost;
import com.fennero.core.R;
import com.fennero.core.activities.LoginActivity;
import com.fennero.core.activities.PresentationLIbrarySubFolderActivity;
import com.fennero.core.activities.PresentationLibraryBrowseActivity;
import com.fennero.core.user.UserSession;

import core.client.entity.AppointmentPresentation;
import core.client.entity.AppointmentPresentationManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A PDF presentation downloaded from the library opens in the PDF viewer, which shows its page
 * count, pages through it, and closes on back.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfTest {

    @Rule
    public final AppHost.Service mService = new AppHost.Service();

    @Test
    public void downloadedPdfOpensAndPages() throws Exception {
        AppHost.login((LoginActivity) AppHost.startLaterRun(), "u1", "secret");
        PresentationLibraryBrowseActivity library = (PresentationLibraryBrowseActivity) AppHost.nextScreen(30);
        assertTrue(AppHost.waitFor(() -> AppHost.findText(library.getWindow().getDecorView(), "Documents") != null, 30));
        AppHost.clickText(library, "Documents");
        PresentationLIbrarySubFolderActivity documents = (PresentationLIbrarySubFolderActivity) AppHost.nextScreen(30);
        // The Download button appears only once the folder's rows have loaded, and after the
        // download it is replaced by Open.
        assertTrue(AppHost.waitFor(() -> AppHost.findText(documents.getWindow().getDecorView(), "Download") != null, 30));
        AppHost.clickText(documents, "Download");
        assertTrue(AppHost.waitFor(() -> AppHost.findText(documents.getWindow().getDecorView(), "Open") != null, 30));

        AppHost.clickText(documents, "Open");
        MuPdfActivity pdf = (MuPdfActivity) AppHost.nextScreen(30);
        // The viewer gets the downloaded file's path through the pdf-file intent extra.
        assertTrue(pdf.getIntent().getStringExtra("pdf-file").endsWith("brochure.pdf"));
        TextView page = pdf.findViewById(R.id.mupdf_page_label);
        // The label reads current page over page count, counted from 1: the first of three pages
        // shows 1 / 3.
        assertEquals("1 / 3", page.getText().toString());
        // A tap on next moves one page forward, so the label goes from 1 / 3 to 2 / 3.
        pdf.findViewById(R.id.mupdf_next).performClick();
        assertEquals("2 / 3", page.getText().toString());

        // a configuration change re-creates the viewer; its appointment stays open
        MuPdfActivity again = (MuPdfActivity) AppHost.sLastScreen.recreate().get();
        // The row is read after the re-creation, so an end time set while the old activity was
        // torn down would show up here.
        assertNull(new AppointmentPresentationManager().readAll(AppointmentPresentation.class, null, UserSession.getInstance().getDatabase())
                .get(0).presentationEndDtTm);

        again.onBackPressed();
        // Back finishes the viewer instead of leaving it open.
        assertTrue(again.isFinishing());
    }
}
