/*
 * Diagnosis manager with no members beyond those of BaseDiagnosisManager.
 */
package core.client.entity;

import core.client.entity.base.BaseDiagnosisManager;

public class DiagnosisManager  extends BaseDiagnosisManager {
	
	public DiagnosisManager() {
		super();
	}
	
	
}
