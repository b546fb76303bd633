/*
 * Measure entity that only inherits the members of BaseMeasure.
 */
package core.client.entity;

import core.client.entity.base.BaseMeasure;

public class Measure extends BaseMeasure  {
	
	
	public Measure(){
		super();
	}
}
