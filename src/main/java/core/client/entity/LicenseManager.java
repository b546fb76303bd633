/*
 * License manager that only inherits from BaseLicenseManager.
 */
package core.client.entity;

import core.client.entity.base.BaseLicenseManager;

public class LicenseManager extends BaseLicenseManager {
	

	public LicenseManager(){
		super();
	}

}
