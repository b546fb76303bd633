/*
 * Adds nothing of its own; all behaviour comes from BaseAttestationStatementManager.
 */
package core.client.entity;

import core.client.entity.base.BaseAttestationStatementManager;

public class AttestationStatementManager extends BaseAttestationStatementManager {

	
}
