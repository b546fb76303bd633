package com.fennero.core.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fennero.core.helpers.MathHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Sectioned list adapter. Each section shows a header row with its title, followed by the rows of
 * its own adapter. Headers are disabled and use view type 0; the rows of each section use that
 * section's view types shifted past those of the sections before it, so the list recycles a row
 * only into a row of the same section kind. Add every section before handing the adapter to a
 * ListView: the ListView reads getViewTypeCount() only once.
 */
public class PresentationListAdapter extends BaseAdapter
{
    private static final String TAG = PresentationListAdapter.class.getSimpleName();
    private static final int TYPE_HEADER = 0;

    private final Context mContext;
    private final List<Section> mSections = new ArrayList<Section>();

    /**
     * A header title and the adapter for the rows beneath it.
     */
    private static class Section
    {
        final String title;
        final ListAdapter adapter;

        Section(String title, ListAdapter adapter)
        {
            this.title = title;
            this.adapter = adapter;
        }
    }

    public PresentationListAdapter(Context context)
    {
        mContext = context;
    }

    /**
     * Appends a section. Changes reported by the section's adapter are passed on to this adapter.
     *
     * @param title   header text; null shows an empty header
     * @param adapter the section's rows
     */
    public void addSection(String title, PresentationListItemAdapter adapter)
    {
        mSections.add(new Section(title, adapter));
        adapter.registerDataSetObserver(new DataSetObserver()
        {
            @Override
            public void onChanged()
            {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated()
            {
                notifyDataSetInvalidated();
            }
        });
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        int count = 0;
        for (Section section : mSections)
        {
            count += 1 + section.adapter.getCount();
        }
        return count;
    }

    /**
     * @return the section title for a header row, otherwise the row's item from its section
     */
    @Override
    public Object getItem(int position)
    {
        int[] at = locate(position);
        Section section = mSections.get(at[0]);
        return at[1] < 0 ? section.title : section.adapter.getItem(at[1]);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getViewTypeCount()
    {
        int count = 1;
        for (Section section : mSections)
        {
            count += section.adapter.getViewTypeCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position)
    {
        int[] at = locate(position);
        if (at[1] < 0)
        {
            return TYPE_HEADER;
        }
        int offset = 1;
        for (int i = 0; i < at[0]; i++)
        {
            offset += mSections.get(i).adapter.getViewTypeCount();
        }
        int type = mSections.get(at[0]).adapter.getItemViewType(at[1]);
        // IGNORE_ITEM_VIEW_TYPE (negative) is passed through unshifted.
        return type < 0 ? type : offset + type;
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        return false;
    }

    @Override
    public boolean isEnabled(int position)
    {
        int[] at = locate(position);
        return at[1] >= 0 && mSections.get(at[0]).adapter.isEnabled(at[1]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        int[] at = locate(position);
        Section section = mSections.get(at[0]);
        if (at[1] >= 0)
        {
            return section.adapter.getView(at[1], convertView, parent);
        }

        // Only header rows are recycled into header rows, so a convertView here is a header.
        TextView header = (TextView) convertView;
        if (header == null)
        {
            header = new TextView(mContext);
            int padH = MathHelper.dpToPx(16);
            int padV = MathHelper.dpToPx(8);
            header.setPadding(padH, padV, padH, padV);
            header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            header.setTypeface(Typeface.DEFAULT_BOLD);
            header.setTextColor(0xff6a9f37);
            header.setBackgroundColor(0xffeeeeee);
        }
        header.setText(section.title);
        return header;
    }

    /**
     * Maps a list position to {section index, position within the section}, where -1 stands for
     * the section's header row.
     */
    private int[] locate(int position)
    {
        int remaining = position;
        for (int i = 0; i < mSections.size(); i++)
        {
            int size = 1 + mSections.get(i).adapter.getCount();
            if (remaining < size)
            {
                return new int[] {i, remaining - 1};
            }
            remaining -= size;
        }
        throw new IndexOutOfBoundsException("position " + position + " of " + getCount());
    }
}
