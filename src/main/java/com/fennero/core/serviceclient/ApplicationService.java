/*
 * Builds the application-configuration request from the current application id, application
 * version, package version and device details, serializes it to JSON and posts it synchronously to
 * the configuration route of the environment service URL. One entry point returns the raw JSON
 * response, and the other checks its status and content and maps the content onto
 * ApplicationConfigurationResult.
 */
package com.fennero.core.serviceclient;

import com.fennero.core.helpers.DeviceHelper;
import com.fennero.core.helpers.GCMHelper;
import com.fennero.core.helpers.GsonHelper;
import com.fennero.core.helpers.HTTPHelper;
import com.fennero.core.helpers.UrlHelper;
import com.fennero.core.singletons.CApplication;
import com.fennero.core.utils.Profiler;

import core.client.entity.ApplicationManager;
import core.client.entity.SettingManager;

import org.json.JSONObject;

/**
 * ApplicationService.java																<br/>
 * Provides ability to get an application configuration for an App						<br/>
 */
public class ApplicationService 
{
	private static final String TAG = "ApplicationService";
	
	
	/**
	 * A new request is built on each call, so the machine entry carries whatever registration id
	 * the GCMHelper field holds at that moment; UserId is left unset.
	 */
	public static ApplicationConfigurationRequest getAppConfigRequest() {
		ApplicationConfigurationRequest appConfigRequest = new ApplicationConfigurationRequest();
		appConfigRequest.ApplicationId 		= ApplicationManager.getApplicationId();
		appConfigRequest.ApplicationVersion = ApplicationManager.getApplicationVersion();
		appConfigRequest.IpaVersion 		= CApplication.getInstance().getApkVersion();
		appConfigRequest.Machine			= new Machine(	CApplication.getInstance().getContext(), DeviceHelper.getMACAddress(null), GCMHelper.mGcmRegistrationId, DeviceHelper.getName());
		return appConfigRequest;
	}
	
	//Same as the other method below, but returns a JSONObject instead of mapping into the given class.
	public static JSONObject getApplicationConfigurationSync()
	{
		String json = GsonHelper.toJson(getAppConfigRequest());

		// The last path segment is the default security token, not the session authentication
		// token that AppointmentService uses.
		String completeUrl = SettingManager.getEnvironmentServiceUrl()  + UrlHelper.join(  Endpoints.SERVICE_APPLICATION_SERVICE, Endpoints.URL_ROUTE_GET_APPLICATION_CONFIG, com.fennero.core.utils.Constants.DEFAULT_SECURITY_TOKEN  );
		JSONObject jsonObject  = HTTPHelper.postAsJsonSync(completeUrl, json);

		return jsonObject;
	}


	/**
	 * Downloads the app configuration synchronously
	 */
	public static ApplicationConfigurationResult getAppConfigSync() 
	{

			Profiler.profile("getAppConfigSync");

			String json = GsonHelper.toJson(getAppConfigRequest());

			String completeUrl = SettingManager.getEnvironmentServiceUrl()  + UrlHelper.join(  Endpoints.SERVICE_APPLICATION_SERVICE, Endpoints.URL_ROUTE_GET_APPLICATION_CONFIG, com.fennero.core.utils.Constants.DEFAULT_SECURITY_TOKEN  );

		JSONObject jsonObject  = HTTPHelper.postAsJsonSync(completeUrl, json);

		ApplicationConfigurationResult appConfig = null;
		// A missing or non-numeric Status reads as -1 and gives null, as do a null response and
		// one without Content; any other Status value passes here, while Endpoints.isValidResponse
		// accepts only 1.
		if (jsonObject != null && jsonObject.optLong(Constants.KEY_STATUS, -1) != -1 && jsonObject.has(Constants.KEY_CONTENT)) {
			JSONObject content = jsonObject.optJSONObject(Constants.KEY_CONTENT);

			// Convert to object instance
			appConfig = GsonHelper.fromJsonObject(content, ApplicationConfigurationResult.class);

		}

		// Uses the same label as the call at the start, so the two calls bracket the request and
		// the parsing.
		Profiler.profile("getAppConfigSync");

		return appConfig;
	}
}
