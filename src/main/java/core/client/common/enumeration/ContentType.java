/*
 * Maps content types to fixed identifier strings in two naming styles: short file-extension names
 * first, then names derived from media types, grouped by top-level type. The styles overlap in
 * meaning but never share values, so each must be checked on its own. All 43 are String constants
 * that callers inline at compile time.
 */
package core.client.common.enumeration;

/**
 * ContentType enumeration
 */
public class ContentType {

	/**
	 * NONE has its own identifier, so it is a real value that equals checks must handle, apart
	 * from a null type.
	 */
	public static final String NONE = "19184A64-5E0B-4609-9E85-E98985DC8B17";

	public static final String DOCX = "22EBDE2A-22A7-48D7-BE3D-82F924C32B88";

	public static final String XLSX = "0C42FB73-FA8C-4391-9582-778699EBB143";

	public static final String PPTX = "B40FF75E-FC32-4F52-A483-2CE82A37BD74";

	public static final String PIPE = "BD040240-0C21-4065-9055-4ED513748E90";

	public static final String CSV = "78BB698B-029B-4284-B1C7-4DAF801D4580";

	public static final String SQL = "73D07924-F0FE-486E-AAD0-56465546D37F";

	/**
	 * JPG and IMAGE_JPEG hold different strings, as do PDF and APPLICATION_PDF, MP4 and VIDEO_MP4,
	 * and TXT and TEXT_PLAIN, so a check for one spelling misses the other.
	 */
	public static final String JPG = "1EBB33A5-1E2B-4A55-9541-E144ABC00CE4";

	public static final String TXT = "AEC0828C-4EDD-4B21-9939-7FD86B6A1CC5";

	public static final String ZIP = "CD073E3A-4C3A-430D-809A-36850FC3A3E0";

	public static final String PDF = "2D64E8E6-091E-4EE4-B219-6AE24805C466";

	public static final String MP3 = "07C4DAF0-CD34-46C9-9C44-897FF7576F0E";

	public static final String MP4 = "BD2CD512-7CE9-4265-8C1C-666216739EF3";

	/**
	 * From here on, names follow media types, grouped as application, audio, font, image, text and
	 * video.
	 */
	public static final String APPLICATION_BINARY = "3244CD84-1DC3-4512-87AD-F111076DF00C";

	public static final String APPLICATION_JSON = "44DD2D67-02AC-4004-9363-86399CE4B0B0";

	public static final String APPLICATION_OCTET_STREAM = "9A90CB09-5548-E111-8317-70F1A19B7AE7";

	public static final String APPLICATION_PDF = "229FF1C7-1DE5-460E-8424-0DCE16182A15";

	/**
	 * This spreadsheet identifier differs in value from XLSX above, so the two are not
	 * interchangeable.
	 */
	public static final String APPLICATION_VNDOPENXMLFORMATS_OFFICEDOCUMENTSPREADSHEETMLSHEET = "6E044D7F-7D9D-4E21-BFC1-5CE18D814BAC";

	public static final String APPLICATION_XHTML_XML = "B3D911C7-A355-E111-BC0C-B2C1CE4C8C31";

	public static final String APPLICATION_XML = "2CD7355F-7D81-4FE5-8E41-DF4438581046";

	public static final String APPLICATION_X_MPEGURL = "E117382C-4C4C-E111-8110-005056B77599";

	public static final String APPLICATION_X_PKCS12 = "258F57B8-1A4C-4F5C-9154-DE51F7A28659";

	public static final String APPLICATION_X_X509_CA_CERT = "23610C6E-D872-4EFB-BB11-00C596EF056A";

	/**
	 * The two zip media types get separate identifiers, and both differ from ZIP, so matching zip
	 * content by identifier means checking all three.
	 */
	public static final String APPLICATION_X_ZIP_COMPRESSED = "F60B621F-6C48-E111-8110-005056B77599";

	public static final String APPLICATION_ZIP = "930C7AA3-A028-444A-A25D-B3FFA63CE144";

	public static final String AUDIO_MP3 = "FACEAB8E-4E77-4978-A688-F2C17CF03E45";

	/**
	 * AUDIO_MPEG, AUDIO_MP3 and MP3 are three distinct values; none matches another.
	 */
	public static final String AUDIO_MPEG = "37E0378F-9FE1-E111-989F-005056B77599";

	public static final String FONT_OPENTYPE = "B3F208C5-9AE1-E111-989F-005056B77599";

	public static final String FONT_TTF = "371E8099-9FE1-E111-989F-005056B77599";

	public static final String IMAGE_GIF = "075DACFF-5448-E111-8317-70F1A19B7AE7";

	public static final String IMAGE_JPEG = "065DACFF-5448-E111-8317-70F1A19B7AE7";

	public static final String IMAGE_PNG = "085DACFF-5448-E111-8317-70F1A19B7AE7";

	public static final String IMAGE_SVG_XML = "992965FF-4B4C-E111-8110-005056B77599";

	public static final String TEXT_CSS = "7C59E13C-5548-E111-8317-70F1A19B7AE7";

	public static final String TEXT_HTML = "66C7DF13-5548-E111-8317-70F1A19B7AE7";

	public static final String TEXT_JAVASCRIPT = "C65A7D66-5548-E111-8317-70F1A19B7AE7";

	public static final String TEXT_PLAIN = "C5AC1EEC-5448-E111-8317-70F1A19B7AE7";

	/**
	 * TEXT_XML and APPLICATION_XML are distinct values, so XML content can arrive under either
	 * identifier.
	 */
	public static final String TEXT_XML = "C6AC1EEC-5448-E111-8317-70F1A19B7AE7";

	public static final String VIDEO_MP2T = "D3C2E621-4C4C-E111-8110-005056B77599";

	public static final String VIDEO_MP4 = "53C85A10-4C4C-E111-8110-005056B77599";

	public static final String VIDEO_QUICKTIME = "4FDC7917-4C4C-E111-8110-005056B77599";

	public static final String VIDEO_X_M4V = "3B27CA08-4C4C-E111-8110-005056B77599";

	/**
	 * XPKG sits after the media type groups and has no short-name counterpart in this class.
	 */
	public static final String XPKG = "39AD5C2D-DAC8-E411-9085-005056B774F0";
}
