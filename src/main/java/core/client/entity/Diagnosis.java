/*
 * Diagnosis entity that only inherits what BaseDiagnosis defines, adding nothing.
 */
package core.client.entity;

import core.client.entity.base.BaseDiagnosis;

public class Diagnosis  extends BaseDiagnosis{

	public Diagnosis() {
		super();
	}
	
}
