/*
 * Note manager that only inherits what BaseNoteManager defines.
 */
package core.client.entity;

import core.client.entity.base.BaseNoteManager;

public class NoteManager extends BaseNoteManager {

	public NoteManager(){
		super();
	}
	
}
