package core.client.entity;

import core.client.entity.base.BaseProductPresentation;

/** ProductPresentation class which sits on top of the base product presentation.
 */
public class ProductPresentation extends BaseProductPresentation {

}
