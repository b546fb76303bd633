/*
 * Holds nine fixed identifier strings for external systems, compared with String.equals. Inside
 * this package the simple name System refers to this class, not java.lang.System, so calls such as
 * System.out there need the full java.lang name.
 */
package core.client.common.enumeration;

public class System {

	public static final String BAXTER = "F30D04D6-DF9E-4390-BFEF-1E334B52EAEC";
	public static final String DANONE = "34E6A15E-BE4F-48B6-A2BD-44BA66281C9A";
	public static final String EXCHANGE = "BC9CA3C9-246B-4012-8748-F693E295A1A8";
	public static final String LEMTRADA = "3234C880-3849-421C-91FE-CDB48F63BEDE";
	public static final String PULSE = "76B2FB2C-E1C1-4349-89E2-F8873F18BB88";
	public static final String SALESFORCE = "5058E0D1-62EB-4699-AC4E-89EA5D7FCD0C";
	public static final String SSRS = "1092C66A-D9A5-4B76-ACF5-B2F718BC1583";
	public static final String TEVA = "EC913022-7827-4FD9-99B6-78E058DFCEFC";
	public static final String VEEVA = "57F39E28-EA55-4E68-AEA5-A04AC1BD857B";
}
