/*
 * Builds the presentation library's tab navigation and switches between its activities. create()
 * filters the resource-defined tab list by feature settings into enabledTabs. On tablets it then
 * inflates a row of buttons into the activity's tab_bar layout; on phones it only fills in each
 * tab's text and icon, which onPrepareOptionsMenu later shows as an action bar drop-down list. A
 * click from either path becomes a tab name, then an activity class, and that activity replaces
 * the current one, unless a click callback was given or the class is the current one. enabledTabs
 * is read by almost every method, so create() must run first.
 */
package com.fennero.core.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennero.core.Interfaces.ICallback;
import com.fennero.core.R;
import com.fennero.core.activities.PresentationLibraryBookmarksActivity;
import com.fennero.core.activities.PresentationLibraryBrowseActivity;
import com.fennero.core.activities.PresentationLibraryFavoritesActivity;
import com.fennero.core.activities.PresentationLibrarySearchActivity;
import com.fennero.core.activities.PresentationLibraryUpdatesActivity;
import com.fennero.core.helpers.DeviceHelper;
import com.fennero.core.helpers.LocalizeHelper;
import com.fennero.core.helpers.MathHelper;
import com.fennero.core.singletons.CApplication;

import core.client.entity.SettingManager;

import java.util.ArrayList;
import java.util.List;

public class PresentationTabBar
{
    /**
     * Tab names, matched against the entries of TABS and mapped to activity classes by
     * getClickedClass and getClickedClassName.
     */
    public static final String TAB_BROWSE = "browse";
    public static final String TAB_UPDATES = "updates";
    public static final String TAB_BOOKMARKS = "bookmarks";
    public static final String TAB_FAVORITES = "favorites";
    public static final String TAB_SEARCH = "search";
    public static final String TAB_SOCIAL = "social";
    /**
     * Read once when the class loads. Its order sets the order of the tabs, and create() drops any
     * entry that matches none of the constants above.
     */
    public static final String[] TABS  = CApplication.getInstance().getResStringArray(R.array.presentation_library_tab_bar);


    /**
     * Host activity: its tab_bar view, inflater and class are used, and it is finished when
     * another tab is opened.
     */
    private Activity    mActivity = null;
    // skips the navigation callback fired while the action bar list is being set up
    private boolean     mFiredInit;


    /**
     * When set, tablet button clicks go to this callback instead of opening a tab's activity.
     */
    ICallback mOnClickCallback = null;
//-- public part----------------------------------------------------------
    public List<TabItem>   enabledTabs;
    /**
     * Position in enabledTabs, not in TABS, of the tab drawn highlighted on tablets, so disabled
     * tabs shift which tab a given index means.
     */
    public int             SelectedTabIndex = 0;
    /**
     * Assigned only by createTablet, so it stays null on phones.
     */
    public LinearLayout    TabBarLayout = null;

    public PresentationTabBar(Activity activity, int selectedIndex, ICallback onClickCallback)
    {
        mActivity = activity;
        SelectedTabIndex = selectedIndex;
        mOnClickCallback = onClickCallback;
    }

    /**
     * Rebuilds enabledTabs from scratch, so a repeat call drops the earlier TabItems and their
     * view references.
     */
    public void create()
    {
        mFiredInit = false;
        enabledTabs = new ArrayList<TabItem>();
        for (int i = 0; i < TABS.length; i++)
        {
            String itemName = TABS[i];

            // Browse and updates are always kept. Every other tab is kept only when its own
            // feature or visibility setting is on.
            if (itemName.equals(TAB_BROWSE) || itemName.equals(TAB_UPDATES))
                enabledTabs.add(new TabItem(itemName, null));
            else if (itemName.equals(TAB_BOOKMARKS) && SettingManager.isBookmarkFeatureEnabled())
                enabledTabs.add(new TabItem(itemName, null));
            else if (itemName.equals(TAB_FAVORITES) && SettingManager.isFavoritesFeatureEnabled())
                enabledTabs.add(new TabItem(itemName, null));
            else if (itemName.equals(TAB_SEARCH) && SettingManager.isLibraryAdvancedSearchEnabled())
                enabledTabs.add(new TabItem(itemName, null));
            else if (itemName.equals(TAB_SOCIAL) && SettingManager.isSocialViewVisible())
                enabledTabs.add(new TabItem(itemName, null));
        }

        if (DeviceHelper.isTablet())
            createTablet();
        else
            createPhone();
    }

