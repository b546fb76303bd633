/*
 * Adapts a string array for a spinner. Its closed view shows a shared title above the selected
 * string, and its drop-down rows show only the string. Both views are inflated fresh on every
 * call, and mTitle stays null until a caller assigns it.
 */
package com.fennero.core.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fennero.core.R;

public class PresentationLibrarySpinnerAdapter extends ArrayAdapter<String> {
	public Context mContext;
	public String[] mStrings;
	public String mTitle;

	public PresentationLibrarySpinnerAdapter(Context context,
			int viewTextViewResId, String[] strings) {
		// Both overridden views inflate their own layouts rather than viewTextViewResId.
		super(context, viewTextViewResId, strings);
		this.mContext = context;
		this.mStrings = strings;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dropDownView = inflater.inflate(
				R.layout.spinner_pres_library_dropdown, parent, false);
		TextView text = (TextView) dropDownView
				.findViewById(R.id.spinner_subtext);
		// If the drop-down layout lacks spinner_subtext, the row is returned blank.
		if (text != null) {
			text.setText(mStrings[position]);
		}

		return dropDownView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View spinner = inflater.inflate(R.layout.spinner_pres_library, parent,
				false);
		TextView title = (TextView) spinner.findViewById(R.id.spinner_title);
		TextView subTitle = (TextView) spinner.findViewById(R.id.spinner_subtext);
		// Without a title set, the title view is given null and shows no text.
		if (title != null) {
			title.setText(this.mTitle);
		}

		if (subTitle != null) {
			subTitle.setText(mStrings[position]);
		}

		return spinner;
	}
}
