/*
 * Message manager that only inherits BaseMessageManager.
 */
package core.client.entity;

import core.client.entity.base.BaseMessageManager;

public class MessageManager extends BaseMessageManager {

	public MessageManager() {
		super();
	}
	
}
