/*
 * Holds one fixed identifier string for the splash resources group.
 */
package core.client.common.enumeration;

public class SplashResourcesGroups
{
	public final static String SPLASH_RESOURCES = "5F16742F-16B3-4BFD-B2AB-629C65280CBC";
}
