/*
 * Adds nothing of its own; all behaviour comes from BaseAddressManager.
 */
package core.client.entity;

import core.client.entity.base.BaseAddressManager;

public class AddressManager extends BaseAddressManager {

	
}
