/*
 * Pages through a list of folders, one library fragment per folder, with each folder's name as its
 * page title. The page count and each page come straight from the list's size and positions. As a
 * state-saving pager adapter, it may destroy fragments that go off screen and later rebuild them
 * through getItem.
 */
package com.fennero.core.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.fennero.core.fragments.PresentationLibraryClientFragment;

import core.client.entity.Folder;

import java.util.List;

public class ScreenSlidePagerAdapter  extends FragmentStatePagerAdapter
{
//-- private members ------------------------------------------------------
    private List<Folder>    Folders;
    private Activity        ActivityRef;

    public ScreenSlidePagerAdapter(FragmentManager fm, List<Folder> folders, Activity activity)
    {
        super(fm);
        Folders =               folders;
        ActivityRef =   activity;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        super.destroyItem(container, position, object);
    }


    /**
     * Creates a new fragment for the folder at this position and passes the host activity along.
     */
    @Override
    public Fragment getItem(int position)
    {
        return PresentationLibraryClientFragment.newInstance(Folders.get(position), ActivityRef);
    }

    @Override
    public CharSequence getPageTitle (int position)
    {
        return Folders.get(position).name;
    }

    @Override
    public int getCount()
    {
        return Folders.size();
    }

}
