/*
 * Fifteen setting category identifier strings, one per area such as CLIENT, LOGGING or MESSAGING,
 * for use wherever a category is matched by String value.
 */
package core.client.common.enumeration;

/**
 * A class of String constants, not an enum, so nothing here lists the categories; code that needs
 * all fifteen must name each one itself, and a category added here reaches such code only once it
 * is named there as well.
 */
public class SettingCategory {
	public static final String CLIENT = "28101E70-A44B-4D5E-AB3C-141E136BE35E";
	public static final String FILE_WATCHER = "66030288-DEE0-493F-B736-46AEB115EE5A";
	public static final String REPORTING = "DB19E085-FDEE-E211-AFDE-005056B77599";
	public static final String EXCHANGE = "DD8BA050-8D13-4292-917E-129BB513DE2F";
	public static final String PUBLISHING = "529F8882-C86E-4E5C-9131-EB08B73698E9";
	public static final String WCF_SERVICE = "7F9901CA-8109-4D93-92B0-01D09BE6A9EF";
	public static final String CONTENT = "AFB296EA-5527-E111-8A8C-DBF1893E1A91";
	public static final String LOGGING = "3AD89845-1C6B-4D4D-9AE3-36F0D90C22AD";
	public static final String PORTAL = "C9622FE0-13B1-E211-A87F-005056B77599";
	public static final String CRM_INTEGRATION = "984A2B00-5627-E111-8A8C-DBF1893E1A91";
	public static final String MESSAGING = "D13DC80B-5627-E111-8A8C-DBF1893E1A91";
	public static final String CODE_SIGN = "AC0E8E02-5B96-E211-89BB-005056B77599";
	public static final String FEATURE_CONFIGURATION = "01463277-57D7-4F1F-8A95-C39BE468F4EA";
	public static final String MARKETING_SERVICES = "3CD0FD34-A288-4720-96A3-9CE19DB6B082";
	public static final String TEMPLATING = "586DE11D-F322-4E68-89E6-5C324E4F8D81";

}
