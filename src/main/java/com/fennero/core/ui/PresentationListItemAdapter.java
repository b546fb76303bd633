/*
 * Renders a list whose entries are either presentation rows (type 1) or sub-folder button bars
 * (type 2). getView picks the layout from the entry's type. It reuses convertView only when the
 * view's tag, set at the end of each initialize method, matches that type; otherwise it inflates a
 * new row through the create methods. Presentation rows show one card on phones and up to two
 * side-by-side cards on tablets, with each card's buttons wired to that card's listeners.
 * Sub-folder rows rebuild their button strip from the item's SubFolderBar on every bind.
 */
package com.fennero.core.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennero.core.R;
import com.fennero.core.helpers.DeviceHelper;
import com.fennero.core.helpers.ImageHelper;
import com.fennero.core.helpers.LocalizeHelper;

import java.util.ArrayList;

public class PresentationListItemAdapter extends ArrayAdapter<PresentationView> {
	/**
	 * Tag values written on rows so getView can tell which layout a recycled view holds.
	 */
	private static final String VIEW_TYPE_PRESENTATION = "presentation_view";
	private static final String VIEW_TYPE_SUB_FOLDER = "subfolder_view";
	
    private final Context context;
    private final ArrayList<PresentationView> values;

    public PresentationListItemAdapter(Context context, ArrayList<PresentationView> values) {
        // Resource id 0 is passed because every row is inflated by this class's own methods.
        super(context, 0, values);
        this.context = context;
        this.values = values;
    }
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View rowView = null;
		
		PresentationView presentaionListItem = values.get(position);
		
		if(convertView == null) {
			//create a new view;
			if(presentaionListItem.type == 1) { //view type presentation
				rowView = createPresentationView( presentaionListItem, parent);
			} else if(presentaionListItem.type == 2) { //view type subfolder
				rowView = createSubFolderView( presentaionListItem, parent);
 			}			
		} else {		
			// The tag tells which layout convertView holds. A matching layout is rebound in place,
			// and a mismatched one is discarded for a new row. For example, a type-2 item handed a
			// presentation row gets a fresh sub_folder_bar.
			String viewType = (String) convertView.getTag();

			if(1 == presentaionListItem.type) { //view type presentation
				if(VIEW_TYPE_PRESENTATION.equals(viewType)) {
					rowView = convertView;		
					initializePresentationView(presentaionListItem, rowView);
				} else if (VIEW_TYPE_SUB_FOLDER.equals(viewType)) {
					rowView = createPresentationView(presentaionListItem, parent);
				}
			} else if(2 == presentaionListItem.type){//view type subfolder
				if(VIEW_TYPE_SUB_FOLDER.equals(viewType)) {
					rowView = convertView;
					// Passing null makes initializeSubFolder fetch its own inflater.
					initializeSubFolder(presentaionListItem, rowView, null);
				} else if(VIEW_TYPE_PRESENTATION.equals(viewType)) {
					rowView = createSubFolderView(presentaionListItem, parent);
				}
			}
		}
		
