package core.client.entity;

import core.client.entity.base.BaseProduct;

/** Product class which sits on top of the base product.
 */
public class Product extends BaseProduct
{

}
