/*
 * Reply to a username lookup, with user id, status codes and a password-change flag.
 */
package com.fennero.core.serviceclient;

public class LookupUserByUsernameResponse 
{
	public String UserId;
	public String AuthenticationStatus;
	public String AuthenticationStatusCd;
	public boolean IsPasswordChangeRequired;
	public String UserStatusCd;
}
