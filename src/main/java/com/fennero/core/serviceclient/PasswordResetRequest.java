/*
 * Password reset request whose constructor fills the application id and leaves the other three
 * fields null.
 */
package com.fennero.core.serviceclient;

import core.client.entity.ApplicationManager;

public class PasswordResetRequest {
	public String ApplicationId;
	public String Password;
	public String Username;
	public String UserId;
	
	public PasswordResetRequest()
	{
		ApplicationId = ApplicationManager.getApplicationId();
		Password = null;
		Username = null;
		UserId = null;
	}
}
