/*
 * Posts appointment data to the appointment service and fetches appointment updates, each call
 * synchronous and carrying the signed-in session's authentication token in the URL. Both fetch
 * calls first load seven per-user last-sync timestamps from local settings, creating any that is
 * absent with a value of "0", and then send them as dates in the request body. Each method returns
 * the raw JSON response without checking its status.
 */
package com.fennero.core.serviceclient;

import com.fennero.core.helpers.GsonHelper;
import com.fennero.core.helpers.HTTPHelper;
import com.fennero.core.helpers.UrlHelper;
import com.fennero.core.user.UserSession;

import core.client.entity.Appointment;
import core.client.entity.SettingManager;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Provides ability to save and get appointment information for an App						<br/>
 */
public class AppointmentService 
{
	/**
	 * Service and method names become URL path segments, joined by UrlHelper.join ahead of the
	 * authentication token.
	 */
	public static final String SERVICE = "AppointmentService";
	public static final String METHOD_AVAILABLE_UPDATE_SUMMARY = "AvailableUpdateSummary";
	public static final String METHOD_GET_APPOINTMENT_INFORMATION = "GetAppointmentInformation";
	public static final String METHOD_SAVE_APPOINTMENT_INFORMATION = "SaveAppointmentInformation";
	
	/**
	 * Keys of local settings scoped to "user" and the user id; each value is a last-sync time
	 * stored as a decimal string of epoch milliseconds and read back with Long.parseLong.
	 */
	public static final String SETTING_KEY_APPOINTMENT_NOTE_SYNC_DATE = "AppointmentNoteLastSyncDate";
	public static final String SETTING_KEY_APPOINTMENT_PRESENTATION_SYNC_DATE = "AppointmentPresentationLastSyncDate";
	public static final String SETTING_KEY_APPOINTMENT_SYNC_DATE = "AppointmentLastSyncDate";
	public static final String SETTING_KEY_APPOINTMENT_CONTACT_SYNC_DATE = "AppointmentContactLastSyncDate";
	public static final String SETTING_KEY_APPOINTMENT_DIAGNOSIS_SYNC_DATE = "AppointmentDiagnosisLastSyncDate";
	public static final String SETTING_KEY_APPOINTMENT_SHARE_REQUEST_SYNC_DATE = "AppointmentShareRequestLastSyncDate";
	public static final String SETTING_KEY_APPOINTMENT_SAMPLE_REQUEST_SYNC_DATE = "AppointmentSampleRequestLastSyncDate";
	
	private static final String TAG = "ApplicationService";

	/**
	 * Wraps the list in a SaveAppointmentDataRequest, serializes it and posts it; the response
	 * comes back unchecked, so the caller decides whether the save succeeded.
	 */
	public static JSONObject saveAppointmentInformation(List<Appointment> appointments) {
		SaveAppointmentDataRequest req = new SaveAppointmentDataRequest(appointments);
		String json = GsonHelper.toJson(req);
		
		String completeUrl = SettingManager.getEnvironmentServiceUrl()  + UrlHelper.join(  SERVICE, METHOD_SAVE_APPOINTMENT_INFORMATION,  UserSession.getInstance().getAuthenticationToken()  );
		JSONObject jsonObject  = HTTPHelper.postAsJsonSync(completeUrl, json);
				
		return jsonObject;
	}
	
