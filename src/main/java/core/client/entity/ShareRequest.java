package core.client.entity;

import core.client.entity.base.BaseShareRequest;

/**
 * ShareRequest
 */
public class ShareRequest extends BaseShareRequest
{
}
