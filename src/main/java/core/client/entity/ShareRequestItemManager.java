package core.client.entity;

import core.client.entity.base.BaseShareRequestItemManager;

/**
 * ShareRequestItemManager class
 */
public class ShareRequestItemManager extends BaseShareRequestItemManager
{
}
