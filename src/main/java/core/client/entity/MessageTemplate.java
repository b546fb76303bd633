/*
 * Message template entity that adds nothing to BaseMessageTemplate.
 */
package core.client.entity;

import core.client.entity.base.BaseMessageTemplate;

public class MessageTemplate extends BaseMessageTemplate {

	  public MessageTemplate() {
           super();
       }
	
}
