package core.client.entity;

import core.client.entity.base.BaseContact;
import core.client.entity.base.BaseContactManager;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class ContactManager extends BaseContactManager {

	/**
	 * Reads the records and fills each Contact with data from its Participant record.
	 * @param clazz Class<T>
	 * @param query String
	 * @param txDB SQLiteDatabase
	 * @return List<T>
	 */
	@Override
	public <T extends BaseContact> List<T> readAll(Class<T> clazz, String query, SQLiteDatabase txDB){

		// Each Contact is refilled from its Participant, with one extra read per row.
		List<T> results = super.readAll(clazz, query, txDB);

        if (results != null && results.size() > 0) {
            for (Object c : results) {
                if (c instanceof Contact) {
                    Participant p = new Participant();
                    p.participantId = ((Contact) c).contactId;
                    // Passes txDB as the database. Contacts whose participant read
                    // fails keep their own values.
                    if (p.read(null, txDB)) {
                        ((Contact) c).initialize(p);
                    }
                }
            }
        }
        return results;
	}
}
