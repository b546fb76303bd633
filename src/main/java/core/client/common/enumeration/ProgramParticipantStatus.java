/*
 * Declares no constants, so it supplies no status values to callers.
 */
package core.client.common.enumeration;

public class ProgramParticipantStatus {
}
