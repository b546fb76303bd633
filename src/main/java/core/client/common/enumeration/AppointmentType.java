/*
 * Defines two appointment type identifiers as String constants; a value matching neither is not
 * recognized by this class.
 */
package core.client.common.enumeration;

/**
 * AppointmentType enumeration
 */
public class AppointmentType {

    public static final String MILESTONE = "6F648517-D64C-45B0-8032-60493376700F";

    public static final String TREATMENT = "9A1BC065-AEEE-472B-A49F-CEE813F7D6D3";
}
