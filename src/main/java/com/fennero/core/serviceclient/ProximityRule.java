/*
 * Data holder pairing a machine id and distance with a rule action code.
 */
package com.fennero.core.serviceclient;

import java.util.UUID;

public class ProximityRule {
    public UUID MachineId;
    public double Distance;
    public UUID ProximityRuleActionCd;
    public UUID ProximityRuleId;
}
