/*
 * Holds seven public string constants in the same hyphenated hex form as Country, with no methods;
 * callers match stored type values against them using equals.
 */
package core.client.common.enumeration;

public class DataType {

	public static final String BOOLEAN = "ED29E827-4AAF-4FEE-8EC0-70A0A0CDB0AB";
	public static final String DECIMAL = "AD0CF1D6-543B-4768-9292-F40E4B4EA3D6";
	public static final String DOCUMENT = "EFE91A58-DDB0-E211-A87F-005056B77599";
	public static final String ENCRYPTED_STRING = "3F91BEEC-E886-40A3-A68C-64378C3CEA8E";
	public static final String HTML = "AF1F47C9-50E9-444F-AC48-E186044CADF0";
	public static final String INTEGER = "377DD8C8-5627-E111-8A8C-DBF1893E1A91";
	public static final String STRING = "405DCBDF-232C-E111-9026-70F1A19B7AE7";
	
}
