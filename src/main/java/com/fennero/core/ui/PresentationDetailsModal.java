/*
 * Builds and shows a dialog with a presentation's description, its release notes and a horizontal
 * strip of its featured slides. Callers first supply the activity, presentation, slides and title
 * through init or the setters. They then call create, which inflates library_details_popup, fills
 * it and shows it through QustomDialogBuilder. The positive button's label follows the
 * presentation's state. Pressing it hands the presentation to OnClickPositiveCallback, and then
 * release drops every reference the modal holds. Slide thumbnails are read from the current user's
 * local presentation folder through the shared ImageLoader.
 */
package com.fennero.core.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennero.core.Interfaces.ICallback;
import com.fennero.core.R;
import com.fennero.core.helpers.LocalizeHelper;
import com.fennero.core.helpers.PathHelper;
import com.fennero.core.user.UserSession;
import com.fennero.core.utils.SlideComparator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import core.client.entity.Presentation;
import core.client.entity.Slide;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class PresentationDetailsModal {
	private static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheOnDisk(false)
			.build();
	
	/**
	 * Invoked with null and the presentation when the positive button is pressed; it may be left
	 * null.
	 */
	public ICallback OnClickPositiveCallback;
	public ICallback OnClickNegativeCallback;
	private Activity mActivity = null;
	private String mTitle = null;
	private Presentation mPresentation = null;
	private List<Slide> mSlides = null;
	private AlertDialog mDialog;
	
	public PresentationDetailsModal() {
		
	}

	/**
	 * Only stores references; nothing is inflated until create, which needs a non-null activity
	 * and presentation.
	 */
	public void init(Activity activity, Presentation presentation, List<Slide> slides, String title) {
		mActivity = activity;
		mPresentation = presentation;
		mSlides = slides;
		mTitle = title;
	}
	
	/**
	 * Must run after init or the setters, since it reads the activity, presentation, slides and
	 * title fields.
	 */
	public void create() {
		LayoutInflater inflater = mActivity.getLayoutInflater();
		QustomDialogBuilder dialog = new QustomDialogBuilder(mActivity);
		View view = inflater.inflate(R.layout.library_details_popup, null);

		TextView detailsTitle = (TextView) view
				.findViewById(R.id.details_title);
		TextView detailsContent = (TextView) view
				.findViewById(R.id.details_content);
		TextView releaseNotesTitle = (TextView) view
				.findViewById(R.id.release_notes_title);
		TextView releaseNotesContent = (TextView) view
				.findViewById(R.id.release_notes_content);
		LinearLayout horizontalLinear = (LinearLayout) view
				.findViewById(R.id.horizontal_scroll_linear);
		HorizontalScrollView horizontalScrollView = (HorizontalScrollView) view
				.findViewById(R.id.horizontal_scroll);

		detailsTitle.setText(LocalizeHelper.getString(
				R.array.l_details_modal_detailslabel_text));
		releaseNotesTitle.setText(LocalizeHelper.getString(
				R.array.l_details_modal_releasenotes_label_text));

		// Null or empty text falls back to a localized placeholder; release notes below follow the
		// same rule.
		if (mPresentation.description != null
				&& mPresentation.description.length() > 0) {
			detailsContent.setText(mPresentation.description);
		} else {
			detailsContent.setText(LocalizeHelper.getString(
					R.array.l_details_modal_fulldescription_text));
		}

		if (mPresentation.releaseNotes != null
				&& mPresentation.releaseNotes.length() > 0) {
			releaseNotesContent.setText(mPresentation.releaseNotes);
		} else {
			releaseNotesContent.setText(LocalizeHelper.getString(
					R.array.l_details_modal_releasenotes_text));
		}

		if (mSlides != null && mSlides.size() > 0) {
			// Sorts the caller's list in place with SlideComparator, so the caller also sees the
			// new order.
			Collections.sort(mSlides, new SlideComparator());

			for (Slide slide : mSlides) {
				// Only featured slides get a card; the others are skipped but stay in the list.
				if (slide.isFeatured) {
					View slideView = inflater.inflate(
							R.layout.library_details_slide, null);
					ImageView slideThumb = (ImageView) slideView
							.findViewById(R.id.slide_thumb);
					TextView slideLabel = (TextView) slideView
							.findViewById(R.id.slide_label);
					if (slide.name != null) {
						slideLabel.setText(slide.name);
					}

					String thumbnailFile = slide.getThumbnailFile();
					// Without a thumbnail file name the card shows no image. Otherwise the folder
					// is built from the presentation id, its requested external system version and
					// the current user's id, and the file name is joined onto it.
					if (thumbnailFile != null) {
						String fullThumbPath = PathHelper.join(PathHelper.getPresentationPathForUser(mPresentation.presentationId, mPresentation.requestedExternalSystemVersion, UserSession.getInstance().getUserId()), thumbnailFile);

						loadThumbnail(slideThumb, new File(fullThumbPath));
					}

					horizontalLinear.addView(slideView);
				}
			}
		}

		// If no featured slide produced a card, for example when the list is empty or no slide is
		// featured, the whole strip is hidden.
		if (horizontalLinear.getChildCount() == 0) {
			horizontalScrollView.setVisibility(View.GONE);
		}

		dialog.setTitle(mTitle);
		dialog.setDialogView(view);
		// The title and divider share one opaque ARGB colour (alpha 0xff).
		dialog.setTitleColor(0xff84ff00);
		dialog.setDividerColor(0xff84ff00);
		dialog.setPositiveButton(getPresentationStateText(),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The callback gets null first and the presentation second; release runs
						// after it returns, so the callback cannot count on this modal's fields
						// staying set afterwards.
						if (OnClickPositiveCallback != null) {			
							OnClickPositiveCallback.invoke(null, mPresentation);
							release();
						}
					}
				});
		// With a null listener, the close button only dismisses the dialog.
		dialog.setNegativeButton("Close", null);
		// The built dialog is kept so that release can dismiss it.
		mDialog = dialog.create();

		dialog.show();
	}
	
	public void loadThumbnail(ImageView imageView, File thumbPath) {

		if (thumbPath.exists() && !thumbPath.isDirectory()) {
			ImageLoader.getInstance().displayImage(
					"file://" + thumbPath.getPath(), imageView);
		}
	}
	
	/**
	 * Maps the presentation state to the positive button's label. UNKNOWN and DOWNLOAD both read
	 * as download, and any other value yields the literal "UNKNOWN STATE".
	 */
	public String getPresentationStateText() {
		int presentationState = mPresentation.getPresentationState();
		String stateString = null;

		switch (presentationState) {
		case Presentation.IT_PRESENTATION_STATE_OPEN:
			stateString = LocalizeHelper.getString(
					R.array.l_presentation_actions_vc_open_btn);
			break;
		case Presentation.IT_PRESENTATION_STATE_UPDATE:
			stateString = LocalizeHelper.getString(
					R.array.l_presentation_actions_vc_update);
			break;
		case Presentation.IT_PRESENTATION_STATE_UNKNOWN:
			stateString = LocalizeHelper.getString(
					R.array.l_presentation_actions_vc_download);
			break;
		case Presentation.IT_PRESENTATION_STATE_DOWNLOAD:
			stateString = LocalizeHelper.getString(
					R.array.l_presentation_actions_vc_download);
			break;
		default:
			stateString = "UNKNOWN STATE";
			break;
		}

		return stateString;
	}
	
	/**
	 * Clears the slide list in place before dropping it, which also empties the list the caller
	 * passed in. It dismisses mDialog, so it must run only after create.
	 */
	private void release() {
		mTitle = null;
		mActivity = null;
		mPresentation = null;
		if (mSlides != null) {
			mSlides.clear();
			mSlides = null;
		}
		mDialog.dismiss();
		mDialog = null;
		OnClickPositiveCallback = null;
		OnClickNegativeCallback = null;
	}
	
	//Getters & Setters =============================================
	public String getTitle() {return mTitle;}
	public void setTitle(String mTitle) {this.mTitle = mTitle;}
	public Activity getActivity() {return mActivity;}
	public void setActivity(Activity mActivity) {this.mActivity = mActivity;}
	public Presentation getPresentation() {return mPresentation;}
	public void setPresentation(Presentation mPresentation) {this.mPresentation = mPresentation;}
	public List<Slide> getSlides() {return mSlides;}
	public void setSlides(List<Slide> mSlides) {this.mSlides = mSlides;}
}
