/*
 * Groups a folder with the list of buttons shown in its bar.
 */
package com.fennero.core.ui;

import core.client.entity.Folder;

import java.util.ArrayList;
import java.util.List;

public class SubFolderBar
{
    public Folder    folder  = null;
    public List<SubFolderButton> buttons = new ArrayList<>();

    public SubFolderBar()
    {

    }
}
