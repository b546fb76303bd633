/*
 * Configures the bookmarks tab: the base classes build the list, and this class only picks the tab
 * bar entry, title, icon and no favourite filter.
 */
package com.fennero.core.activities;

import com.fennero.core.R;
import com.fennero.core.ui.PresentationTabBar;

/**
 * Bookmarks tab: the user's bookmarks, each row opening (or first downloading) its presentation.
 */
public class PresentationLibraryBookmarksActivity extends PresentationLibraryBookmarkListActivity
{
    private static final String TAG = PresentationLibraryBookmarksActivity.class.getSimpleName();

    @Override
    protected String getTabName()
    {
        return PresentationTabBar.TAB_BOOKMARKS;
    }

    @Override
    protected int getTabTitleRes()
    {
        return R.array.l_bookmarks;
    }

    @Override
    protected int getTabIconRes()
    {
        return R.drawable.ic_tab_bookmarks;
    }

    @Override
    protected boolean favoritesOnly()
    {
        // False keeps the query to active_ind=1, so favourites show here as well.
        return false;
    }
}
