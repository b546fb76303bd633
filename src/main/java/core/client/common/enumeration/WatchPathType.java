/*
 * Holds two identifier strings that tell apart the two kinds of watched path.
 */
package core.client.common.enumeration;

public class WatchPathType {

	public static final String FILE_POLLERSFTP = "09E5FC9D-49DD-E411-9085-005056B774F0";
	public static final String FILE_WATCHER = "43FA0C8A-49DD-E411-9085-005056B774F0";
}
