package intouch.client.common.interfaces;

import intouch.client.common.entities.BaseEntity;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public interface IEntityManager<TDataInterface extends BaseEntity> {
	/*
	 * This function will return a list of all applicable entities given a
	 * filter condition. If filter conditions are not provided, then all records
	 * are returned.
	 */
	<T extends TDataInterface> List<T> readAll(Class<T> type, String filterCondition, SQLiteDatabase srcDB);
}
