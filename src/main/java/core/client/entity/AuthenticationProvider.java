/*
 * Declares no members; everything is inherited from BaseAuthenticationProvider unchanged.
 */
package core.client.entity;

import core.client.entity.base.BaseAuthenticationProvider;

public class AuthenticationProvider extends BaseAuthenticationProvider {

	
}
