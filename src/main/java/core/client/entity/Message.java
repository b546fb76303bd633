/*
 * Message entity; all members come from BaseMessage.
 */
package core.client.entity;

import core.client.entity.base.BaseMessage;

public class Message extends BaseMessage {

	  public Message() {
          super();
      }

}
