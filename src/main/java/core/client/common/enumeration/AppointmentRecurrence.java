package core.client.common.enumeration;

/**
 * AppointmentRecurrence enumeration
 */
public class AppointmentRecurrence {
}
