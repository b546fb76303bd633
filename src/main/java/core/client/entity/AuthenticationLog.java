/*
 * Declares no members; everything is inherited from BaseAuthenticationLog unchanged.
 */
package core.client.entity;

import core.client.entity.base.BaseAuthenticationLog;

public class AuthenticationLog extends BaseAuthenticationLog {

	
}
