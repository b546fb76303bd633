/*
 * Adds nothing to BaseDatabaseScript; every field and method is inherited.
 */
package core.client.entity;

import core.client.entity.base.BaseDatabaseScript;

public class DatabaseScript extends BaseDatabaseScript {
    public DatabaseScript(){
        super();
    }

}
