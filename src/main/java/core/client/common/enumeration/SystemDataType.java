/*
 * Holds five identifier strings for runtime value types; none equals any SqlDataType value, so a
 * SqlDataType check never matches them.
 */
package core.client.common.enumeration;

public class SystemDataType {

	/**
	 * Data types used by the .net framework
	 */
	public static final String SYSTEM_BOOLEAN = "F092AB8A-2054-437C-9AAD-F66BA3F291FB";
	public static final String SYSTEM_DATE_TIME = "1FEF51E1-6C1E-4D53-859B-A165089156CB";
	public static final String SYSTEM_DECIMAL = "D45EC0A3-2737-4E31-845A-62AF45A804E1";
	public static final String SYSTEM_INT32 = "52DA94F4-B4EC-4287-A8FE-FB779A935D6C";
	public static final String SYSTEM_STRING = "E101A9E6-3AF7-4E73-BA4F-EC89E02CEFD4";
}
