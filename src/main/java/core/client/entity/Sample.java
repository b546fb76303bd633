package core.client.entity;

import core.client.entity.base.BaseSample;

/** Sample class which sits on top of the base sample.
 */
public class Sample extends BaseSample
{

}
