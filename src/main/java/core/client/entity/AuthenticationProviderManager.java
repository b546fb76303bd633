/*
 * Static queries over the AuthenticationProvider table: clearing it, and picking the default or
 * the standard active provider, each returning the first matching row or null.
 */
package core.client.entity;

import android.util.Log;

import com.fennero.core.user.UserSession;

import core.client.entity.base.BaseAuthenticationProviderManager;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class AuthenticationProviderManager extends BaseAuthenticationProviderManager {

    private final static String TAG = AuthenticationProviderManager.class.getSimpleName();

    public static boolean deleteAll(SQLiteDatabase txDB) {
        SQLiteDatabase tdb = txDB;

        // If no transaction is provided use the default Session Database.
        if (tdb == null) {
            tdb = UserSession.getInstance().getDatabase();
        }

        tdb.execSQL(
                String.format("DELETE FROM %s", "AuthenticationProvider"));

        // Always true; errors come only as exceptions from execSQL.
        return true;
    }


    public static AuthenticationProvider getDefaultAuthProvider() {

        // Both flags must be 1; with several matching rows the first returned is used.
        final String query = "SELECT * FROM AuthenticationProvider WHERE default_ind = 1 AND active_ind = 1";
        List<AuthenticationProvider> authProviders = new AuthenticationProviderManager().readAll(AuthenticationProvider.class, query, null);

        return (authProviders != null && authProviders.size() > 0) ? authProviders.get(0) : null;
    }

    public static AuthenticationProvider getStandardAuthProvider() {

        AuthenticationProvider authProvider = null;

        // The type id is fixed in the query, so only active providers of that one type match.
        final String query =
                String.format("SELECT * FROM AuthenticationProvider WHERE active_ind = 1 AND authentication_provider_type_id = '%s'",
                        "1a0b7a14-b9a9-e111-9fc7-005056b77599");

        List<AuthenticationProvider> authProviders = new AuthenticationProviderManager().readAll(AuthenticationProvider.class, query, null);

        if (authProviders != null && authProviders.size() > 0) {
            authProvider = authProviders.get(0);

        } else {
            // Absence is logged as a warning and null is returned, so callers must handle null.
            Log.w(TAG, "getStandardAuthProvider, standard auth provider not found");
        }

        return authProvider;
    }
}
