/*
 * Declares no members; everything is inherited from BaseAppointmentParticipant unchanged.
 */
package core.client.entity;

import core.client.entity.base.BaseAppointmentParticipant;

public class AppointmentParticipant extends BaseAppointmentParticipant {

	
}
