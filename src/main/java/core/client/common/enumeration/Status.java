/*
 * Holds three outcome identifiers; its FAILED differs from ShareableContentStatus.FAILED, so they
 * are not interchangeable.
 */
package core.client.common.enumeration;

public class Status {

	public static final String FAILED = "149999E8-8014-4766-B408-1F52A7A9E0A2";
	
	public static final String RETRY = "56875724-62DF-484F-9B39-C06EF518F634";

	public static final String SUCCESS = "0AEFB79B-3432-4912-95CA-6257319D4262";
}
