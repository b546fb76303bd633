package intouch.client.common.entities;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Each subclass maps one record; the boolean from each database method reports success.
 */
public abstract class BaseEntity {

	// **** CONSTRUCTORS ****
	public BaseEntity() {}
	/**
	 * initialize runs before the subclass's own field initializers, so any field with an
	 * initializer is set again after it.
	 */
	public BaseEntity(BaseEntity data)
	{
		this.initialize(data);
	}
	
	/**
	 * Initialize this instance with the data passed
	 * in.  Data is expected to be the same type as
	 * the implementing class.
	 */
	public abstract void initialize(BaseEntity data);
	
	/**
	 * Create a new record in the database with the
	 * data from this instance
	 * @param db
	 */
	public abstract boolean create(SQLiteDatabase db);
	
	/**
	 * Update an existing record in the database with
	 * the data from this instance
	 * @param db
	 */
	public abstract boolean update(SQLiteDatabase db);
	
	/**
	 * Read in an existing record from the database
	 * that matches the ID in this instance.
	 * @param db
	 */
	public abstract boolean read(String entityId, SQLiteDatabase db);
	
	/**
	 * Delete an existing record from the database
	 * @param db
	 */
	public abstract boolean delete(SQLiteDatabase db);
}
