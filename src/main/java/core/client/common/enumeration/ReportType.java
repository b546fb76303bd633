package core.client.common.enumeration;

public class ReportType {
	/**
	 * The only report type value this class declares.
	 */
	public static final String SSRS = "FBFEFF07-1BEB-E211-AFDE-005056B77599";

}
