package core.client.common.enumeration;

/**
 * This holds a single contact type, and any other type needs its own unique value.
 */
public class ContactType {

    /**
     * Classifies the contact as an HCP (Health Care Provider)
     */
    public static final String HCP = "C55341A9-203E-E111-A6BF-81690A214D95";


}
