/*
 * Turns a list of IconListItem entries into navigation drawer rows, each showing the entry's icon
 * and title. Every getView call inflates a fresh drawer_list_item row and ignores convertView, so
 * rows are never reused.
 */
package com.fennero.core.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennero.core.R;

import java.util.ArrayList;

public class NavDrawerListAdapter extends ArrayAdapter<IconListItem> {
	private static final String TAG = NavDrawerListAdapter.class.getSimpleName();
	private final Context mContext;
	private final ArrayList<IconListItem> mListItems;
	
	public NavDrawerListAdapter(Context context, ArrayList<IconListItem> listItems) {
		super(context, R.layout.drawer_list_item, listItems);
		mContext = context;
		// Positions passed to getView index directly into this list.
		mListItems = listItems; 
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.drawer_list_item, parent, false);
		// The row's tag holds the lower-cased title; for a title "Library" the tag is "library".
		rowView.setTag(mListItems.get(position).getTitle().toLowerCase());
		ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);
		TextView textView = (TextView) rowView.findViewById(R.id.list_item_title);

		String title = mListItems.get(position).getTitle();
		textView.setText(title);

		int icon = mListItems.get(position).getIcon();
		imageView.setImageResource(icon);
		return rowView;
	}
}
