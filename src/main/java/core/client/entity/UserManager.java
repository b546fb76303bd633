package core.client.entity;

import core.client.entity.base.BaseUserManager;

import java.util.List;

/**
 * UserManager class
 */
public class UserManager extends BaseUserManager
{
    /**
     * Escape single quotes for use inside an SQL string literal
     *
     * @param value The raw value
     * @return      The escaped value, or null
     */
    private static String escapeSql(String value)
    {
        // Doubling single quotes keeps the value inside the '...' literal. Null becomes the text
        // null in String.format.
        return value != null ? value.replace("'", "''") : null;
    }

    /**
     * getAuthenticationProviderIdForUser
     *
     * @param userId String value of user id
     * @return User's auth provider id
     */
    public static String getAuthenticationProviderIdForUser(String userId)
    {
        String rv = null;

        User user = new User(userId);
        // Returns null when no row is read for the id.
        if (user.read(null, null))
            rv = user.authenticationProviderId;

        return rv;
    }

    /**
     * loadLatestLoggedUser
     *
     * @return User object
     */
    public static User loadLatestLoggedUser()
    {
        // Build the query
        String strQuery = "SELECT * FROM User ORDER BY last_login_dt_tm DESC";

        // Execute the query passing back the matching users
        UserManager manager = new UserManager();
        // Newest last_login_dt_tm comes first, and an empty table gives null.
        List<User> items = manager.readAll(User.class, strQuery, null);

        // Return the first user object from the list; otherwise return null
        return items.size() > 0 ? items.get(0) : null;
    }

    /**
     * Get user
     *
     * @param strUsername The user name to retrieve by
     * @return            The user or null
     */
    public static User getUserByUsername(String strUsername)
    {
        // Execute the query passing back the matching users
        UserManager libMgr = new UserManager();
        // Only active users are matched, and if several rows share a username the first one
        // returned is used.
        List<User> users = libMgr.readAll(User.class, String.format("SELECT * FROM User WHERE username = '%s' AND active_ind = 1", escapeSql(strUsername)), null);

        // Return the first user object from the list; otherwise return null
        return users != null && users.size() > 0 ? users.get(0) : null;
    }

    /**
     * GetUser User by username and auth provider id
     *
     * @param userName Username to search by
     * @param authProviderId auth. provider id to search by
     * @return User object
     */
    public static User getUserByUsernameAndAuthProvider(String userName, String authProviderId)
    {
        // Execute the query passing back the matching users
        UserManager manager = new UserManager();
        String query = String.format("SELECT * FROM User WHERE active_ind = 1 AND username = '%s' AND authentication_provider_id = '%s' ", escapeSql(userName), escapeSql(authProviderId));
        // Both username and provider must match an active row. A null argument is written as the
        // text null.
        List<User> items = manager.readAll(User.class, query, null);

        // Return the first user object from the list; otherwise return null
        return items.size() > 0 ? items.get(0) : null;
    }

    /**
     * Check if a user by Guid exists
     *
     * @param userId User id
     * @return Boolean value
     */
    public static boolean userExistsByGuid(String userId)
    {
        User user = new User(userId);
        return user.read(null, null);
    }

    /**
     * Determine by user by username and password if the user is valid according to the database.
     *
     * @param userName      The user name
     * @param encryptedPass The encrypted password
     * @return              The boolean identified user validation
     */
    public static boolean isValidUser(String userName, String encryptedPass)
    {
        UserManager manager = new UserManager();
        // The password column is compared with the given value as exact text, so callers must pass
        // the stored encrypted form. active_ind is not checked here, unlike in the other username
        // lookups.
        String query = String.format("SELECT * FROM %s WHERE %s='%s' AND %s='%s'", "User", "username", escapeSql(userName), "password", escapeSql(encryptedPass));
        List<User> users = manager.readAll(User.class, query, null);

        return users.size() > 0;
    }

    /**
     * Reset user login failure
     *
     * @param userId The user id to reset failure by
     * @return   The boolean status
     */
    public static boolean resetUserLoginFailure(String userId)
    {
        User user = new User(userId);
        // Only userId and failedLoginCount are set on this new instance before update runs.
        user.failedLoginCount = 0;
        return user.update(null);
    }

    /**
     * Increment user login failure
     *
     * @param userId The user id to increment failure by
     * @return   The boolean status
     */
    public static boolean incrementUserLoginFailure(String userId)
    {
        User user = new User(userId);
        user.read(null, null);
        user.failedLoginCount += 1;
        return user.update(null);
    }
}
