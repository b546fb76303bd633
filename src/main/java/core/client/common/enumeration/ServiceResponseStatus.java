/*
 * Four service response status identifiers, SUCCESS and three other outcomes, each a distinct
 * String constant to compare with equals.
 */
package core.client.common.enumeration;

public class ServiceResponseStatus {
	public static final String SUCCESS = "EFC81A9B-9B06-E311-AFDE-005056B77599";
	public static final String SERVICE_EXCEPTION = "5B3A5BBA-9B06-E311-AFDE-005056B77599";
	public static final String USER_ACCOUNT_EXISTS = "1D15EDD5-86E5-4B81-8086-B88732DD4F76";
	public static final String FAILED_VALIDATION = "DBE46500-32FB-4419-B091-830A9FDC1687";

}
