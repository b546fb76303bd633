package core.client.entity;

import core.client.entity.base.BaseModule;

public class Module extends BaseModule{

    /**
     * This public field is the only member added to BaseModule, and the constructor leaves it
     * null.
     */
    public String thumbnailFilename;

    public Module() {
        super();
    }

}
