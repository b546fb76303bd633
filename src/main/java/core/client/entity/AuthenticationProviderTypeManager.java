/*
 * Declares no members; everything is inherited from BaseAuthenticationProviderTypeManager
 * unchanged.
 */
package core.client.entity;

import core.client.entity.base.BaseAuthenticationProviderTypeManager;

public class AuthenticationProviderTypeManager extends BaseAuthenticationProviderTypeManager {

	
}
