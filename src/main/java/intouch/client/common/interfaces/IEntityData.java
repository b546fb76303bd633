package intouch.client.common.interfaces;

public interface IEntityData {
	/*
	 * IEntityData - marker interface for an entity data container.
	 */

}
