/*
 * Fulfillment request entity; it inherits everything from BaseFulfillmentRequest.
 */
package core.client.entity;

import core.client.entity.base.BaseFulfillmentRequest;

public class FulfillmentRequest  extends BaseFulfillmentRequest{

	
	public FulfillmentRequest(){
		super();
	}
}
