/*
 * Manufacturer entity; all state and behaviour come from BaseManufacturer.
 */
package core.client.entity;

import core.client.entity.base.BaseManufacturer;

public class Manufacturer  extends BaseManufacturer{
	
	public Manufacturer(){
		super();
	}
}
