package core.client.entity;

import core.client.entity.base.BaseProviderSpecialtyManager;

/** ProviderSpecialtyManager class which sits on top of the base provider specialty manager.
 */
public class ProviderSpecialtyManager extends BaseProviderSpecialtyManager
{
	
}
