package core.client.entity;

import core.client.entity.base.BaseSampleLimitManager;

/** SampleLimitManager class which sits on top of the base sample limit manager.
 */
public class SampleLimitManager extends BaseSampleLimitManager
{
	
}
