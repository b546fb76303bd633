/*
 * Data holder for one named, sequenced action of a proximity rule notification, with its command
 * and icon URL.
 */
package com.fennero.core.serviceclient;

import java.util.UUID;

public class ProximityRuleNotificationAction {
    public UUID ProximityRuleNotificationId;
    public UUID ProximityRuleNotificationActionId;
    public String Name;
    public int Sequence;
    public String Command;
    public String IconImageUrl;
}
