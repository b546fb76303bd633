package core.client.entity;

import core.client.entity.base.BaseShareableContentManager;

/**
 * ShareableContentManager class
 */
public class ShareableContentManager extends BaseShareableContentManager
{
}
