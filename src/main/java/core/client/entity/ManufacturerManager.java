/*
 * Manufacturer manager with no members beyond BaseManufacturerManager's.
 */
package core.client.entity;

import core.client.entity.base.BaseManufacturerManager;

public class ManufacturerManager extends BaseManufacturerManager {

	
	public ManufacturerManager(){
		super();
	}
}
