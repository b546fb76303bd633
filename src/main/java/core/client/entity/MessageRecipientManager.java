/*
 * Message recipient manager; every member is inherited from BaseMessageRecipientManager.
 */
package core.client.entity;

import core.client.entity.base.BaseMessageRecipientManager;

public class MessageRecipientManager extends BaseMessageRecipientManager{

	public MessageRecipientManager() {
		super();
	}
}
