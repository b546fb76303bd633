/*
 * Holds four user account status identifiers as fixed strings.
 */
package core.client.common.enumeration;

public class UserStatus {

	/**
	 * user activity status
	 */
	public static final String ACTIVE = "FF84E918-B67A-46AC-89B6-B7D1159973C7";
	public static final String LOCKED = "1930C7C6-5F02-43FE-9D9A-534B724A7986";
	/**
	 * This NEW differs from ShareableContentStatus.NEW, so each must be compared only within its
	 * own class.
	 */
	public static final String NEW = "018108F0-1A8D-4159-A212-E1F8EB746BB3";
	public static final String PENDING_EMAIL_CONFIRMATION = "A08AC2E9-4D46-43A0-AE04-D09E10FB4F9C";
}
