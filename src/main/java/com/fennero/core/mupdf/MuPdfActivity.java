package com.fennero.core.mupdf;

import android.content.Intent;
import android.os.Bundle;

import com.fennero.core.R;
import com.fennero.core.activities.GenericPresentationActivity;
import com.fennero.core.fragments.MuPdfFragment;
import com.fennero.core.helpers.PathHelper;
import com.fennero.core.user.UserSession;
import com.fennero.core.utils.ITLog;

/**
 * Views a PDF presentation in a MuPdfFragment. Started by PresentationHelper.openPresentation with
 * the extras presentation-id, presentation-version and pdf-file (relative to the installed
 * presentation folder); ends the appointment when it closes.
 */
public class MuPdfActivity extends GenericPresentationActivity {
    private static final String TAG = MuPdfActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mupdf_activity);
        // After re-creation the fragment manager has restored the fragment already.
        MuPdfFragment fragment = (MuPdfFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mupdf_container);
        if (fragment == null) {
            Intent intent = getIntent();
            String path = PathHelper.join(PathHelper.getPresentationPathForUser(
                    intent.getStringExtra("presentation-id"),
                    intent.getLongExtra("presentation-version", 0),
                    UserSession.getInstance().getUserId()), intent.getStringExtra("pdf-file"));
            ITLog.d(TAG, "Opening " + path);
            fragment = MuPdfFragment.newInstance(path);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.mupdf_container, fragment).commit();
        }
        mLoadedContentFragments.add(fragment);
    }

    @Override
    public void onDestroy() {
        // Only when the viewer closes; a re-created viewer goes on with the same appointment.
        if (isFinishing())
            UserSession.getInstance().endAppointment(null);
        super.onDestroy();
    }
}
