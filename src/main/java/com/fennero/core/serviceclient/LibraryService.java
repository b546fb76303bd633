/*
 * Runs a library sync for one application. updateLibrary checks whether a sync is due, then
 * getLibrary posts a request carrying the last synced version and the local presentations.
 * processLibraryUpdate stores the reply, and the outcome is reported through the callback. The
 * sync date and synced version live in SharedPrefs and advance only after a successful save.
 */
package com.fennero.core.serviceclient;

import com.fennero.core.Interfaces.ICallback;
import com.fennero.core.helpers.GsonHelper;
import com.fennero.core.helpers.HTTPHelper;
import com.fennero.core.helpers.JSONHelper;
import com.fennero.core.helpers.UrlHelper;
import com.fennero.core.singletons.SharedPrefs;
import com.fennero.core.user.UserSession;
import com.fennero.core.utils.ITLog;
import com.fennero.core.utils.Profiler;

import core.client.entity.Presentation;
import core.client.entity.PresentationManager;
import core.client.entity.SettingManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class LibraryService
{
	private static final String TAG = "LibraryService";

	public static void updateLibrary(String applicationId, ICallback callback)
	{
		Profiler.p("update-library");
		// With no application id, the check uses the epoch; the session's application id is
		// substituted only once a sync is due.
		Date syncDate= new Date(0);

		if(applicationId != null)
		{
			syncDate = SharedPrefs.getInstance().getLastLibrarySyncDate(applicationId);
		}

		if(LibraryService.shouldGetSyncDataFromServer(syncDate))
		{
			if(applicationId == null)
			{
				// retrieve the current user application
				applicationId = UserSession.getInstance().getApplicationId();
				ITLog.d(TAG, "updateLibrary: no applicationId given, using current user app" );
			}

			// The timestamp is captured before the request is sent but stored only after the save
			// succeeds.
			syncDate = new Date();

			JSONObject libraryResponse = LibraryService.getLibrary(applicationId);

			if(libraryResponse == null)
			{
				if(callback != null)
					callback.invoke(new Exception("get library result was invalid"));

				// Profiler.p is called at entry and on each exit path, this early return included.
				Profiler.p("update-library");

				return;
			}

			boolean store = LibraryService.processLibraryUpdate(applicationId,libraryResponse);

			if(store)
			{
				// update library sync date if processing succeeded
				SharedPrefs.getInstance().setLastLibrarySyncDate(syncDate, applicationId);
				// The second argument says whether new library data was stored: true here, false
				// when no sync was due.
				if(callback != null)
					callback.invoke(null, true);
			}
			else
			{
				if(callback != null)
					callback.invoke(new Exception("failed to process library update"));
			}
		}
		else if(callback != null)
		{
			// No sync is due: the stored library stands.
			callback.invoke(null, false);
		}
		Profiler.p("update-library");
	}

	// returns true if successfully processed. returning false will prevent the sync date from
	// advancing
	public static boolean processLibraryUpdate(String applicationId, JSONObject response)
	{
		boolean success = false;
		Profiler.p("handleGetLibraryResponse");
		if ( response == null )
		{
			ITLog.d(TAG, "handleGetLibraryResponse failed, null response");
		}
		else
		{
			// A reply without a Content object leaves success false, so neither the synced version
			// nor the sync date moves.
			JSONObject content = response.optJSONObject("Content");
			if ( content != null )
			{
				GetLibraryResponse glr = GsonHelper.fromJson(content.toString(), GetLibraryResponse.class);
				success = glr.save();

				// tracks the version number the latest library is based on;
				// it is sent with the next library request for this app
				if(success)
				{
					SharedPrefs.getInstance().setLastSyncedVersion(applicationId, glr.CurrentApplicationVersionNumber);
				}
			}
		}
		Profiler.p("handleGetLibraryResponse");
		return success;
	}

	/**
	 * Returns null without a network call when the auth token or application id is missing, and
	 * also when the reply fails JSONHelper.isResponseValid.
	 */
	public static JSONObject getLibrary(String applicationId)
	{
		JSONObject response = null;
		String authenticationToken = UserSession.getInstance().getAuthenticationToken();

		if(authenticationToken == null)
		{
			ITLog.d(TAG, "getLibrary no auth token found");
		}
		else if(applicationId == null)
		{
			ITLog.d(TAG, "getLibrary null applicationId");
		}
		else
		{
			String environmentURL = SettingManager.getEnvironmentServiceUrl();
			String currentUserId = UserSession.getInstance().getUserId();
			String routeUrl = UrlHelper.join("ApplicationService", "GetLibrary", authenticationToken);
			// The token goes in the URL path after ApplicationService and GetLibrary, appended to
			// the environment base URL.
			String fullUrl = environmentURL + routeUrl;
			int lastSyncedVerison = SharedPrefs.getInstance().getLastSyncedVersion(applicationId);
			GetLibraryRequest request = new GetLibraryRequest(applicationId, currentUserId, null, lastSyncedVerison);
			// The constructor's empty list is replaced with one entity request per locally stored
			// presentation.
			request.PublishedEntityRequests = getPublishedEntities();
			String payload = GsonHelper.toJson(request);

			ITLog.d(TAG, "Payload: " + payload);

			// executed synchronously
			response = HTTPHelper.postAsJsonSync(fullUrl, payload);

			if (!JSONHelper.isResponseValid(response))
			{
				response = null;
			}
		}

		return response;
	}

	public static List<EntityRequest> getPublishedEntities()
	{
		List<EntityRequest> ret = new ArrayList<EntityRequest>();

		PresentationManager presentationManager = new PresentationManager();

		// Each presentation returned by readAll with a null filter becomes one request, in the
		// order read.
		List<Presentation> presentationList = presentationManager.readAll(Presentation.class, null, UserSession.getInstance().getDatabase());

		for (Presentation presentation : presentationList)
		{
			ret.add(new EntityRequest(presentation));
		}
		return ret;
	}

	public static boolean shouldGetSyncDataFromServer(Date date)
	{
		boolean sync = false;

		if (HTTPHelper.isServiceAvailable())
		{
			// When the service is unreachable no sync is attempted; otherwise SettingManager
			// decides from the date in epoch milliseconds.
			sync = SettingManager.isPresentationLibraryDownloadableFromDate(date.getTime());
		}

		return sync;
	}


}
