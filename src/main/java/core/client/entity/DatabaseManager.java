/*
 * Adds nothing of its own; all behaviour comes from BaseDatabaseManager.
 */
package core.client.entity;

import core.client.entity.base.BaseDatabaseManager;

public class DatabaseManager extends BaseDatabaseManager {

	
}
