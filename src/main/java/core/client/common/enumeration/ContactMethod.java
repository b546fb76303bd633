/*
 * Lists four contact method identifiers, email and phone variants, as String constants; each value
 * is distinct, so a match identifies exactly one method.
 */
package core.client.common.enumeration;

/**
 * ContactMethod enumeration
 */
public class ContactMethod {

    public static final String BUSINESS_EMAIL = "51CF9316-203E-E111-A6BF-81690A214D95";

    public static final String BUSINESS_PHONE = "FAA35134-203E-E111-A6BF-81690A214D95";

    public static final String HOME_PHONE = "858F9141-203E-E111-A6BF-81690A214D95";

    public static final String MOBILE_PHONE = "D67E484F-203E-E111-A6BF-81690A214D95";
}
