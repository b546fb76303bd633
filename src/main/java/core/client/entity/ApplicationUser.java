/*
 * Adds nothing of its own; all behaviour comes from BaseApplicationUser.
 */
package core.client.entity;

import core.client.entity.base.BaseApplicationUser;

public class ApplicationUser extends BaseApplicationUser {

	
}
