/*
 * Adds nothing of its own; all behaviour comes from BaseAuthenticationLogManager.
 */
package core.client.entity;

import core.client.entity.base.BaseAuthenticationLogManager;

public class AuthenticationLogManager extends BaseAuthenticationLogManager {

	
}
