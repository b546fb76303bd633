package core.client.entity;

import core.client.entity.base.BaseSampleRequestItem;

/** SampleRequestItem class which sits on top of the base sample request item.
 */
public class SampleRequestItem extends BaseSampleRequestItem
{

}