    /**
     * Only sets text and icon on each TabItem. No views are made, so TabView stays null;
     * onPrepareOptionsMenu later reads the text.
     */
    private void createPhone()
    {
        String itemName;
        for (int i = 0; i < enabledTabs.size(); i++)
        {
            itemName = enabledTabs.get(i).Name;

            if (TAB_BROWSE.equals(itemName))
            {
                enabledTabs.get(i).text = LocalizeHelper.getString(R.array.l_browse);
                enabledTabs.get(i).icon = R.drawable.ic_tab_browse;
            }
            else if (TAB_UPDATES.equals(itemName))
            {
                enabledTabs.get(i).text = LocalizeHelper.getString(R.array.l_updates);
                enabledTabs.get(i).icon = R.drawable.ic_tab_updates;
            }
            else if (TAB_BOOKMARKS.equals(itemName))
            {
                enabledTabs.get(i).text = LocalizeHelper.getString(R.array.l_bookmarks);
                enabledTabs.get(i).icon = R.drawable.ic_tab_bookmarks;
            }
            else if (TAB_FAVORITES.equals(itemName))
            {
                enabledTabs.get(i).text = LocalizeHelper.getString(R.array.l_favorites);
                enabledTabs.get(i).icon = R.drawable.ic_tab_favorites;
            }
            else if (TAB_SEARCH.equals(itemName))
            {
                enabledTabs.get(i).text = LocalizeHelper.getString(R.array.l_label_pres_library_search);
                enabledTabs.get(i).icon = R.drawable.ic_tab_search;
            }
            else if (TAB_SOCIAL.equals(itemName))
            {
                enabledTabs.get(i).text = LocalizeHelper.getString(R.array.l_label_pres_library_social);
                enabledTabs.get(i).icon = R.drawable.ic_tab_social;
            }

        }
    }

    /**
     * Adds one button per enabled tab to the activity's tab_bar container and stores each button
     * in its TabItem, so later clicks can be matched back by reference.
     */
    private void createTablet()
    {
        TabBarLayout = (LinearLayout) mActivity.findViewById(R.id.tab_bar);
        // Clearing first keeps a repeated create() from stacking a second set of buttons.
        TabBarLayout.removeAllViews();
        String itemName;
        boolean addSep;

        String strBrowse = LocalizeHelper.getString(R.array.l_browse);
        String strUpdates = LocalizeHelper.getString(R.array.l_updates);
        String strBookmarks = LocalizeHelper.getString(R.array.l_bookmarks);
        String strFavorites = LocalizeHelper.getString(R.array.l_favorites);
        String strSearch = LocalizeHelper.getString(R.array.l_label_pres_library_search);
        String strSocial = LocalizeHelper.getString(R.array.l_label_pres_library_social);

        for (int i = 0; i < enabledTabs.size(); i++)
        {
            itemName = enabledTabs.get(i).Name;
            // Every tab except the first gets a separator before it, so n tabs produce n - 1
            // separators.
            if (i > 0)
                addSep = true;
            else
                addSep = false;
            if (TAB_BROWSE.equals(itemName))
            {
                enabledTabs.get(i).TabView = addTabBarBtn(i, addSep, R.drawable.ic_tab_browse, strBrowse);

            }
            else if (TAB_UPDATES.equals(itemName))
            {
                enabledTabs.get(i).TabView = addTabBarBtn(i, addSep, R.drawable.ic_tab_updates, strUpdates);
            }
            else if (TAB_BOOKMARKS.equals(itemName))
            {
                enabledTabs.get(i).TabView = addTabBarBtn(i, addSep, R.drawable.ic_tab_bookmarks, strBookmarks);
            }
            else if (TAB_FAVORITES.equals(itemName))
            {
                enabledTabs.get(i).TabView = addTabBarBtn(i, addSep, R.drawable.ic_tab_favorites, strFavorites);
            }
            else if (TAB_SEARCH.equals(itemName))
            {
                enabledTabs.get(i).TabView = addTabBarBtn(i, addSep, R.drawable.ic_tab_search, strSearch);
            }
            else if (TAB_SOCIAL.equals(itemName))
            {
                enabledTabs.get(i).TabView = addTabBarBtn(i, addSep, R.drawable.ic_tab_social, strSocial);
            }
        }
    }


