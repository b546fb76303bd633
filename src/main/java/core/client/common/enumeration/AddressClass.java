/*
 * Holds three address class identifiers as String constants; values read at runtime must be
 * compared with equals, not reference equality.
 */
package core.client.common.enumeration;

/**
 * AddressClass enumeration
 * @ingroup Enumeration
 */
public class AddressClass {

    public static final String APO_FPO = "4CBB55C2-213E-E111-A6BF-81690A214D95";

    public static final String DOMESTIC = "1B65549B-213E-E111-A6BF-81690A214D95";

    public static final String INTERNATIONAL = "445F1EA9-213E-E111-A6BF-81690A214D95";
}
