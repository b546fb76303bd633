/*
 * Two group identifier strings, equal field for field to ShareRequestDeliveryMethodGroups.
 */
package core.client.common.enumeration;

public class SampleRequestFulfillmentMethodsGroups {
	public static final String SAMPLE_REQUEST_FULFILLMENT_METHODS = "99EBB6E0-C6E8-E211-AFDE-005056B77599";
	public static final String SHARE_REQUEST_DELIVERY_METHOD = "2376639E-6DD2-E111-B7CD-005056B77599";


}