	public static JSONObject getAppointmentInformation() {
		GetAppointmentInformationRequest req = new GetAppointmentInformationRequest();
		// The user id scopes every setting below, so each user keeps separate sync times.
		String userId = com.fennero.core.user.UserSession.getInstance().getUserId();
		// The last constructor argument is the default value, Long.toString of new
		// Date(0).getTime(), which is "0"; if read() finds no stored entry, create() is called to
		// store it, so a first sync sends the epoch for every timestamp.
		LocalSetting appointmentNoteSettings = new LocalSetting(SETTING_KEY_APPOINTMENT_NOTE_SYNC_DATE,  "user", userId, Long.toString((new Date(0)).getTime()) );
		if(!appointmentNoteSettings.read()) {
			appointmentNoteSettings.create();
		}
		
		LocalSetting presentationNoteSettings = new LocalSetting(SETTING_KEY_APPOINTMENT_PRESENTATION_SYNC_DATE,  "user", userId, Long.toString((new Date(0)).getTime()) );
		if(!presentationNoteSettings.read()) {
			presentationNoteSettings.create();
		}
		
		LocalSetting appointmentSettings = new LocalSetting(SETTING_KEY_APPOINTMENT_SYNC_DATE,  "user", userId, Long.toString((new Date(0)).getTime()) );
		if(!appointmentSettings.read()) {
			appointmentSettings.create();
		}
		
		LocalSetting appointmentContactSettings = new LocalSetting(SETTING_KEY_APPOINTMENT_CONTACT_SYNC_DATE,  "user", userId, Long.toString((new Date(0)).getTime()) );
		if(!appointmentContactSettings.read()) {
			appointmentContactSettings.create();
		}
		
		LocalSetting appointmentDiagnosisSettings = new LocalSetting(SETTING_KEY_APPOINTMENT_DIAGNOSIS_SYNC_DATE,  "user", userId, Long.toString((new Date(0)).getTime()) );
		if(!appointmentDiagnosisSettings.read()) {
			appointmentDiagnosisSettings.create();
		}
		
		LocalSetting appointmentShareRequestSettings = new LocalSetting(SETTING_KEY_APPOINTMENT_SHARE_REQUEST_SYNC_DATE,  "user", userId, Long.toString((new Date(0)).getTime()) );
		if(!appointmentShareRequestSettings.read()) {
			appointmentShareRequestSettings.create();
		}
		
		LocalSetting appointmentSampleRequestSettings = new LocalSetting(SETTING_KEY_APPOINTMENT_SAMPLE_REQUEST_SYNC_DATE,  "user", userId, Long.toString((new Date(0)).getTime()) );
		if(!appointmentSampleRequestSettings.read()) {
			appointmentSampleRequestSettings.create();
		}
		
		
		// Each setting has been read or created above before its mValue is parsed here; a stored
		// "86400000" becomes a Date one day after the epoch, while a value that is not a decimal
		// long makes Long.parseLong throw NumberFormatException.
		req.AppointmentNoteLastSyncDate						= new Date( Long.parseLong( appointmentNoteSettings.mValue ) );
		req.AppointmentPresentationLastSyncDate				= new Date( Long.parseLong( presentationNoteSettings.mValue ) );
		req.AppointmentLastSyncDate 						= new Date( Long.parseLong( appointmentSettings.mValue ) );
		req.AppointmentContactLastSyncDate					= new Date( Long.parseLong( appointmentContactSettings.mValue ) );
		req.AppointmentDiagnosisLastSyncDate				= new Date( Long.parseLong( appointmentDiagnosisSettings.mValue ) );
		req.AppointmentShareRequestLastSyncDate				= new Date( Long.parseLong( appointmentShareRequestSettings.mValue ) );
		req.AppointmentSampleRequestLastSyncDate			= new Date( Long.parseLong( appointmentSampleRequestSettings.mValue ) );
		
		// IsBackgroundSync is not set anywhere in this method, so it goes out with its default of
		// false.
		String json = GsonHelper.toJson(req);
		
		
		// The last path segment is the session's authentication token rather than a fixed token.
		String completeUrl = SettingManager.getEnvironmentServiceUrl()  + UrlHelper.join(  SERVICE, METHOD_GET_APPOINTMENT_INFORMATION,  UserSession.getInstance().getAuthenticationToken()  );
		JSONObject jsonObject  = HTTPHelper.postAsJsonSync(completeUrl, json);
				
		return jsonObject;
	}
	
