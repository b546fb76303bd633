package core.client.entity;

import core.client.entity.base.BaseProductPresentationManager;

/** ProductPresentationManager class which sits on top of the base product presentation manager.
 */
public class ProductPresentationManager extends BaseProductPresentationManager
{
	
}
