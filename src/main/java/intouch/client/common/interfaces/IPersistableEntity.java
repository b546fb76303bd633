/*
 * Adds an initialize step that takes entity data to the concrete persistence contract.
 */
package intouch.client.common.interfaces;

public interface IPersistableEntity<TInterface extends IEntityData> extends IPersistableEntityConcrete {
	void initialize(IEntityData data);
}
