/*
 * Email address manager that adds nothing to BaseEmailAddressManager's inherited members.
 */
package core.client.entity;

import core.client.entity.base.BaseEmailAddressManager;

public class EmailAddressManager extends BaseEmailAddressManager{

	
	public EmailAddressManager(){
		super();
	}
}
