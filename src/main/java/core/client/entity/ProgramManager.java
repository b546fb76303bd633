package core.client.entity;

import core.client.entity.base.BaseProgramManager;

/** ProgramManager class which sits on top of the base program manager.
 */
public class ProgramManager extends BaseProgramManager
{
	
}
