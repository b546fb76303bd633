/*
 * Fills the updates tab with the library's presentations whose state is UPDATE. The base class
 * gathers them across folders, without inactive, expired, WIRE or duplicate entries, and lays out
 * the rows; this class only filters them.
 */
package com.fennero.core.activities;

import com.fennero.core.R;
import com.fennero.core.helpers.LocalizeHelper;
import com.fennero.core.ui.PresentationListAdapter;
import com.fennero.core.ui.PresentationTabBar;

import core.client.entity.Presentation;

import java.util.ArrayList;
import java.util.List;

/**
 * Updates tab: the library's presentations that have a newer version to download (state UPDATE),
 * each with an Update button.
 */
public class PresentationLibraryUpdatesActivity extends PresentationLibraryTabActivity
{
    private static final String TAG = PresentationLibraryUpdatesActivity.class.getSimpleName();

    @Override
    protected String getTabName()
    {
        return PresentationTabBar.TAB_UPDATES;
    }

    @Override
    protected int getTabTitleRes()
    {
        return R.array.l_updates;
    }

    @Override
    protected int getTabIconRes()
    {
        return R.drawable.ic_tab_updates;
    }

    @Override
    protected void fillList(PresentationListAdapter adapter)
    {
        List<LibraryRow> rows = new ArrayList<LibraryRow>();
        for (Presentation p : loadLibraryPresentations())
        {
            // The state is read again on each rebuild, which runs on every start of the screen.
            if (p.getPresentationState() == Presentation.IT_PRESENTATION_STATE_UPDATE)
            {
                rows.add(new LibraryRow(p));
            }
        }
        // The section is added even when no row matched, so the tab shows its title over an empty
        // list.
        addSection(adapter, LocalizeHelper.getString(R.array.l_updates), rows);
    }
}
