/*
 * Holds one last-sync date for each kind of appointment data plus a background-sync flag; each
 * date starts null and the flag false until set.
 */
package com.fennero.core.serviceclient;

import java.util.Date;

public class GetAvailableUpdateSummaryRequest
{
	public Date AppointmentNoteLastSyncDate = null;
	public Date AppointmentPresentationLastSyncDate = null;
	public Date AppointmentLastSyncDate = null;
	public Date AppointmentContactLastSyncDate = null;
	public Date AppointmentDiagnosisLastSyncDate = null;
	public Date AppointmentShareRequestLastSyncDate = null;
	public Date AppointmentSampleRequestLastSyncDate = null;
	
	boolean IsBackgroundSync = false;
}
