package core.client.entity;

import core.client.entity.base.BaseShareableContent;

/**
 * ShareableContent
 */
public class ShareableContent extends BaseShareableContent
{
}
