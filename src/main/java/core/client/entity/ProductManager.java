package core.client.entity;

import core.client.entity.base.BaseProductManager;

/** ProductManager class which sits on top of the base product manager.
 */
public class ProductManager extends BaseProductManager
{
	
}
