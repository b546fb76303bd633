package intouch.client.common.interfaces;

import intouch.client.common.entities.Key;

public interface IPersistableData {
	// Access Methods
	Key getPrimaryKey();

	// Mutator Methods
	void setPrimaryKey(Key value);
}
