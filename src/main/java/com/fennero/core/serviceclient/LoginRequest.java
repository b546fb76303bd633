/*
 * Holds the fields of a login request to the service; the five-argument constructor fills the
 * application id, provider id, user, credentials and machine data.
 */
package com.fennero.core.serviceclient;

import com.fennero.core.singletons.CApplication;

import core.client.entity.ApplicationManager;
import core.client.entity.AuthenticationProvider;

public class LoginRequest {
	public String ApplicationId = null;
	public String AuthenticationProviderId = null;
	public String UserId = null;
	public String Username = null;
	public String Password = null;
	public String FirstName;
	public String LastName;
	public String LanguageCd;
	public Machine Machine = null;
	/**
	 * Read from CApplication each time an instance is created, whichever constructor is used.
	 */
	public String IpaVersion = CApplication.getInstance().getApkVersion();
	public String SessionId;
	public String IpAddress;
	public String AuthenticationToken;
	public String AuthenticationStatus;
	public String AuthenticationStatusCd;
	public String AuthenticationProviderName;
	public boolean IsPasswordPlainText;
	
	public LoginRequest()
	{
		
	}
	
	public LoginRequest(
			AuthenticationProvider ap,
			String userId,
			Machine mData,
			String strUsername,
			String strPassword
			)
	{
        this();
		ApplicationId = ApplicationManager.getApplicationId();
		// A null provider leaves AuthenticationProviderId null instead of failing.
		if (ap != null)
		{
			AuthenticationProviderId = ap.authenticationProviderId;
		}
		UserId = userId;
		Username = strUsername;
		Password = strPassword;
		Machine = mData;
		
	}
}
