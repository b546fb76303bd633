/*
 * Manages the Google Cloud Messaging registration id for the app. init checks Play Services, takes
 * the GoogleCloudMessaging instance and loads the cached id from private SharedPreferences.
 * getInstanceId fetches a token on a background executor and stores it. The cached id is saved
 * next to the versionCode it was stored under, and getRegistrationId discards it when that code no
 * longer matches. The static mGcmRegistrationId is written by both init and the background task.
 */
package com.fennero.core.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.fennero.core.R;
import com.fennero.core.singletons.CApplication;
import org.androidannotations.api.BackgroundExecutor;
import com.fennero.core.utils.ITLog;

public class GCMHelper
{
	private static final String TAG = GCMHelper.class.getSimpleName();
	
	public static final int RESULT_OK = 0;
	public static final int RESULT_ERROR = 1;
	public static final int RESULT_FATAL = 2;
	public static String mGcmRegistrationId;
	
	private static GoogleCloudMessaging mGcm;
	
	/**
	 * Returns the checkPlayServices code. Only on RESULT_OK are the GCM instance and the cached id
	 * loaded, and an empty id leads to registerWithGcm.
	 */
	public static int init(Activity activity)
	{
		int rVal = checkPlayServices(activity);
		
		if(rVal == GCMHelper.RESULT_OK)
		{
			mGcm = GoogleCloudMessaging.getInstance(activity);
			mGcmRegistrationId = GCMHelper.getRegistrationId();
			
			if (mGcmRegistrationId.isEmpty())
			{
				registerWithGcm();
			}
		}
		else
			ITLog.w(TAG, "No valid Google Play Services APK found");
		
		return rVal;
	}
	
	public static void getInstanceId(final Context context)
	{
		// Runs off the calling thread, so mGcmRegistrationId and the stored preference are updated
		// some time after this returns. Any failure is only logged.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("gcm_task", 0, "")
		{
			@Override
			public void execute()
			{
				try
				{
					InstanceID instanceID = InstanceID.getInstance(context);
				    String token = instanceID.getToken(context.getString(R.string.gcm_defaultSenderId),
				       GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
				    mGcmRegistrationId = token;
				    storeRegistrationId(token);
				}

				catch(Exception e)
				{
					ITLog.e(TAG, "Failed to get instance id", e);
				}
			}
		});
	}
	
	/**
	 * Maps availability to this class's codes: SUCCESS gives RESULT_OK, a user-recoverable error
	 * gives RESULT_ERROR, and anything else gives RESULT_FATAL.
	 */
	public static int checkPlayServices(Activity activity)
	{
		int rVal = GCMHelper.RESULT_OK;
		
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
	    if(resultCode != ConnectionResult.SUCCESS)
	    {
	        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
	        	rVal = GCMHelper.RESULT_ERROR;
	        } else {
	        	ITLog.w(TAG, "This device is not supported.");
	        	rVal = GCMHelper.RESULT_FATAL;
	        }
	    }
	    
	    return rVal;
	}
	
	/**
	 * Returns an empty string, never null, when no id is stored or it was stored under a different
	 * versionCode.
	 */
	public static String getRegistrationId()
	{
		SharedPreferences prefs = getGCMPreferences();
	    String registrationId = prefs.getString("registration_id", "");
	    if (registrationId.isEmpty()) {
	        ITLog.d(TAG, "Registration not found.");
	        registrationId = "";
	    }
	    else {
		    // Check if app was updated; if so, it must clear the registration ID
		    // since the existing regID is not guaranteed to work with the new
		    // app version.
		    int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
		    // A missing appVersion reads as Integer.MIN_VALUE, which does not match an ordinary
		    // versionCode, so the id is treated as stale.
		    int currentVersion = GCMHelper.getAppVersion();
		    if (registeredVersion != currentVersion) {
		        ITLog.d(TAG, "App version changed.");
		        registrationId = "";
		    }
	    }
	    return registrationId;
	}
	
	/**
	 * The preference file is named after the simple class name of the application context, so
	 * every reader and writer in this class shares it.
	 */
	private static SharedPreferences getGCMPreferences()
	{
		String appName = CApplication.getInstance().getContext().getClass().getSimpleName();
		
		return CApplication.getInstance().getContext().getSharedPreferences(appName, Context.MODE_PRIVATE);
	}
	
	/**
	 * An unknown package name is rethrown as an unchecked exception, which neither
	 * getRegistrationId nor storeRegistrationId catches.
	 */
	private static int getAppVersion()
	{
		try
		{
			String packageName = CApplication.getInstance().getContext().getPackageName();
			
			PackageInfo packageInfo = CApplication.getInstance().getContext().getPackageManager().getPackageInfo(packageName, 0);

		    return packageInfo.versionCode;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			// Should never happen
		    throw new RuntimeException("Could not get package name: " + e);
		}
	}
	
	private static void registerWithGcm()
	{
	}

	/**
	 * Saves the id together with the current versionCode. commit writes synchronously, so a
	 * following getRegistrationId sees both values.
	 */
	public static void storeRegistrationId(String regId)
	{
		final SharedPreferences prefs = getGCMPreferences();
	    int appVersion = GCMHelper.getAppVersion();
	    
	    ITLog.d(TAG, "Saving regId on app version " + appVersion);
	    
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString("registration_id", regId);
	    editor.putInt("appVersion", appVersion);
	    editor.commit();
	}
}
