package com.fennero.core.entity;

import intouch.client.common.DBManager;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Helper class to deactivate published entities.
 */
public class PublishedEntityManager {

	/**
	 * Marks all presentations and entity tags as inactive.
	 *
	 * @param txDB database to use, or null for the default database
	 * @return always true
     */
	public static boolean wipeForBaseline(SQLiteDatabase txDB)
	{
        SQLiteDatabase database = txDB;
        // A null argument falls back to the default database; pass the transaction's database to
        // keep both updates inside it.
        if ( txDB == null )
        {
            database = intouch.client.common.DBManager.getDefaultDatabase();
        }
        // Rows are flagged with the text 'false', not deleted.
        database.execSQL(String.format("UPDATE %s SET %s='false'", "presentation", "active_ind"));
        database.execSQL(String.format("UPDATE %s SET %s='false'", "EntityTag", "active_ind"));

		return true;
	}
}
