/*
 * Folder entity; all fields and methods come from BaseFolder.
 */
package core.client.entity;

import core.client.entity.base.BaseFolder;

public class Folder  extends BaseFolder{

	public Folder(){
		super();
	}
	
}
