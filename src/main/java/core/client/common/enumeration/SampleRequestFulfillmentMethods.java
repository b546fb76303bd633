/*
 * Three fulfillment method identifiers; ShareRequestDeliveryMethod holds the same three strings
 * under the same names.
 */
package core.client.common.enumeration;

public class SampleRequestFulfillmentMethods {
	public static final String REP_DELIVERED = "D965BE77-913B-408D-AA8E-62FA38AC9486";
	public static final String EMAIL = "F81F4304-4D22-4196-BF73-3FBAA3C522B7";
	public static final String ORDER_FULFILLMENT = "6799287F-1B6C-4AF2-A99C-77094E3B159D";
	

}
