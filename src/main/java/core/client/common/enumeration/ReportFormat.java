/*
 * Eight report output format identifiers as String constants, one per format name.
 */
package core.client.common.enumeration;

public class ReportFormat {
	public static final String PDF = "A978D211-1EEB-E211-AFDE-005056B77599";
	/**
	 * HTML32 and HTML40 are separate identifiers, so code choosing an HTML format must pick one of
	 * the two explicitly.
	 */
	public static final String HTML32 = "0EFCC1C2-B15E-4F19-888F-C3E3DE8F734F";
	public static final String HTML40 = "474E2DA9-1306-42A3-B0CB-34215207D713";
	public static final String EXCEL = "BBD63529-1EEB-E211-AFDE-005056B77599";
	public static final String IMAGE = "6076D6E5-E327-44FE-AE37-333002CEDB96";
	public static final String MHTML = "D2AB67D9-6113-45D1-9F7B-7928CFF0D8F2";
	public static final String CSV = "8D84354D-1EEB-E211-AFDE-005056B77599";
	public static final String XML = "C3BE273B-1EEB-E211-AFDE-005056B77599";
}
