/*
 * Four reason identifier strings, including NONE and UNKNOWN_ERROR, as public constants; matching
 * them takes equals, which is case-sensitive.
 */
package core.client.common.enumeration;

public class ProcessTokenStatusReason {
	public static final String NONE = "364EB9CA-D437-E111-9026-70F1A19B7AE7";
	public static final String UNKNOWN_ERROR = "B033D9D3-D437-E111-9026-70F1A19B7AE7";
	public static final String HANDLER_CREATION_FAILED = "12FDB8DE-D437-E111-9026-70F1A19B7AE7";
	public static final String HANDLER_EXECUTION_FAILED = "0BABE3E4-D437-E111-9026-70F1A19B7AE7";


}
