/*
 * Four sample limit type identifier strings that differ only in their last characters.
 */
package core.client.common.enumeration;

public class SampleLimitType {
	public static final String ACCOUNT = "1022B365-92EC-4EAC-8F07-876A24264E10";
	public static final String APPOINTMENT = "1022B365-92EC-4EAC-8F07-876A24264E11";
	/**
	 * Declared before USER, yet its value ends one higher than USER's.
	 */
	public static final String SAMPLE_LIMIT_TYPE4 = "1022B365-92EC-4EAC-8F07-876A24264E13";
	public static final String USER = "1022B365-92EC-4EAC-8F07-876A24264E12";


}
