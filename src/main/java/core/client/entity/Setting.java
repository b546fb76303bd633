/*
 * Setting entity on top of BaseSetting, constructible empty or with a known id.
 */
package core.client.entity;

import core.client.entity.base.BaseSetting;

public class Setting extends BaseSetting
{
	public Setting()
	{
		super();
	}
	
	/**
	 * Only stores the id; it does not load the record from the database.
	 */
	public Setting(String settingId)
	{
		this.settingId = settingId;
	}
}
