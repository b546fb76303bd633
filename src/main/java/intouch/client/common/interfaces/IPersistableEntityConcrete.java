package intouch.client.common.interfaces;

import intouch.client.common.entities.Key;
import intouch.client.common.sqlite.SQLiteDatabase;

/**
 * IPersistableEntityConcrete - Defines the entity centric methods that must
 * exist on an entity for it to be persistable.
 *
 */
public interface IPersistableEntityConcrete extends IPersistableData {
	/**
	 * This method clears and resets the properties of the data container
	 */
	void clear();

	/**
	 * This method persists the data previously set on the data container to the
	 * database.
	 * 
	 * @param srcDB
	 * @return
	 */
	boolean create(SQLiteDatabase srcDB);

	/**
	 * This method removes the the data associated to the PK in the data
	 * container from the database.
	 * 
	 * @param srcDB
	 * @return
	 */
	boolean delete(SQLiteDatabase srcDB);

	/**
	 * This method retrieves the data from the database for the given pks
	 */
	boolean read(Key pks, SQLiteDatabase srcDB);

	/**
	 * This method commits the updated data contained in the data container to
	 * the database.
	 * 
	 * @param srcDB
	 * @return
	 */
	boolean update(SQLiteDatabase srcDB);

}
