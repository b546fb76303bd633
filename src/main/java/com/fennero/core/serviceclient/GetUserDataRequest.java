/*
 * Request body naming an application and the last sync date for fetching user data.
 */
package com.fennero.core.serviceclient;

import java.util.Date;

public class GetUserDataRequest
{
	public String ApplicationId;
	public Date LastSyncDate;
}
