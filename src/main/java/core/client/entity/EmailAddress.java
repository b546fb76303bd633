/*
 * Email address entity; all state and behaviour come from BaseEmailAddress.
 */
package core.client.entity;

import core.client.entity.base.BaseEmailAddress;

public class EmailAddress extends BaseEmailAddress {

	
	public EmailAddress(){
		super();
	}
}
