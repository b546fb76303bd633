/*
 * Participant manager whose only member is a constructor; everything else comes from
 * BaseFulfillmentRequestParticipantManager.
 */
package core.client.entity;

import core.client.entity.base.BaseFulfillmentRequestParticipantManager;

public class FulfillmentRequestParticipantManager extends BaseFulfillmentRequestParticipantManager {

	
	public FulfillmentRequestParticipantManager(){
		super();
	}
	
	
}
