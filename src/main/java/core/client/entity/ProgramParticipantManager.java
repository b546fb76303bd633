package core.client.entity;

import core.client.entity.base.BaseProgramParticipantManager;

/** ProgramParticipantManager class which sits on top of the base program participant manager.
 */
public class ProgramParticipantManager extends BaseProgramParticipantManager
{
	
}
