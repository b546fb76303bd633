package core.client.entity;

import core.client.entity.base.BaseRepresentativeManager;

/** RepresentativeManager class which sits on top of the base representative manager.
 */
public class RepresentativeManager extends BaseRepresentativeManager
{
	
}
