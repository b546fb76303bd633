/*
 * Holds eight authentication status identifiers as String constants. All eight values differ, so a
 * status string matches at most one of them; compare with equals, since runtime values are not the
 * interned literals.
 */
package core.client.common.enumeration;

/**
 * AuthenticationStatus enumeration
 */
public class AuthenticationStatus {

    public static final String FAILED = "5D34A944-A73B-E111-AD8F-A2AEE8182D95";

    public static final String PASSWORD_CHANGE_REQUIRED = "6DF21739-A73B-E111-AD8F-A2AEE8182D95";

    public static final String PASSWORD_NOT_VALID = "5481EECC-A63B-E111-AD8F-A2AEE8182D95";

    public static final String SUCCESS = "606595A8-A63B-E111-AD8F-A2AEE8182D95";

    /**
     * Its value is separate from both USER_NOT_FOUND and PASSWORD_NOT_VALID, so a check for either
     * of those does not cover it.
     */
    public static final String USERNAME_OR_PASSWORD_NOT_VALID = "483F6B6F-B9E8-4248-B47F-55AD2E1D907B";

    public static final String USER_ACCOUNT_LOCKED = "2D6E1727-A73B-E111-AD8F-A2AEE8182D95";

    public static final String USER_NOT_FOUND = "F0BCDABC-A63B-E111-AD8F-A2AEE8182D95";

    public static final String PENDING_EMAIL_CONFIRMATION = "05576752-A8F8-4C6A-9F0E-EEDE2149FDE7";
}
