package core.client.common.enumeration;

/**
 * AttestationStatementType enumeration
 */
public class AttestationStatementType {
}
