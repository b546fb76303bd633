/*
 * Manager type for database scripts; all behaviour comes from BaseDatabaseScriptManager.
 */
package core.client.entity;

import core.client.entity.base.BaseDatabaseScriptManager;

public class DatabaseScriptManager extends BaseDatabaseScriptManager {

    public DatabaseScriptManager(){
        super();
    }

}
