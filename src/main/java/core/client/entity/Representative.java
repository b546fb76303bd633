package core.client.entity;

import core.client.entity.base.BaseRepresentative;

/** Representative class which sits on top of the base representative.
 */
public class Representative extends BaseRepresentative
{
	
}
