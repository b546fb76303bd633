/*
 * Holds four status identifiers for shareable content as fixed uppercase GUID-style strings,
 * compared by String.equals rather than by order or position.
 */
package core.client.common.enumeration;

public class ShareableContentStatus {

	public static final String DOWNLOADED = "EF9A3F0E-11DA-4681-A36F-C733068A1361";

	public static final String FAILED = "0D943AA3-E30B-42A4-B1C6-A73386E89C81";

	public static final String NEW = "DD419616-DD77-49D7-8185-FBE677979865";

	public static final String SENT = "B1EA3A8B-3DE7-4378-B4E7-7CE6D3B0464F";
}
