package core.client.entity;

import core.client.entity.base.BasePrescriptionManager;

/** PrescriptionManager class which sits on top of the base prescription manager.
 */
public class PrescriptionManager extends BasePrescriptionManager
{
	
}
