/*
 * Base activity for presentation screens that keeps a list of loaded content fragments. It
 * forwards back presses, activity results and options menu events to each entry that is a
 * MuPdfFragment. onCreate resets the visited ids and the current, previous and next slide, module
 * and measure to an empty state, and onDestroy clears the fragment list.
 */
package com.fennero.core.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.fennero.core.Interfaces.ICallback;
import com.fennero.core.fragments.MuPdfFragment;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

public class GenericPresentationActivity extends BaseCoreActivity {

	/**
	 * Holds fragments of any type; only MuPdfFragment entries receive the forwarded callbacks
	 * below.
	 */
	protected List<Object> mLoadedContentFragments;
	private List<String> mVisitedModuleIds;
	private List<String> mVisitedSlideIds;
	private core.client.entity.Module mCurrentModule;
	private core.client.entity.Measure mCurrentMeasure;
	private core.client.entity.Slide mCurrentSlide;
	private core.client.entity.Slide mPreviousSlide;
	private core.client.entity.Slide mNextSlide;
	private SlidingUpPanelLayout SlideUpPanel;
	private Activity mActivity;
	private ICallback mOnMultiFlingUpCallback;
	private ICallback mOnMultiFlingDownCallback;
	private static int pointerCount = 0;
	private MotionEvent multiFlingStart;
	private MotionEvent multiFlingEnd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		mLoadedContentFragments = new ArrayList<Object>();
		mVisitedSlideIds = new ArrayList<String>();
		mVisitedModuleIds = new ArrayList<String>();
		mCurrentMeasure = null;
		mCurrentModule = null;
		mCurrentSlide = null;
		mPreviousSlide = null;
		mNextSlide = null;
	}

	@Override
	public void onDestroy() {
		// The list is emptied and set to null before the base teardown, so it must not be read
		// after onDestroy.
		mLoadedContentFragments.clear();
		mLoadedContentFragments = null;
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	 public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The base back handling runs first, then each PDF fragment gets its own back notice.
		for (int i = 0; i < mLoadedContentFragments.size(); i++) {
			if (mLoadedContentFragments.get(i) instanceof MuPdfFragment) {
				((MuPdfFragment) mLoadedContentFragments.get(i)).handleOnBackPressed();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// PDF fragments see the result before the base class does, in list order.
		for (int i = 0; i < mLoadedContentFragments.size(); i++) {
			if (mLoadedContentFragments.get(i) instanceof MuPdfFragment) {
				((MuPdfFragment) mLoadedContentFragments.get(i)).handleOnActivityResult(requestCode,
						resultCode, data);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Each PDF fragment may add items to the menu before the base class decides whether it is
		// shown.
		for (int i = 0; i < mLoadedContentFragments.size(); i++) {
			if (mLoadedContentFragments.get(i) instanceof MuPdfFragment) {
				((MuPdfFragment) mLoadedContentFragments.get(i)).handleOnCreateOptionsMenu(menu);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Every PDF fragment is told about the item, but the returned result comes only from the
		// base class.
		for (int i = 0; i < mLoadedContentFragments.size(); i++) {
			if (mLoadedContentFragments.get(i) instanceof MuPdfFragment) {
				((MuPdfFragment) mLoadedContentFragments.get(i))
						.handleOnMenuItemSelected(featureId, item);
			}
		}
		return super.onMenuItemSelected(featureId, item);
	}
}
