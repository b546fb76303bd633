package core.client.entity;

import core.client.entity.base.BaseUserApplicationViewManager;

/**
 * UserApplicationViewManager class
 */
public class UserApplicationViewManager extends BaseUserApplicationViewManager
{
}
