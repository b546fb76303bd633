package com.fennero.core.activities;

import com.fennero.core.helpers.LocalizeHelper;
import com.fennero.core.ui.PresentationListAdapter;
import com.fennero.core.user.UserSession;

import core.client.entity.Bookmark;
import core.client.entity.BookmarkManager;
import core.client.entity.Presentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared part of the bookmarks and favorites tabs: active Bookmark rows of the session database,
 * in sequence order. A row shows the bookmark's name over its presentation's name, and its
 * buttons act on that presentation; bookmarks whose presentation cannot be read are left out.
 */
public abstract class PresentationLibraryBookmarkListActivity extends PresentationLibraryTabActivity
{
    private static final String TAG = PresentationLibraryBookmarkListActivity.class.getSimpleName();

    /** @return true to list only the bookmarks marked favourite */
    protected abstract boolean favoritesOnly();

    @Override
    protected void fillList(PresentationListAdapter adapter)
    {
        String query = "SELECT * FROM Bookmark WHERE active_ind=1"
                + (favoritesOnly() ? " AND favorite_ind=1" : "")
                + " ORDER BY sequence ASC, name ASC";
        List<Bookmark> bookmarks = new BookmarkManager().readAll(Bookmark.class, query,
                UserSession.getInstance().getDatabase());

        List<LibraryRow> rows = new ArrayList<LibraryRow>();
        Map<String, Presentation> presentations = new HashMap<String, Presentation>();
        if (bookmarks != null)
        {
            for (Bookmark bookmark : bookmarks)
            {
                if (bookmark == null || bookmark.presentationId == null)
                {
                    continue;
                }
                Presentation p = presentations.get(bookmark.presentationId);
                if (p == null)
                {
                    p = new Presentation(bookmark.presentationId);
                    if (!p.exists() || !p.isActive)
                    {
                        continue;
                    }
                    presentations.put(bookmark.presentationId, p);
                }
                String title = bookmark.name != null ? bookmark.name : p.name;
                rows.add(new LibraryRow(p, title, p.name));
            }
        }
        addSection(adapter, LocalizeHelper.getString(getTabTitleRes()), rows);
    }
}
