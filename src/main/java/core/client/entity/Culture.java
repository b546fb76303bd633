/*
 * Extends BaseCulture with one extra public field, displayName, declared here.
 */
package core.client.entity;

import core.client.entity.base.BaseCulture;

public class Culture extends BaseCulture {
	
	public String displayName;

}
