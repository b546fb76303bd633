package core.client.entity;

import core.client.entity.base.BaseShareRequestItem;

/**
 * ShareRequestItem
 */
public class ShareRequestItem extends BaseShareRequestItem
{
}
