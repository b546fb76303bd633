/*
 * Adds nothing of its own; all behaviour comes from BaseAuthenticationProviderType.
 */
package core.client.entity;

import core.client.entity.base.BaseAuthenticationProviderType;

public class AuthenticationProviderType extends BaseAuthenticationProviderType {

	
}
