package com.fennero.core.helpers;

import intouch.client.common.entities.BaseEntity;

import java.util.List;
import java.util.UUID;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Saves lists of entities and makes new ids.
 */
public class DataHelper {

    /**
     * Calls create(db) on every item, even after one fails. A null list or null items are
     * skipped.
     * @return false if any create returned false
     */
    public static boolean createList(List<? extends BaseEntity> list, SQLiteDatabase db) {
        boolean success = true;
        if (list != null) {
            for (BaseEntity item : list) {
                if (item != null && !item.create(db))
                    success = false;
            }
        }
        return success;
    }

    /**
     * Calls update(db) on every item, even after one fails. A null list or null items are
     * skipped.
     * @return false if any update returned false
     */
    public static boolean updateList(List<? extends BaseEntity> list, SQLiteDatabase db) {
        boolean success = true;
        if (list != null) {
            for (BaseEntity item : list) {
                if (item != null && !item.update(db))
                    success = false;
            }
        }
        return success;
    }

    /**
     * A new random id in lower case, e.g. "3f2b...-...".
     */
    public static String generateGuid() {
        return UUID.randomUUID().toString();
    }
}
