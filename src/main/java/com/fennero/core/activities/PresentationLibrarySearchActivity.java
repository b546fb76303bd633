package com.fennero.core.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

import com.fennero.core.R;
import com.fennero.core.helpers.LocalizeHelper;
import com.fennero.core.ui.PresentationListAdapter;
import com.fennero.core.ui.PresentationTabBar;
import com.fennero.core.utils.ITLog;

import core.client.entity.Presentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Search tab: the library's presentations whose name, short description or description contain
 * every word of the query. The query comes from the action bar's SearchView on submit, or from
 * an ACTION_SEARCH intent (SearchManager.QUERY) when this activity is the searchable one.
 */
public class PresentationLibrarySearchActivity extends PresentationLibraryTabActivity
{
    private static final String TAG = PresentationLibrarySearchActivity.class.getSimpleName();
    private static final String STATE_QUERY = "query";

    private String mQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
        {
            mQuery = savedInstanceState.getString(STATE_QUERY);
        }
        else
        {
            readSearchIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        setIntent(intent);
        if (readSearchIntent(intent))
        {
            refreshList();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_QUERY, mQuery);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.presentation_library_actions, menu);
        MenuItem item = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) item.getActionView();
        if (searchView != null)
        {
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
            {
                @Override
                public boolean onQueryTextSubmit(String query)
                {
                    search(query);
                    searchView.clearFocus();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText)
                {
                    return false;
                }
            });
            // This tab is the search, so its field starts open with the current query.
            item.expandActionView();
            if (mQuery != null)
            {
                searchView.setQuery(mQuery, false);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Runs a search and shows its results.
     *
     * @param query words to look for; null or blank empties the list
     */
    public void search(String query)
    {
        ITLog.d(TAG, "search: " + query);
        mQuery = query;
        refreshList();
    }

    @Override
    protected String getTabName()
    {
        return PresentationTabBar.TAB_SEARCH;
    }

    @Override
    protected int getTabTitleRes()
    {
        return R.array.l_label_pres_library_search;
    }

    @Override
    protected int getTabIconRes()
    {
        return R.drawable.ic_tab_search;
    }

    @Override
    protected void fillList(PresentationListAdapter adapter)
    {
        List<LibraryRow> rows = new ArrayList<LibraryRow>();
        String[] words = mQuery == null ? new String[0]
                : mQuery.trim().toLowerCase(Locale.getDefault()).split("\\s+");
        if (words.length > 0 && words[0].length() > 0)
        {
            for (Presentation p : loadLibraryPresentations())
            {
                if (matches(p, words))
                {
                    rows.add(new LibraryRow(p));
                }
            }
        }
        addSection(adapter, LocalizeHelper.getString(R.array.l_label_pres_library_search), rows);
    }

    /**
     * @return true when every word occurs in the name, short description or description
     */
    private static boolean matches(Presentation p, String[] words)
    {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[] {p.name, p.shortDescription, p.description})
        {
            if (part != null)
            {
                sb.append(part).append('\n');
            }
        }
        String text = sb.toString().toLowerCase(Locale.getDefault());
        for (String word : words)
        {
            if (!text.contains(word))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Takes the query of an ACTION_SEARCH intent.
     *
     * @return true when the intent carried a search
     */
    private boolean readSearchIntent(Intent intent)
    {
        if (intent != null && Intent.ACTION_SEARCH.equals(intent.getAction()))
        {
            mQuery = intent.getStringExtra(SearchManager.QUERY);
            return true;
        }
        return false;
    }
}
