package com.fennero.core.helpers;

import android.app.Activity;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;

public class GoogleApiHelper 
{
	public static final int REQUEST_OAUTH = 1;
	public static final String AUTH_PENDING = "auth_state_pending";
	public static final String TAG = GoogleApiHelper.class.getSimpleName();
	
	// Google fitness API client that provides the location scope
	private GoogleApiClient mClient = null;
	private boolean mAuthInProgress;
	private Activity mActivity;
	
	/**
	 * mActivity must be set before this runs, since both the builder and the resolution flow use
	 * it.
	 */
	@SuppressWarnings("unused")
	private void buildFitnessClient()
	{
		// Create the client that has the fitness sensors API and the location scope
		mClient = new GoogleApiClient.Builder(mActivity)
			.addApi(Fitness.SENSORS_API)
			.addScope(new Scope("https://www.googleapis.com/auth/fitness.location.read"))
			.addConnectionCallbacks(
					new GoogleApiClient.ConnectionCallbacks()
					{
						@Override
						public void onConnected(Bundle bundle)
						{
							Log.i(TAG, "Connected!!!");
						}
						
						@Override
						public void onConnectionSuspended(int i)
						{
							if(i == GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST)
								Log.i(TAG, "Connection lost.  Cause: Network Lost.");
							else if(i == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED)
								Log.i(TAG, "Connection lost.  Reason: Service Disconnected");
						}
					}
			).addOnConnectionFailedListener(
					new GoogleApiClient.OnConnectionFailedListener()
					{
						@Override
						public void onConnectionFailed(ConnectionResult result)
						{
							Log.i(TAG, "Connection failed. Cause: " + result.toString());
							
							// The failure has a resolution. Resolve it.
							// Called typically when the app is not yet authorized, and an
							// authorization dialog is displayed to the user.
							if(result.hasResolution() && !mAuthInProgress)
							{
								try 
								{
									Log.i(TAG, "Attempting to resolve failed connection");
									mAuthInProgress = true;
									// The outcome is delivered to mActivity's onActivityResult
									// with request code REQUEST_OAUTH.
									result.startResolutionForResult(mActivity, REQUEST_OAUTH);
								} 
								catch(IntentSender.SendIntentException e) 
								{
									Log.e(TAG,
											"Exception while starting resolution activity", e);
								}
							}
						}
					}
			).build();
	}
}
