package intouch.client.common.interfaces;

import java.util.UUID;

/**
 * IUser - Defines core user related properties for user access to blob records.
 *
 */
public interface IUser {

	// Access Methods

	UUID getActiveUserId();

	UUID getProxyUserId();

	// Mutator Methods

	void setActiveUserId(UUID value);

	void setProxyUserId(UUID value);

}
