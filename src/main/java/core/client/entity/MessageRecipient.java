/*
 * Message recipient record with nothing beyond BaseMessageRecipient's members.
 */
package core.client.entity;

import core.client.entity.base.BaseMessageRecipient;

public class MessageRecipient extends BaseMessageRecipient {

	  public MessageRecipient() {
          super();
      }
}
