/*
 * Declares no fields or methods, so it offers no identifier constants.
 */
package core.client.common.enumeration;

public class TherapeuticArea {
}
