/*
 * Adds nothing of its own; all behaviour comes from BaseClient.
 */
package core.client.entity;

import core.client.entity.base.BaseClient;

public class Client extends BaseClient {

	
}
