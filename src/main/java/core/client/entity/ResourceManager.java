package core.client.entity;

import core.client.entity.base.BaseResourceManager;

/** ResourceManager class which sits on top of the base resource manager.
 */
public class ResourceManager extends BaseResourceManager
{
	
}
