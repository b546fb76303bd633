package core.client.entity;

import core.client.entity.base.BaseSampleRequestItemManager;

/** SampleRequestItemManager class which sits on top of the base sample request item manager.
 */
public class SampleRequestItemManager extends BaseSampleRequestItemManager
{

}
