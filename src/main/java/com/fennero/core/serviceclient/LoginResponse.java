/*
 * Carries the fields of a login reply and has no behaviour; the boxed Boolean and Integer stay
 * null when the reply leaves them out.
 */
package com.fennero.core.serviceclient;

public class LoginResponse
{
	
	public String UserId;
	public String ParticipantId;
	public String AuthenticationToken;
	public Boolean IsPasswordPlainText;
	public String AuthenticationStatusCd;
	public Integer AuthenticationStatus;
    public String FirstName;
    public String LastName;
    public String Password;
    public String AuthenticationProviderId;
    
	public String ApplicationId;
	
}
