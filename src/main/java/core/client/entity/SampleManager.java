package core.client.entity;

import core.client.entity.base.BaseSampleManager;

/** SampleManager class which sits on top of the base sample manager.
 */
public class SampleManager extends BaseSampleManager
{
	
}
