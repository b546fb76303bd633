package com.fennero.core.serviceclient;

/**
 * Contains keys that are expected from the service client.
 */
public class Constants 
{
	/**
	 * The status code of the result.
	 */
	public static final String KEY_STATUS = "Status";

	/**
	 * The content of the result
	 */
	public static final String KEY_CONTENT = "Content";


	/**
	 * JSON key for the authentication token. org.json keys are case-sensitive, so the spelling
	 * must match the field name exactly.
	 */
	public static final String KEY_AUTHENTICATION_TOKEN = "AuthenticationToken";


	/**
	 * The current application version number.
	 */
	public static final String KEY_CURRENT_APP_VERSION_NUM = "CurrentApplicationVersionNumber";
	
}
