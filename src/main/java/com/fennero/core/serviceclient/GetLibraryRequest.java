/*
 * Request body for a library fetch, carrying the application id and version, the user id and a
 * list of published-entity requests.
 */
package com.fennero.core.serviceclient;

import java.util.ArrayList;
import java.util.List;

public class GetLibraryRequest
{
	public   String ApplicationId = null;
	public   int ApplicationVersion = 0;
	public   String UserId = null;
	public   List<EntityRequest> PublishedEntityRequests = null;

	public GetLibraryRequest()
	{}

	public GetLibraryRequest(String applicationId, String userId, ArrayList<EntityRequest> entityRequests, int version)
	{
		this.ApplicationVersion = version;
		this.ApplicationId = applicationId;
		this.UserId = userId;
		this.PublishedEntityRequests = entityRequests;
		// A null list is swapped for an empty one, so this constructor never leaves the field
		// null.
		if(this.PublishedEntityRequests == null)
		{
			this.PublishedEntityRequests = new ArrayList<>();
		}
	}
}
