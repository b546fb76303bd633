package com.fennero.core.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennero.core.R;
import com.fennero.core.mupdf.MuPDFCore;
import com.fennero.core.utils.ITLog;

import java.io.IOException;

/**
 * Shows a PDF one page at a time: the page as an image, "n / N" below it and buttons for the
 * previous and next page. Its activity forwards back, activity results and menus to the handle*
 * methods.
 */
public class MuPdfFragment extends Fragment {
    private static final String TAG = MuPdfFragment.class.getSimpleName();
    private static final String ARG_PDF_FILE = "pdf-file";
    private static final String STATE_PAGE = "page";

    private MuPDFCore mCore;
    /** The page shown, counted from 0. */
    private int mPage = 0;
    private ImageView mPageImage;
    private TextView mPageLabel;

    /**
     * @param pdfPath full path of the PDF file
     */
    public static MuPdfFragment newInstance(String pdfPath) {
        MuPdfFragment fragment = new MuPdfFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PDF_FILE, pdfPath);
        fragment.setArguments(args);
        return fragment;
    }

    public MuPdfFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getArguments().getString(ARG_PDF_FILE);
        try {
            mCore = new MuPDFCore(path);
        } catch (IOException e) {
            // Shown as an empty document, "0 / 0".
            ITLog.e(TAG, "Cannot open " + path, e);
        }
        if (savedInstanceState != null) {
            mPage = savedInstanceState.getInt(STATE_PAGE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mupdf_fragment, container, false);
        mPageImage = (ImageView) view.findViewById(R.id.mupdf_page);
        mPageLabel = (TextView) view.findViewById(R.id.mupdf_page_label);
        view.findViewById(R.id.mupdf_previous).setOnClickListener(v -> showPage(mPage - 1));
        view.findViewById(R.id.mupdf_next).setOnClickListener(v -> showPage(mPage + 1));
        showPage(mPage);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_PAGE, mPage);
    }

    /**
     * Draws the page (kept within the document) at the screen's size and updates the label.
     */
    private void showPage(int page) {
        int count = mCore == null ? 0 : mCore.countPages();
        mPage = Math.max(0, Math.min(page, count - 1));
        if (count > 0) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            mPageImage.setImageBitmap(mCore.drawPage(mPage, metrics.widthPixels, metrics.heightPixels));
        }
        mPageLabel.setText(getString(R.string.mupdf_page_label, count == 0 ? 0 : mPage + 1, count));
    }

    /**
     * Called after the activity's own back handling, which already closes it; nothing is left to
     * do here.
     *
     * @return false, back is not consumed
     */
    public boolean handleOnBackPressed() {
        return false;
    }

    /**
     * The viewer starts no activities for a result, so there is nothing to handle.
     */
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The viewer adds no menu items.
     */
    public boolean handleOnCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * @return false, the viewer has no menu items to handle
     */
    public boolean handleOnMenuItemSelected(int featureId, MenuItem item) {
        return false;
    }
}
