package core.client.entity;

import core.client.entity.base.BaseSampleRequest;

/** SampleRequest class which sits on top of the base sample request.
 */
public class SampleRequest extends BaseSampleRequest
{

}
