/*
 * Holds one library filter's id, tag type, display text and all-items flag behind accessors.
 * LibraryManager.getPresetationById reads only the tag type, and filters presentations when it is
 * non-null.
 */
package com.fennero.core.serviceclient;

public class LibraryFilterItem
{
	private String mLibraryFilterId;
	private String mTagType;
	private String mDisplayText;
	private boolean mIsAllFilter;


	public String getLibraryFilterId()
	{
		return mLibraryFilterId;
	}

	public void setLibraryFilterId(String mLibraryFilterId)
	{
		this.mLibraryFilterId = mLibraryFilterId;
	}

	public String getTagType()
	{
		return mTagType;
	}

	public void setTagType(String mTagType)
	{
		this.mTagType = mTagType;
	}

	public String getDisplayText()
	{
		return mDisplayText;
	}

	public void setmDisplayText(String mDisplayText)
	{
		this.mDisplayText = mDisplayText;
	}

	public boolean ismIsAllFilter()
	{
		return mIsAllFilter;
	}

	public void setmIsAllFilter(boolean mIsAllFilter)
	{
		this.mIsAllFilter = mIsAllFilter;
	}
}
