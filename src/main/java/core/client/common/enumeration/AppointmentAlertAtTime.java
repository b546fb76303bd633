package core.client.common.enumeration;

/**
 * AppointmentAlertAtTime enumeration
 */
public class AppointmentAlertAtTime {
}
