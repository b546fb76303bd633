package core.client.entity;

import core.client.entity.base.BaseResource;

/** Resource class which sits on top of the base resource.
 */
public class Resource extends BaseResource
{

}
