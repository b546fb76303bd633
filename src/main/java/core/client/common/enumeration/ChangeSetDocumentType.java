/*
 * Names seven change set document type identifiers as String constants, one per kind of document a
 * change set can carry.
 */
package core.client.common.enumeration;

/**
 * ChangeSetDocumentType enumeration
 */
public class ChangeSetDocumentType {

    public static final String APPLICATION = "17DEC82A-8B0F-433B-A2BA-D845A2BF97F8";

    public static final String DATABASE_SCRIPTS = "E5FD2708-C990-468C-8F15-B8A8E726FF4E";

    /**
     * FEATURE_PRESENTATION and PRESENTATION hold different values, so matching one never matches
     * the other.
     */
    public static final String FEATURE_PRESENTATION = "E60D3B86-B2CB-453B-AC35-D68DB67508C1";

    public static final String PRESENTATION = "967379BB-543B-4FCE-9815-4047BF0960CF";

    public static final String PRESENTATION_LIBRARY = "EC17F3B0-345D-41DC-9F1E-0B8885FAFD0D";

    public static final String PRODUCT = "46BE0D2E-7ACF-44FF-AA54-869342B5ACFB";

    public static final String SHAREABLE_CONTENT = "AF67D2E9-6CC9-473E-A39C-F4D8D9EF6562";
}
