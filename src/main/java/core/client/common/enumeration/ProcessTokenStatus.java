/*
 * Names six process token status identifiers, QUEUED through CANCELED, as String constants; values
 * coming from outside must be matched with equals, not ==.
 */
package core.client.common.enumeration;

public class ProcessTokenStatus {
	public static final String QUEUED = "FF592A8E-D437-E111-9026-70F1A19B7AE7";
	public static final String PROCESSING = "E97E0F97-D437-E111-9026-70F1A19B7AE7";
	public static final String COMPLETED = "0E80B8AA-D437-E111-9026-70F1A19B7AE7";
	public static final String COMPLETED_WITH_FAILURES = "27D799AD-FBA5-4DCE-B3DD-FC373B736DC6";
	public static final String FAILED = "916B3FB2-D437-E111-9026-70F1A19B7AE7";
	public static final String CANCELED = "679DA4B9-D437-E111-9026-70F1A19B7AE7";


}
