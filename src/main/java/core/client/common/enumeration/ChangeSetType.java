/*
 * Defines five change set type identifiers as String constants. Their values differ from the
 * like-named constants in ChangeSetDocumentType, so the two classes' constants cannot be swapped.
 */
package core.client.common.enumeration;

/**
 * ChangeSetType enumeration
 */
public class ChangeSetType {

    public static final String APPLICATION = "8F71F6DD-8D73-E111-ACD7-005056B77599";

    public static final String DATABASE = "665D7D9F-4B09-4199-B67C-58F4927CFD48";

    public static final String PRESENTATION = "F77DAA90-8D73-E111-ACD7-005056B77599";

    public static final String PRODUCT = "2AAE8258-7C1F-4856-9CAE-2C268EE5A430";

    public static final String SHAREABLE_CONTENT = "109C6C79-3439-42FD-81BC-FBF8BF6CC531";
}
