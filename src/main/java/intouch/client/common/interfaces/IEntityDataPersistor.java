/*
 * Combines the IEntityData marker with IPersistableEntity's persistence methods and adds no
 * members.
 */
package intouch.client.common.interfaces;

public interface IEntityDataPersistor<TInterface extends IEntityData> extends IEntityData, IPersistableEntity<TInterface> {

}
