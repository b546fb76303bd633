/*
 * Fulfillment request manager that adds nothing to BaseFulfillmentRequestManager.
 */
package core.client.entity;

import core.client.entity.base.BaseFulfillmentRequestManager;

public class FulfillmentRequestManager extends BaseFulfillmentRequestManager{

	
	public FulfillmentRequestManager(){
		super();
	}
}
