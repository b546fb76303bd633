/*
 * Five share request status identifiers, adding SYNCHRONIZED to the four names SampleRequestStatus
 * uses, though every value here is a different string.
 */
package core.client.common.enumeration;

public class ShareRequestStatus {
	public static final String NEW = "AEEF2169-EBEF-41C2-B52B-5FDA3945B8E1";
	public static final String SUBMITTED = "A3ABDED5-E254-4B2F-B9FC-D7AD5827DC85";
	public static final String FAILED = "113349DE-02D5-462C-BDD5-11141A7BC66A";
	public static final String COMPLETED = "194365EC-DE2D-4637-8025-BE260642C594";
	public static final String SYNCHRONIZED = "76376590-1D90-40A1-A1DA-EA53A4BF7832";
}