    /**
     * Appends an optional separator and then one button to TabBarLayout, so TabBarLayout must
     * already be set. The caller stores the returned button as the tab's TabView.
     */
    protected View addTabBarBtn(int index, boolean addSeparator, int icon, String title)
    {
        LayoutInflater inflater = mActivity.getLayoutInflater();
        if (addSeparator)
        {
            View v = new View(mActivity);
            // The separator is 1 dp wide, spans the bar's height and has 5 dp margins above and
            // below.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MathHelper.dpToPx(1), LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, MathHelper.dpToPx(5), 0, MathHelper.dpToPx(5));
            v.setLayoutParams(params);
            v.setBackgroundColor(0xFFAAAAAA);
            TabBarLayout.addView(v);
        }
        // Inflated without a parent; the layout params set just below decide its size inside the
        // bar.
        LinearLayout btn = (LinearLayout) inflater.inflate(R.layout.presentation_library_tab_bar_btn, null);
        TextView btnText = (TextView) btn.findViewById(R.id.btn_text);
        ImageView btnIcon = (ImageView) btn.findViewById(R.id.left_image);
        // Zero width plus a weight of 1/n splits the space left after the fixed-width separators
        // equally; with 4 tabs each button gets weight 0.25.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (float)(1.0/(float)enabledTabs.size()));
        btn.setLayoutParams(params2);
        btnIcon.setImageResource(icon);
        btnText.setText(title);
        // The highlight is chosen only here, when the button is built, so changing
        // SelectedTabIndex afterwards does not recolor existing buttons.
        if (index == SelectedTabIndex)
        {
            btnIcon.setColorFilter(0xFF00AA00, PorterDuff.Mode.MULTIPLY);
            btnText.setTextColor(0xFFFFFFFF);
        }
        else
        {
            btnIcon.setColorFilter(0xFF666666, PorterDuff.Mode.SRC_IN);
            btnText.setTextColor(0xFF666666);
        }

        // The listener passes the button itself, which onClickTabItem(View) matches against each
        // TabView.
        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onClickTabItem(v);
            }
        });
        TabBarLayout.addView(btn);
        return btn;
    }

    /**
     * Gives every tab the unselected icon filter and text color that addTabBarBtn uses, reading
     * each TabItem's TabView as set by createTablet.
     */
    public void resetColors()
    {
        View    v;
        ImageView icon;
        TextView  text;

        for (int i = 0; i < enabledTabs.size(); i++)
        {
            v = enabledTabs.get(i).TabView;
            icon = (ImageView) v.findViewById(R.id.left_image);
            text = (TextView)  v.findViewById(R.id.btn_text);

            // The finds return null when the view lacks that child, so each recolor is applied
            // only if the child exists.
            if (text != null)
                text.setTextColor(0xFF666666);
            if (icon != null)
                icon.setColorFilter(0xFF666666, PorterDuff.Mode.SRC_IN);
        }
    }



    /**
     * On phones, puts a list drop-down in the action bar built from the tabs' text, so createPhone
     * must have run before this. With no menu, a tablet or no action bar, it does nothing.
     */
    public void onPrepareOptionsMenu(Menu menu, Activity activity)
    {
        if (menu != null && !DeviceHelper.isTablet() && activity.getActionBar() != null)
        {
            int selectedIndex = 0;
            // Tab name of the calling activity, or null when its class is not one of the mapped
            // tab activities.
            String className = getClickedClassName(activity.getClass());
            String[] strings = new String[enabledTabs.size()];
            for (int i = 0; i < enabledTabs.size(); ++i)
            {
                strings[i] = enabledTabs.get(i).text;

                // Selects the entry whose tab name equals the tab name of the current
                // activity. If no name matches, the first entry stays selected.
                if (enabledTabs.get(i).Name.equals(className))
                    selectedIndex = i ;
            }

            final PresentationLibrarySpinnerAdapter adapter = new PresentationLibrarySpinnerAdapter(activity, R.layout.spinner_pres_library, strings);
            adapter.mTitle = LocalizeHelper.getString(R.array.l_main_menu_view_controller_menu_items_library);
            activity.getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
            // Reset on every rebuild, so that the selection event caused by the setup calls below
            // is skipped again each time.
            mFiredInit = false;
            activity.getActionBar().setListNavigationCallbacks(adapter, new ActionBar.OnNavigationListener()
            {
                @Override
                public boolean onNavigationItemSelected(int itemPosition, long itemId)
                {
                    if (mFiredInit)
                        onClickTabItem(enabledTabs.get(itemPosition).Name);
                    mFiredInit = true;
                    return false;
                }
            });
            // Shows the current activity's tab as the selected list entry.
            activity.getActionBar().setSelectedNavigationItem(selectedIndex);
        }
    }


    /**
     * With a callback, passes null and the clicked view to it. Otherwise it finds the tab whose
     * view was clicked and opens that tab's activity.
     */
    public void onClickTabItem(View v)
    {
        if (mOnClickCallback != null)
            mOnClickCallback.invoke(null, v);
        else
        {
            Class c = getClickedClass(v);
            onClickTabItem(c);
        }
    }

    /**
     * Reached from the phone drop-down. On tablets a tab name alone does nothing.
     */
    public void onClickTabItem(String name)
    {
        if (!DeviceHelper.isTablet())
        {
            Class c = getClickedClass(name);
            onClickTabItem(c);
        }
    }

    /**
     * A null class, as for social or an unknown name, also does nothing. Finishing the current
     * activity means going back does not return to the old tab.
     */
    public void onClickTabItem(Class c)
    {
        // Another tab's activity replaces this one; the current tab does nothing.
        if (c != null && !c.getSimpleName().equals(mActivity.getClass().getSimpleName()))
        {
            mActivity.startActivity(new Intent(mActivity, c));
            mActivity.finish();
        }
    }

    /**
     * Maps an activity class to its tab name. Any other class, social included, yields null.
     */
    public String getClickedClassName(Class c)
    {
        String name = null;
        if (c == PresentationLibraryBrowseActivity.class)
            name = TAB_BROWSE;
        else if (c == PresentationLibraryUpdatesActivity.class)
            name = TAB_UPDATES;
        else if (c == PresentationLibraryBookmarksActivity.class)
            name = TAB_BOOKMARKS;
        else if (c == PresentationLibraryFavoritesActivity.class)
            name = TAB_FAVORITES;
        else if (c == PresentationLibrarySearchActivity.class)
            name = TAB_SEARCH;
        return name;
    }

    /**
     * The input is lowercased before it is compared with the lowercase constants, so "Browse" also
     * matches; name must not be null. Social and unknown names give null.
     */
    public Class getClickedClass(String name)
    {
        Class c = null;
        name = name.toLowerCase();
        if (TAB_BROWSE.equals(name))
            c = PresentationLibraryBrowseActivity.class;
        else if (TAB_UPDATES.equals(name))
            c = PresentationLibraryUpdatesActivity.class;
        else if (TAB_BOOKMARKS.equals(name))
            c = PresentationLibraryBookmarksActivity.class;
        else if (TAB_FAVORITES.equals(name))
            c = PresentationLibraryFavoritesActivity.class;
        else if (TAB_SEARCH.equals(name))
            c = PresentationLibrarySearchActivity.class;
        else if (TAB_SOCIAL.equals(name))
            c = null;
        return c;
    }

    /**
     * Finds the tab whose TabView is v by reference and maps its name to a class. It returns null
     * when no tab matches or when the class is the current activity's own.
     */
    public Class getClickedClass(View v)
    {
        Class c = null;
        String name = null;
        if (enabledTabs.size() > 0)
        {
            for (int i = 0; i < enabledTabs.size(); i++)
            {
                if (enabledTabs.get(i).TabView == v)
                {
                    name = enabledTabs.get(i).Name;
                    break;
                }
            }
        }
        if (name != null)
            c = getClickedClass(name);
        if (c == mActivity.getClass())
            c = null;
        return c;
    }

    /**
     * Same reference lookup as getClickedClass(View), but it returns the tab name, or null when no
     * TabView is v.
     */
    public String getClickedTabName(View v)
    {
        String name = null;

        if (enabledTabs.size() > 0)
        {
            for (int i = 0; i < enabledTabs.size(); i++)
            {
                if (enabledTabs.get(i).TabView == v)
                {
                    name = enabledTabs.get(i).Name;
                    break;
                }
            }
        }
        return name;
    }

    /**
     * Returns the position in enabledTabs of the tab whose view is v, or -1 when none matches; a
     * click on the third button gives 2.
     */
    public int getClickedTabIndex(View v)
    {
        int index = -1;

        if (enabledTabs.size() > 0)
        {
            for (int i = 0; i < enabledTabs.size(); i++)
            {
                if (enabledTabs.get(i).TabView == v)
                {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * One enabled tab. Name is always set; createTablet fills TabView, while createPhone fills
     * icon and text.
     */
    public static class TabItem
    {
        // public data ---------------------------------------------------------
        public String Name;
        public View TabView;
        public int icon;
        public String text;

        public TabItem(String name, View tabView)
        {
            Name = name;
            TabView = tabView;
            icon = 0;
            text = null;
        }
    }

}
