package intouch.client.common.interfaces;

public interface IEntityDefinition {
	/**
	 * Interface IEntityDefinition - Is a marker interface used to generate a
	 * table and column definition for an entity.
	 */

}
