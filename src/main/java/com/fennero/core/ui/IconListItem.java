package com.fennero.core.ui;

/**
 * One row of the navigation drawer: an icon drawable and a title. NavDrawerListAdapter shows both
 * and tags the row with the lower-cased title.
 */
public class IconListItem
{
    private final int mIcon;
    private final String mTitle;

    /**
     * @param icon  drawable resource id of the row icon
     * @param title text shown next to the icon
     */
    public IconListItem(int icon, String title)
    {
        mIcon = icon;
        mTitle = title;
    }

    /**
     * @return the drawable resource id of the icon
     */
    public int getIcon()
    {
        return mIcon;
    }

    /**
     * @return the row title
     */
    public String getTitle()
    {
        return mTitle;
    }
}
