/*
 * Four queue status identifier strings that share their trailing groups, so only the leading
 * characters tell them apart.
 */
package core.client.common.enumeration;

public class QueueStatus {
	public static final String ACTIVE = "9898CE72-CDC8-E411-9085-005056B774F0";
	public static final String ACTIVATING = "E65F3B66-CDC8-E411-9085-005056B774F0";
	public static final String DEACTIVATING = "447E1782-CDC8-E411-9085-005056B774F0";
	public static final String INACTIVE = "FA994A4F-CDC8-E411-9085-005056B774F0";
	

}
