/*
 * Declares no members; everything is inherited from BaseApplicationUserManager unchanged.
 */
package core.client.entity;

import core.client.entity.base.BaseApplicationUserManager;

public class ApplicationUserManager extends BaseApplicationUserManager {

	
}