	/**
	 * Prepares the same seven timestamps in the same way as getAppointmentInformation, but in a
	 * GetAvailableUpdateSummaryRequest, and posts them to the AvailableUpdateSummary method; both
	 * methods read the same keys, so their setting code must be kept in step.
	 */
	public static JSONObject getAvailableUpdateSummary() {
		GetAvailableUpdateSummaryRequest req = new GetAvailableUpdateSummaryRequest();
		String userId = com.fennero.core.user.UserSession.getInstance().getUserId();
		// Because the settings are read or created here too, a summary check on its own is enough
		// to give a new user stored defaults of "0".
		LocalSetting appointmentNoteSettings = new LocalSetting(SETTING_KEY_APPOINTMENT_NOTE_SYNC_DATE,  "user", userId, Long.toString((new Date(0)).getTime()) );
		if(!appointmentNoteSettings.read()) {
			appointmentNoteSettings.create();
		}
		
		LocalSetting presentationNoteSettings = new LocalSetting(SETTING_KEY_APPOINTMENT_PRESENTATION_SYNC_DATE,  "user", userId, Long.toString((new Date(0)).getTime()) );
		if(!presentationNoteSettings.read()) {
			presentationNoteSettings.create();
		}
		
		LocalSetting appointmentSettings = new LocalSetting(SETTING_KEY_APPOINTMENT_SYNC_DATE,  "user", userId, Long.toString((new Date(0)).getTime()) );
		if(!appointmentSettings.read()) {
			appointmentSettings.create();
		}
		
		LocalSetting appointmentContactSettings = new LocalSetting(SETTING_KEY_APPOINTMENT_CONTACT_SYNC_DATE,  "user", userId, Long.toString((new Date(0)).getTime()) );
		if(!appointmentContactSettings.read()) {
			appointmentContactSettings.create();
		}
		
		LocalSetting appointmentDiagnosisSettings =  new LocalSetting(SETTING_KEY_APPOINTMENT_DIAGNOSIS_SYNC_DATE,  "user", userId, Long.toString((new Date(0)).getTime()) );
		if(!appointmentDiagnosisSettings.read()) {
			appointmentDiagnosisSettings.create();
		}
		
		LocalSetting appointmentShareRequestSettings = new LocalSetting(SETTING_KEY_APPOINTMENT_SHARE_REQUEST_SYNC_DATE,  "user", userId, Long.toString((new Date(0)).getTime()) );
		if(!appointmentShareRequestSettings.read()) {
			appointmentShareRequestSettings.create();
		}
		
		LocalSetting appointmentSampleRequestSettings = new LocalSetting(SETTING_KEY_APPOINTMENT_SAMPLE_REQUEST_SYNC_DATE,  "user", userId, Long.toString((new Date(0)).getTime()) );
		if(!appointmentSampleRequestSettings.read()) {
			appointmentSampleRequestSettings.create();
		}
		
		// Neither method in this class writes a newer value to these keys, so repeated calls send
		// the same timestamps.
		req.AppointmentNoteLastSyncDate						= new Date( Long.parseLong( appointmentNoteSettings.mValue ) );
		req.AppointmentPresentationLastSyncDate				= new Date( Long.parseLong( presentationNoteSettings.mValue ) );
		req.AppointmentLastSyncDate 						= new Date( Long.parseLong( appointmentSettings.mValue ) );
		req.AppointmentContactLastSyncDate					= new Date( Long.parseLong( appointmentContactSettings.mValue ) );
		req.AppointmentDiagnosisLastSyncDate				= new Date( Long.parseLong( appointmentDiagnosisSettings.mValue ) );
		req.AppointmentShareRequestLastSyncDate				= new Date( Long.parseLong( appointmentShareRequestSettings.mValue ) );
		req.AppointmentSampleRequestLastSyncDate			= new Date( Long.parseLong( appointmentSampleRequestSettings.mValue ) );
		
		String json = GsonHelper.toJson(req);		
		
		// Returns the raw response, which the caller must check, for example with
		// Endpoints.isValidResponse.
		String completeUrl = SettingManager.getEnvironmentServiceUrl()  + UrlHelper.join(  SERVICE, METHOD_AVAILABLE_UPDATE_SUMMARY,  UserSession.getInstance().getAuthenticationToken()  );
		JSONObject jsonObject  = HTTPHelper.postAsJsonSync(completeUrl, json);
				
		return jsonObject;
	}
}
