/*
 * Holds the identifier strings for permissions as public constants, one VIEW_ and one EDIT_ value
 * for each of 27 areas, so callers can compare a permission identifier against a named constant
 * instead of a literal. There is no logic and no mutable state; every field is a compile-time
 * String constant. Each value is an uppercase hyphenated GUID-style string, and String.equals is
 * case-sensitive, so an identifier arriving in lowercase will not match unless the caller
 * normalises case first.
 */
package core.client.common.enumeration;

/**
 * A plain class rather than an enum, so a permission travels as a bare String and the compiler
 * cannot stop any other string from being used where one of these is expected; the implicit public
 * constructor makes an object with no state.
 */
public class Permission {
	/**
	 * Because these are static final String fields with literal values, javac copies each value
	 * into every class that reads it, so changing a value here only reaches callers once they are
	 * recompiled too.
	 */
	public static final String VIEW_APPLICATIONS = "F8B1C06D-C7BE-4891-8470-E5F200F305C4";
	/**
	 * Pairs run VIEW_ then EDIT_ for the same area; the two are distinct strings and nothing in
	 * this class links an EDIT_ value to its VIEW_ partner, so holding one implies nothing about
	 * the other here.
	 */
	public static final String EDIT_APPLICATIONS = "E27A99BA-CAF5-48F4-B0DB-063C400D998F";
	public static final String VIEW_CLIENTS = "64AC17DB-CC0C-488B-82BC-17A03B2D0F86";
	public static final String EDIT_CLIENTS = "5BCDAD13-9408-4F21-A3F5-747A89532BCF";
	public static final String VIEW_CODE_SETS = "D615C915-8023-49B6-AC6A-B7DD1244CCE3";
	public static final String EDIT_CODE_SETS = "7060C0F0-BD67-42CE-A447-58648A685DD7";
	public static final String VIEW_CONTACTS = "BFE74F47-C0B4-4839-A72C-F1696F4DF2BB";
	public static final String EDIT_CONTACTS = "68D387A6-EC29-4735-AFA8-DEABDD089732";
	public static final String VIEW_CULTURES = "CD374F69-F731-4E17-987A-96015B62E7C2";
	public static final String EDIT_CULTURES = "E48B0B4B-0C04-4009-A70D-41678A887515";
	public static final String VIEW_EXTERNAL_SYSTEM_MAPPING = "E7B7D270-762B-4A3E-8A06-5D154C3AAF10";
	public static final String EDIT_EXTERNAL_SYSTEM_MAPPING = "442DF22F-2FF6-404D-BC22-8F7B03DECC19";
	public static final String VIEW_FEEDBACKS = "4DE67EF1-3B8B-44DF-9A39-D1C5A7FAA6AD";
	public static final String EDIT_FEEDBACKS = "5E0F64F8-7889-4D44-A885-3474B6473A0F";
	public static final String VIEW_GROUPS = "5FBA2ABD-C262-4379-9746-C7F8D67BE823";
	public static final String EDIT_GROUPS = "A6CE3D57-F4CB-4C00-AB68-74C7EBFEA0F6";
	public static final String VIEW_MACHINES = "E819D0A8-9C8C-4E75-B187-C4CC8B168FCA";
	public static final String EDIT_MACHINES = "DE7224BE-F918-4C61-92ED-81768D45E6B5";
	public static final String VIEW_MANUFACTURERS = "0444B213-8653-4E33-B942-83DE090D355D";
	public static final String EDIT_MANUFACTURERS = "1C8CEE20-560A-4525-AB7A-67E5402D0D62";
	public static final String VIEW_MESSAGES = "F96A7E7C-2CBF-41A1-BED3-24261F597272";
	public static final String EDIT_MESSAGES = "380A3E5C-DBD5-4D03-9F93-0277A8D9D5D8";
	public static final String VIEW_MESSAGE_TEMPLATES = "37A2D12F-EE32-4E2B-9FC6-D6A24836B827";
	public static final String EDIT_MESSAGE_TEMPLATES = "7D438603-C748-4629-A54E-A591ECBCDC71";
	public static final String VIEW_NOMENCLATURES = "06AC9AC8-147C-4F83-9BBA-6EA2AE6CFE7D";
	public static final String EDIT_NOMENCLATURES = "F24BBBD2-B925-4A96-AB40-BB27222DB8BC";
	public static final String VIEW_PARTICIPANTS = "55960817-F6CF-4097-862B-3EC51254FD86";
	public static final String EDIT_PARTICIPANTS = "5F28E82F-F549-4AA0-96D5-5EB32C30F350";
	/**
	 * Distinct from the VIEW_USER_ROLESAND_PERMISSIONS and EDIT_USER_ROLESAND_PERMISSIONS pair
	 * below; a check against one of these never matches the other.
	 */
	public static final String VIEW_PERMISSIONS = "EB2740AC-B514-47FE-B7FD-16227159426A";
	public static final String EDIT_PERMISSIONS = "CA7C5437-B9AF-491B-AFBD-80476DE0B925";
	public static final String VIEW_PRESENTATIONS = "288FFF43-7BA2-4332-A263-24D8BE16D91A";
	public static final String EDIT_PRESENTATIONS = "A54B3F2E-4487-47BE-9C49-27217BE6E843";
	public static final String VIEW_PRODUCTS = "D5BF8148-2CD8-4784-B390-AF6AED007BBF";
	public static final String EDIT_PRODUCTS = "1429EB42-AD2D-48BF-B159-2FE090E6BA2B";
	public static final String VIEW_PROVIDERS = "17CB2500-870A-4325-8AD6-E1730925250E";
	public static final String EDIT_PROVIDERS = "7FA2BF51-3543-4639-A713-45366361227A";
	public static final String VIEW_REPORTS = "00F03E84-341A-47DB-AFB8-47D221541907";
	public static final String EDIT_REPORTS = "52D77B09-B54A-401D-BEF5-6B32991113C0";
	public static final String VIEW_REPRESENTATIVES = "8223F80E-1C3C-4383-9A9D-9EEE4F95B535";
	public static final String EDIT_REPRESENTATIVES = "8B8ECEBB-6084-4806-BE91-22BA5929FAEC";
	public static final String VIEW_ROLES = "D811B036-6541-4998-BAB8-D81BE2811D7F";
	public static final String EDIT_ROLES = "303B867D-BAE4-4F7E-85EE-985D913CB4BD";
	public static final String VIEW_SAMPLES = "FB07AEA1-AD4E-4831-ABF7-A1751BBDE6BD";
	public static final String EDIT_SAMPLES = "76E74626-C76E-45DF-8126-F792D6DB7E7D";
	public static final String VIEW_SAMPLE_LIMITS = "A39037A4-2670-4ED5-A16A-1ED5DEEB997D";
	public static final String EDIT_SAMPLE_LIMITS = "587CD694-8F23-41E3-822A-E8EB025AAE2D";
	public static final String VIEW_SETTINGS = "78E9A5F8-6981-428C-89EA-FA7D27393797";
	public static final String EDIT_SETTINGS = "7CB30A4A-63C4-4188-B334-8F07ABFD8EB1";
	public static final String VIEW_SHAREABLE_CONTENTS = "F3DCB627-58C0-46CF-94D8-91071C11A9D2";
	public static final String EDIT_SHAREABLE_CONTENTS = "FDEDE850-7B46-4BFE-B7D5-2DD9B13DB85C";
	public static final String VIEW_USERS = "CCDD50C4-A01E-4AFB-A0EF-67E4458D60AF";
	public static final String EDIT_USERS = "3F342B52-CE17-471D-9276-C1F38CED5BDA";
	public static final String VIEW_USER_ROLESAND_PERMISSIONS = "2E82C2B9-5AC7-444B-B388-730FA7870EE3";
	public static final String EDIT_USER_ROLESAND_PERMISSIONS = "E496AE8E-E618-4050-B5DD-EAA17A5C675D";


}
