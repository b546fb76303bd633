package core.client.entity;

import core.client.entity.base.BaseProgramParticipant;

/** ProgramParticipant class which sits on top of the base program participant.
 */
public class ProgramParticipant extends BaseProgramParticipant
{

}
