/*
 * Eleven resource class identifier strings, one per kind of content such as IMAGE, AUDIO, VIDEO
 * and FONT, each compared by String value.
 */
package core.client.common.enumeration;

public class ResourceClass {
	/**
	 * IMAGE here is a different string from ReportFormat.IMAGE, so the two cannot be swapped
	 * despite the shared name; both are plain Strings, so the compiler will not catch a mix-up.
	 */
	public static final String IMAGE = "D17433D2-4390-4B26-BE0F-31D98B642A49";
	public static final String AUDIO = "684C1CD5-7D8D-E111-B51D-005056B77599";
	public static final String STYLE = "567373B7-F194-41AD-84D0-A2137BE75AD6";
	public static final String DOCUMENT = "D0E25425-E450-44C4-B28D-4BDD48F3DB48";
	public static final String SCRIPT = "BD5274AA-1F02-45AB-ACB4-91971D883B07";
	public static final String HTML = "91FA7691-668D-4940-B755-12F75B76D807";
	public static final String VIDEO = "B2266D96-2450-4A40-AEBD-5928B0FCD7EB";
	public static final String THUMBNAIL = "57F41418-73E1-4884-8427-F04402685355";
	public static final String SQL_SCRIPT = "1AFE5E14-CA81-48E4-9373-146C0A105D93";
	public static final String NOMENCLATURE = "BDF796B0-8288-4A3D-9A69-90677D24FA40";
	public static final String FONT = "957F142A-7703-4579-99B3-64A3C11024B0";
}
