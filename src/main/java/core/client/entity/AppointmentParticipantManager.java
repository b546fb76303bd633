/*
 * Adds nothing of its own; all behaviour comes from BaseAppointmentParticipantManager.
 */
package core.client.entity;

import core.client.entity.base.BaseAppointmentParticipantManager;

public class AppointmentParticipantManager extends BaseAppointmentParticipantManager {

	
}
