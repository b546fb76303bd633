package core.client.entity;

import core.client.entity.base.BaseSampleRequestManager;

/** SampleRequestManager class which sits on top of the base sample request manager.
 */
public class SampleRequestManager extends BaseSampleRequestManager
{

}
