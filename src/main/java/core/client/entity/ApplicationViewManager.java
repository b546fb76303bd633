package core.client.entity;

import com.fennero.core.user.UserSession;

import core.client.entity.base.BaseApplicationViewManager;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class ApplicationViewManager extends BaseApplicationViewManager {

    /**
     * Retrieves an ApplicationView from the database based on the provided ApplicationViewType.
     * This assumes that there is only one ApplicationView per ApplicationViewType.
     * @param appViewTypeCd  the Application View Type.
     */
    public static ApplicationView loadApplicationViewByType(String appViewTypeCd) {
        // Single quotes are doubled so the code stays inside the SQL literal. With no wildcards,
        // LIKE matches the whole value, ignoring ASCII case in SQLite.
        String query =
                String.format("SELECT * FROM %s WHERE %s LIKE '%s'",
                        "ApplicationView",
                        "application_view_type_cd",
                        appViewTypeCd == null ? null : appViewTypeCd.replace("'", "''"));

        ApplicationViewManager applicationViewManager = new ApplicationViewManager();

        List<ApplicationView> applicationViews =
                applicationViewManager.readAll(ApplicationView.class, query, null);

        // Only the first match is returned; null when none match.
        return (applicationViews.size() > 0) ? applicationViews.get(0) : null;
    }

    /**
     * Deletes all records from the ApplicationView table.
     * @param txDB  the database object to use in the transaction.
     */
    public static boolean deleteAll(SQLiteDatabase txDB) {
        SQLiteDatabase transactionDb = txDB;

        // If no transaction is provided use the default Session Database.
        if (transactionDb == null) {
            transactionDb = UserSession.getInstance().getDatabase();
        }

        // Always returns true; errors surface only as exceptions from execSQL.
        transactionDb.execSQL(
                String.format("DELETE FROM %s", "ApplicationView"));

        return true;
    }

}
