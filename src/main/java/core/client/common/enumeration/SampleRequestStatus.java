/*
 * Four sample request status identifiers; ShareRequestStatus uses different strings for the same
 * four names, so the two sets never match.
 */
package core.client.common.enumeration;

public class SampleRequestStatus {
	public static final String NEW = "587D098B-2986-4DF7-BE4E-125B22C0E50C";
	public static final String SUBMITTED = "FBC90AA0-665A-45DE-9945-91EB1F32C4BD";
	public static final String FAILED = "4D4F957E-6BB2-4955-ACD7-824049FE1884";
	public static final String COMPLETED = "5C92BCDB-6DF8-4F36-983B-152FD27B37B0";
}
