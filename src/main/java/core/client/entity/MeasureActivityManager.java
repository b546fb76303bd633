/*
 * Measure activity manager; every member comes from BaseMeasureActivityManager.
 */
package core.client.entity;

import core.client.entity.base.BaseMeasureActivityManager;

public class MeasureActivityManager extends BaseMeasureActivityManager{
	
	public MeasureActivityManager(){
		super();
	}

}
