/*
 * Fulfillment request participant record; all members come from BaseFulfillmentRequestParticipant.
 */
package core.client.entity;

import core.client.entity.base.BaseFulfillmentRequestParticipant;

public class FulfillmentRequestParticipant  extends BaseFulfillmentRequestParticipant{

	
	public FulfillmentRequestParticipant(){
		super();
	}
}
