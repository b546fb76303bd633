/*
 * Message template manager with only inherited members from BaseMessageTemplateManager.
 */
package core.client.entity;

import core.client.entity.base.BaseMessageTemplateManager;

public class MessageTemplateManager extends BaseMessageTemplateManager {

	public MessageTemplateManager() {
		super();
	}
}
