package core.client.entity;

import core.client.entity.base.BaseShareableContentFulfillmentMethodManager;

/**
 * ShareableContentFulfillmentMethodManager class
 */
public class ShareableContentFulfillmentMethodManager extends BaseShareableContentFulfillmentMethodManager
{
}
