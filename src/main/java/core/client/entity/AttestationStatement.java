/*
 * Declares no members; everything is inherited from BaseAttestationStatement unchanged.
 */
package core.client.entity;

import core.client.entity.base.BaseAttestationStatement;

public class AttestationStatement extends BaseAttestationStatement {

	
}
