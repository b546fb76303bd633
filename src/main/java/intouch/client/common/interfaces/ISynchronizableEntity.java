package intouch.client.common.interfaces;

public interface ISynchronizableEntity {
	/**
	 * Generate a hash of the current entity
	 * 
	 * @return String - hash of entity
	 */
	public String GenerateHash();

}
