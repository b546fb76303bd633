/*
 * Note entity; every member comes from BaseNote.
 */
package core.client.entity;

import core.client.entity.base.BaseNote;

public class Note  extends BaseNote {

	public Note(){
		super();
	}
	

}
