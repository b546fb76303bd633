package core.client.common.enumeration;

/**
 * ContactReason enumeration
 */
public class ContactReason {
}
