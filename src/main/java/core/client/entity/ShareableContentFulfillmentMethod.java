package core.client.entity;

import core.client.entity.base.BaseShareableContentFulfillmentMethod;

/**
 * ShareableContentFulfillmentMethod
 */
public class ShareableContentFulfillmentMethod extends BaseShareableContentFulfillmentMethod {
}
