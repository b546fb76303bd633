package core.client.entity;

import core.client.entity.base.BasePrescription;

/** Prescription class which sits on top of the base prescription.
 */
public class Prescription extends BasePrescription
{

}
