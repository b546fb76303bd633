/*
 * Groups three application type identifiers; each is a distinct fixed string that callers match
 * with equals.
 */
package core.client.common.enumeration;

/**
 * ApplicationType enumeration
 */
public class ApplicationType {

    public static final String ALLORA = "6B8F89E6-421E-4006-B890-33DAE3F3E604";

    public static final String ALLORA_DOCS = "6AE2D20D-5F16-470C-A265-410DB6499489";

    public static final String CONSUMER = "59275348-B8B2-45F5-BD64-A833C5DE1B69";
}
