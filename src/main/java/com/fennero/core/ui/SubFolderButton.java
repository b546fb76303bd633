/*
 * Describes one sub-folder button and wires a view's clicks to a callback that receives the
 * sub-folder id.
 */
package com.fennero.core.ui;

import android.view.View;

import com.fennero.core.Interfaces.ICallback;

public class SubFolderButton
{
    public String       subFolderId;
    public String       title = null;
    public String       thumbPath = null;
    public String       thumbDocId = null;
    public ICallback    onClickCallback = null;

    /**
     * The callback and id are read when the click happens, so they may be set after init. With no
     * callback set, clicks do nothing.
     */
    public void init(View clickable)
    {
        clickable.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (onClickCallback != null)
                    onClickCallback.invoke(null, subFolderId);
            }
        });
    }


}
