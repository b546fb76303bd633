/*
 * Measure activity record; it adds nothing to BaseMeasureActivity.
 */
package core.client.entity;

import core.client.entity.base.BaseMeasureActivity;

public class MeasureActivity  extends BaseMeasureActivity {
	
	public MeasureActivity(){
		super();
	}
}
