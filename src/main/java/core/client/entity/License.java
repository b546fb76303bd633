/*
 * License entity with nothing beyond the members of BaseLicense.
 */
package core.client.entity;

import core.client.entity.base.BaseLicense;

public class License extends BaseLicense{

	public License(){
		super();
	}
	
}
