package core.client.entity;

import core.client.entity.base.BaseSampleLimit;

/** SampleLimit class which sits on top of the base sample limit.
 */
public class SampleLimit extends BaseSampleLimit
{

}
