/*
 * Three sentiment identifiers; POSITIVE and NEGATIVE differ only in their first two characters.
 */
package core.client.common.enumeration;

public class Sentiment {
	public static final String POSITIVE = "D8974F2E-0672-E111-ACD7-005056B77599";
	public static final String NEGATIVE = "D9974F2E-0672-E111-ACD7-005056B77599";
	public static final String NEUTRAL = "49C80928-0672-E111-ACD7-005056B77599";
}
