/*
 * A single group identifier string, kept apart from the action values themselves.
 */
package core.client.common.enumeration;

public class ProximityRuleActionGroups {
	public static final String PROXIMITY_RULE_ACTION = "B747F9BA-758A-41CD-B023-60FDEA2A63B7";
}