		return rowView;
	}
	
	/**
	 * Create a new view for the specified presentation view
	 * @param presentaionListItem - The view to create 
	 * @param parent - The parent that will contain the new view
	 * @return - The new view
	 */
	public View createPresentationView(PresentationView presentaionListItem, ViewGroup parent) {
		
		LayoutInflater inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View ret = inflater.inflate(R.layout.presentation_library_list_view, parent, false);
		
		initializePresentationView(presentaionListItem , ret);
		
		return ret;
	}
	
	/**
	 * Create a new View for the subFolderView
	 * @param presentaionListItem Presentation item
	 * @param parent View parent
	 * @return View the new subfolder view
	 */
	public View createSubFolderView(PresentationView presentaionListItem, ViewGroup parent) {
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View ret = inflater.inflate(R.layout.sub_folder_bar, parent, false);
		
		// The inflater is handed on so initializeSubFolder need not fetch another one.
		initializeSubFolder(presentaionListItem, ret, inflater);
		
		return ret;
	}
	
	/**
	 * Initialize the subfolder view with the properties of the PresentationView 
	 * subFolderBar attribute
	 * @param presentationView presentation View item
	 * @param rowView view to initialize
	 * @param inflater layoutInflater; if null, one is obtained from the context
	 */
	public void initializeSubFolder(PresentationView presentationView, View rowView, LayoutInflater inflater) {		
		ViewGroup buttonList = (ViewGroup) rowView.findViewById(R.id.button_scroll_content);
		if(inflater == null) {
			inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		SubFolderBar sfb = presentationView.subFolderBar;
		
		
		// Old buttons are removed first so that a recycled row does not keep the previous item's
		// buttons.
		buttonList.removeAllViews();
		for(int i = 0; i < sfb.buttons.size(); i++) {
			
			// Inflated with no parent and attached by addView below, so the layout parameters on
			// the XML root are not applied.
			View button = inflater.inflate(R.layout.sub_folder_button, null, false);
			TextView title = (TextView) button.findViewById(R.id.btn_text);
			
			title.setText(sfb.buttons.get(i).title);			
			
			// Each button model binds itself to its inflated view after the title is set.
			sfb.buttons.get(i).init(button);
            
			// The icon is loaded only when the button has a thumbnail path; otherwise the layout's
			// default image stays.
			if(sfb.buttons.get(i).thumbPath != null) {
				ImageView icon = (ImageView) button.findViewById(R.id.btn_img);
				ImageHelper.setImage(icon,
						sfb.buttons.get(i).thumbPath,
						sfb.buttons.get(i).thumbDocId);
			}
            
            buttonList.addView(button);
		}		
		
		// The tag is written last so getView can reuse this row for later sub-folder items.
		rowView.setTag(VIEW_TYPE_SUB_FOLDER);
	}	
	
	/**
	 * Initialize the presentation view
	 * @param presentaionListItem PresentationView object
	 * @param rowView view to initialize
	 */
	public void initializePresentationView(PresentationView presentaionListItem, View rowView) {
		//creating a Presentation view 
		
		if(DeviceHelper.isTablet()) {
			//on tablets we need to check if there is a first and second views to render
			if (presentaionListItem.firstView != null) {
				TextView title = (TextView) rowView.findViewById(R.id.presentation_view_left_title);
				TextView subtitle = (TextView) rowView.findViewById(R.id.presentation_view_left_subtitle);
				ImageView thumb = (ImageView) rowView.findViewById(R.id.presentation_view_left_thumb);
				Button btnLeft = (Button) rowView.findViewById(R.id.presentation_view_left_btn_left);
				Button btnRight = (Button) rowView.findViewById(R.id.presentation_view_left_btn_right);
				
				// Each listener receives null, the clicked button and the card's model, so one
				// callback can tell which card was pressed.
				if (presentaionListItem.firstView.onClickLeftListener != null) {
					btnLeft.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							presentaionListItem.firstView.onClickLeftListener.invoke(null, v, presentaionListItem.firstView);
						}
					});
				}
				
				if (presentaionListItem.firstView.onClickRightListener != null) {
					btnRight.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							presentaionListItem.firstView.onClickRightListener.invoke(null, v, presentaionListItem.firstView);
						}
					});
				}
				
				title.setText(presentaionListItem.firstView.title);
				
				subtitle.setText(presentaionListItem.firstView.subtitle);
				
				// thumbDocumentId must be non-null here, since toString is called on it.
				ImageHelper.setImage(
						thumb,
						presentaionListItem.firstView.thumbPath,
						presentaionListItem.firstView.thumbDocumentId.toString());
				
				// The right button always gets the localized details label, while the left
				// button's text comes from the model.
				btnRight.setText(LocalizeHelper.getString("details", "Details"));
				
				btnLeft.setText(presentaionListItem.firstView.leftBtnText);		
			}
				
			if(presentaionListItem.secondView != null) {
				// The right half is made visible again because the else branch below may have
				// hidden it when this row showed an item without a second card.
				View rightHalf = rowView.findViewById(R.id.presentaion_view_right);
				if (rightHalf != null) {
					rightHalf.setVisibility(View.VISIBLE);
				}
				TextView title = (TextView) rowView.findViewById(R.id.presentation_view_right_title);
				TextView subtitle = (TextView) rowView.findViewById(R.id.presentation_view_right_subtitle);
				ImageView thumb = (ImageView) rowView.findViewById(R.id.presentation_view_right_thumb);
				Button btnLeft = (Button) rowView.findViewById(R.id.presentation_view_right_btn_left);
				Button btnRight = (Button) rowView.findViewById(R.id.presentation_view_right_btn_right);
				
				if (presentaionListItem.secondView.onClickLeftListener != null) {
					btnLeft.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							presentaionListItem.secondView.onClickLeftListener.invoke(null, v, presentaionListItem.secondView);
						}
					});
				}
				
				if (presentaionListItem.secondView.onClickRightListener != null) {
					btnRight.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							presentaionListItem.secondView.onClickRightListener.invoke(null, v, presentaionListItem.secondView);
						}
					});
				}
	
				// Text and thumbnail are filled only when the second card has a presentation; the
				// listeners above are attached either way.
				if(presentaionListItem.secondView.presentation != null) {
					title.setText(presentaionListItem.secondView.title);
					
					subtitle.setText(presentaionListItem.secondView.subtitle);
					
					ImageHelper.setImage(
							thumb,
							presentaionListItem.secondView.thumbPath,
							presentaionListItem.secondView.thumbDocumentId);
	
					
					btnRight.setText(LocalizeHelper.getString("details", "Details"));
					
					btnLeft.setText(presentaionListItem.secondView.leftBtnText);
				}
	
			} else {
				// With no second card the right half is hidden, leaving only the left card.
				LinearLayout rightPres = (LinearLayout) rowView.findViewById(R.id.presentaion_view_right);
				
				if (rightPres != null) {
					rightPres.setVisibility(View.GONE);
				}
				
			}		
		} else {
			// The phone layout has a single card, always taken from firstView, which must
			// therefore be non-null; secondView is not read here.
			TextView title = (TextView) rowView.findViewById(R.id.presentation_list_view_title);
			TextView subtitle = (TextView) rowView.findViewById(R.id.subtitle);
			ImageView thumb = (ImageView) rowView.findViewById(R.id.presentation_list_view_thumb);
			Button btnLeft = (Button) rowView.findViewById(R.id.presentation_list_view_btn_left);
			Button btnRight = (Button) rowView.findViewById(R.id.presentation_list_view_btn_right);
			
			if (presentaionListItem.firstView.onClickLeftListener != null) {
				btnLeft.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						presentaionListItem.firstView.onClickLeftListener.invoke(null, v, presentaionListItem.firstView);
					}
				});
			}
			
			if (presentaionListItem.firstView.onClickRightListener != null) {
				btnRight.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						presentaionListItem.firstView.onClickRightListener.invoke(null, v, presentaionListItem.firstView);
					}
				});
			}
			
			title.setText(presentaionListItem.firstView.title);
			
			subtitle.setText(presentaionListItem.firstView.subtitle);
			
			ImageHelper.setImage(
					thumb,
					presentaionListItem.firstView.thumbPath,
					presentaionListItem.firstView.thumbDocumentId);
	
			
			btnRight.setText(LocalizeHelper.getString("details", "Details"));
			
			btnLeft.setText(presentaionListItem.firstView.leftBtnText);		
		}
			
		// The tag is written last so getView recognises this row as a presentation layout when it
		// is recycled.
		rowView.setTag(VIEW_TYPE_PRESENTATION);
	}		
}
