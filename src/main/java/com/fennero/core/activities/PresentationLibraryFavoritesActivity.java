/*
 * Configures the favourites tab on the shared bookmark list: the same rows as the bookmarks tab,
 * limited to favourites.
 */
package com.fennero.core.activities;

import com.fennero.core.R;
import com.fennero.core.ui.PresentationTabBar;

/**
 * Favorites tab: the user's bookmarks marked as favourite.
 */
public class PresentationLibraryFavoritesActivity extends PresentationLibraryBookmarkListActivity
{
    private static final String TAG = PresentationLibraryFavoritesActivity.class.getSimpleName();

    @Override
    protected String getTabName()
    {
        return PresentationTabBar.TAB_FAVORITES;
    }

    @Override
    protected int getTabTitleRes()
    {
        return R.array.l_favorites;
    }

    @Override
    protected int getTabIconRes()
    {
        return R.drawable.ic_tab_favorites;
    }

    @Override
    protected boolean favoritesOnly()
    {
        // True adds favorite_ind=1 to the base query, so only bookmarks marked favourite are
        // listed, still ordered by sequence, then name.
        return true;
    }
}
