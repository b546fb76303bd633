package com.fennero.core.serviceclient;

import com.fennero.core.utils.ITLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Endpoints.java																	<br/>
 * Contains endpoints that are available in the API.								<br/>
 */
public class Endpoints 
{	
	private static final String TAG = Endpoints.class.getSimpleName();
	
	
	/**
	 * Represents the base URL route of the UserService.
	 */
	public static final String SERVICE_USER_SERVICE = "UserService";
	
	/**
	 * Represents the base URL route of the ContactService.
	 */
	public static final String SERVICE_CONTACT_SERVICE = "ContactService";
	
	/**
	 * Represents the base URL route of the ApplicationService.
	 */
	public static final String SERVICE_APPLICATION_SERVICE = "ApplicationService";
	
	/**
	 * Represents the base URL route of the DownloadService.
	 */
	public static final String SERVICE_DOWNLOAD_SERVICE = "DocumentService";
		
	public static final String URL_ROUTE_PRESENTATION_SERVICE 		= "PresentationService";
	
	/**
	 * API method
	 */
	public static final String METHOD_LOGIN 				= "LoginWithProvider";
	
	public static final String METHOD_LOOKUP_USERNAME 		= "LookupUserByUsernameProvider";
	
	public static final String METHOD_DOWNLOAD_SERVICE_OPERATION 		= "Download";
	
	public static final String URL_ROUTE_GET_APPLICATION_CONFIG 		= "getApplicationConfiguration";
	
	public static final String URL_ROUTE_GET_PRESENTATION_FEATURES 		= "GetPresentationFeatures";
	
	public static final String URL_ROUTE_GET_LIBRARY 					= "GetLibrary";
	
	public static final String URL_ROUTE_SYNCHRONIZE 					= "Synchronize";
	
	public static final String URL_ROUTE_GET_NESTED_PRESENTATION_DETAILS = "GetNestedPresentationDetails";
	
	
	/**
	 * API method
	 */
	public static final String METHOD_UPDATE 				= "Update";
		
	
	
	/**
	 * Checks whether a service response carries a status of 1.
	 */
	public static boolean isValidResponse( JSONObject result ) 
	{
		// Only a Status of exactly 1 counts as valid; a null result or a missing Status gives
		// false.
		if ( result != null )
		{
			try {
				// getInt also accepts a numeric string such as "1". A non-numeric Status throws,
				// is logged, and gives false. This is stricter than getAppConfigSync, which
				// accepts any Status except -1.
				if(result.has("Status") && result.getInt("Status") == 1) {
					return true;
				}
			} catch (JSONException e) {
				ITLog.e(TAG, "isValidResponse failed:", e);
			}
			
			return false;
		}
		return false;
	}

}
