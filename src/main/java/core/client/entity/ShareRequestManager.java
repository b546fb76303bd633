package core.client.entity;

import core.client.entity.base.BaseShareRequestManager;

/**
 * ShareRequestManager class
 */
public class ShareRequestManager extends BaseShareRequestManager
{
}
