/*
 * Holds two fixed identifier strings as public constants, compared by callers with String.equals.
 */
package core.client.common.enumeration;

public class Soner {

	public static final String C1 = "812F1F12-92D0-4CC5-9DBA-69CB802F5F6A";
	public static final String V1 = "85536D1A-A523-E211-9B1E-005056B77599";
}
