/*
 * Data holder for a proximity rule notification's subject, body and background image URL.
 */
package com.fennero.core.serviceclient;

import java.util.UUID;

public class ProximityRuleNotification {
    public UUID ProximityRuleId;
    public UUID ProximityRuleNotificationId;
    public String Subject;
    public String Body;
    public String BackgroundImageUrl;
}
