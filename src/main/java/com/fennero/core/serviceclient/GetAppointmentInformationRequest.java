/*
 * Request body of seven last-sync dates that AppointmentService fills from per-user local settings
 * before serializing it.
 */
package com.fennero.core.serviceclient;

import java.util.Date;

/**
 * GetAppointmentInformationRequest.java															<br/>
 */
public class GetAppointmentInformationRequest 
{
	public Date AppointmentNoteLastSyncDate = null;
	public Date AppointmentPresentationLastSyncDate = null;
	public Date AppointmentLastSyncDate = null;
	public Date AppointmentContactLastSyncDate = null;
	public Date AppointmentDiagnosisLastSyncDate = null;
	public Date AppointmentShareRequestLastSyncDate = null;
	public Date AppointmentSampleRequestLastSyncDate = null;
	/**
	 * Never assigned in AppointmentService, so it stays false.
	 */
	boolean IsBackgroundSync = false;
}
