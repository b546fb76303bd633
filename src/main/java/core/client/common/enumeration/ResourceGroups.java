/*
 * One resource group identifier, SPLASH_RESOURCES, as a String constant.
 */
package core.client.common.enumeration;

public class ResourceGroups {
	public static final String SPLASH_RESOURCES = "5F16742F-16B3-4BFD-B2AB-629C65280CBC";
}
