package core.client.entity;

import core.client.entity.base.BaseParticipantManager;

/** ParticipantManager class which sits on top of the base participant manager.
 */
public class ParticipantManager extends BaseParticipantManager {
}
