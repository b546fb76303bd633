package core.client.common.enumeration;

/**
 * Held as a plain String, so any text compiles where this is expected.
 */
public class ActionGroups {
    /**
     * Proximity rule action group.
     */
    public static final String PROXIMITY_RULE_ACTION = "B747F9BA-758A-41CD-B023-60FDEA2A63B7";
}
