/*
 * Request for looking a user up by username, filled at construction with the provider id,
 * application id, app version and username.
 */
package com.fennero.core.serviceclient;

import com.fennero.core.singletons.CApplication;

import core.client.entity.ApplicationManager;
import core.client.entity.AuthenticationProvider;

public class LookupUserByUsernameRequest 
{	
	public Machine Machine;
	public String AuthenticationProviderId;
	public String IpaVersion;
	public String ApplicationId;
	public String Username;
	
	public LookupUserByUsernameRequest(AuthenticationProvider ap, String strUsername)
	{
		// ap must not be null, since it is read without a check; Machine is left null.
		this.AuthenticationProviderId = ap.authenticationProviderId;
		
		this.ApplicationId = ApplicationManager.getApplicationId();
		
		this.IpaVersion = CApplication.getInstance().getApkVersion();
		
		this.Username = strUsername;
	}

}
