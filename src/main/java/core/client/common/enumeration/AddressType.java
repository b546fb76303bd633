/*
 * Defines four address type identifiers as plain String constants rather than an enum, so the
 * compiler accepts any String where these are expected.
 */
package core.client.common.enumeration;

/**
 * AddressType enumeration
 */
public class AddressType {

    public static final String BILLING = "8EB207FA-213E-E111-A6BF-81690A214D95";

    public static final String BUSINESS = "B188F6D5-213E-E111-A6BF-81690A214D95";

    public static final String RESIDENTIAL = "552D8EF0-213E-E111-A6BF-81690A214D95";

    public static final String SHIPPING = "0D8EC702-223E-E111-A6BF-81690A214D95";
}
