/*
 * Maps each database column type name to its own fixed GUID-style identifier string, grouped by
 * kind in the comments below. Each value is a compile-time constant, so Java copies it into every
 * class that reads it, and changing one means recompiling those callers. The strings are uppercase
 * and String.equals is case-sensitive, so a lowercase spelling of the same identifier does not
 * match.
 */
package core.client.common.enumeration;

public class SqlDataType {

	// Numeric Types

	public static final String BIT = "2C49C674-CBD2-47F5-A796-77C83B00C810";
	/**
	 * The group headings are only comments and the class offers no grouping method, so code that
	 * needs every numeric type must test each of the nine constants from BIT to FLOAT.
	 */
	public static final String BIG_INT = "442E2725-D319-4319-A906-6B4644709D9C";
	public static final String TINY_INT = "BB7AF96C-F3DB-4066-9912-D9658AD6556B";
	public static final String SMALL_INT = "601D832C-5285-4F6D-88A0-823741234D0E";
	public static final String INT = "426FC1BF-F8FB-4396-93D3-E67657FCF440";
	public static final String DECIMAL = "B80C2F68-0E12-4B4F-945D-B3876D69E19F";
	public static final String NUMERIC = "A28510AD-F240-40DB-92D6-A8E7195EAE48";

	/**
	 * REAL and FLOAT carry separate identifiers, so a test for one never matches the other.
	 */
	public static final String REAL = "D58EE5D9-B024-41A0-8C7B-99D02E9A341F";
	public static final String FLOAT = "831B640B-5154-40BD-983E-1C8EAB4DE45A";

	// Date and Time Types

	public static final String DATE = "C4856BCB-50E5-4B62-94C7-9085EB1BA909";
	public static final String TIME = "9E32B93A-2A7D-4CB5-A272-8EBB03BA801D";
	public static final String DATE_TIME = "0407A055-CDFE-4D43-82ED-7FE2C573C4F4";
	/**
	 * DATE_TIME2 and DATE_TIME_OFFSET each have their own value, so a check against DATE_TIME
	 * matches neither of them.
	 */
	public static final String DATE_TIME2 = "9C0E4FCF-4672-4510-8611-921EB7C5E54B";
	public static final String DATE_TIME_OFFSET = "0CFDFD72-9313-4D29-8EDA-C842369CCA90";
	public static final String SMALL_DATE_TIME = "D629FE43-C8A2-48E5-B96E-C048A1A5D3BB";
	public static final String TIMESTAMP = "A1A2E7FA-80B3-4636-97E8-370FD4DA466D";

	// Monetary Types

	public static final String MONEY = "87ED1137-9EA6-47DA-81C0-C0CE687F7D5A";
	public static final String SMALL_MONEY = "6F4821E9-F329-4815-8654-40E9C21E2C6F";

	// Character Types

	public static final String CHAR = "BC66635C-5E40-4711-9D85-1003E2E26F30";
	public static final String VAR_CHAR = "0BF94F29-DEC9-4808-9854-725A360AE519";
	/**
	 * VAR_CHAR_MAX is not built from VAR_CHAR; the two strings are unrelated, so they are told
	 * apart only by full equality.
	 */
	public static final String VAR_CHAR_MAX = "1616DD5B-6BB6-4AE5-B965-970C4FDA166F";
	public static final String TEXT = "312DF992-B4F0-4518-89DB-2B7438F1E637";

	// Unicode Character Types

	public static final String N_CHAR = "BB2DFC56-B8F2-4313-9CF6-8ECA827EFABE";
	/**
	 * The N_ names mirror the character types above, but each N_ value is a string of its own, so
	 * a character-type check must list both sets.
	 */
	public static final String N_VAR_CHAR = "BB639C06-CCD8-435F-AEB8-A853EE0DEDD5";
	public static final String N_VAR_CHAR_MAX = "CBD4738F-6FB5-486C-A956-D0E11740FC37";
	public static final String N_TEXT = "44E7075C-40B7-4F79-BDF6-17887DCD4B4A";

	// Binary data types

	public static final String BINARY = "1EF81F1A-F350-416B-B932-4277834328EE";
	public static final String VAR_BINARY = "1FDA39CF-D303-46BB-87BA-BF77C9405599";
	public static final String VAR_BINARY_MAX = "CC6F548A-57DB-4DD3-BCF0-9F88CD3B78F1";
	public static final String IMAGE = "3762F00F-77A0-4094-A3F6-85C26AF8A1BA";

	// Other data types

	public static final String HIERARCHY_ID = "1A3BC2F0-398E-402B-9167-B4D5EC8F5AC3";
	public static final String UNIQUE_IDENTIFIER = "31A26DD9-4DBF-4BF5-A20F-E77A664E1C66";
	public static final String SYS_NAME = "604DCDE3-0043-45F2-96BC-5F1E793D6C00";
	public static final String XML = "C399FAEC-5B55-49AA-9872-171C7F0DB045";
	public static final String GEOMETRY = "6089214F-57DE-4572-BA1C-8EBE4BBAEE8D";
	public static final String GEOGRAPHY = "1AC8D279-0DC3-402D-B3AB-FE5FA15AA5CA";
	public static final String VARIANT = "0017853A-40EB-455D-8979-21C1E5A78539";
	public static final String USER_DEFINED_TYPE = "B28E3264-D905-4845-8744-E1FCD211469C";
	public static final String USER_DEFINED_TABLE_TYPE = "43F854EE-6468-46BA-B9CB-6AD43D81B7CA";

	/**
	 * NONE is an ordinary identifier string, distinct from null or an empty string, so testing for
	 * a missing type and testing for NONE are different checks.
	 */
	public static final String NONE = "C1900A29-9A9F-4C76-8A78-3C360AD19F4C";
	/**
	 * USER_DEFINED_DATA_TYPE, USER_DEFINED_TYPE and USER_DEFINED_TABLE_TYPE hold three different
	 * values and do not match one another.
	 */
	public static final String USER_DEFINED_DATA_TYPE = "927EF3C2-9F15-440C-9427-F15C75DA722F";
}
