/*
 * Manager for integration entity maps; every member is inherited from
 * BaseIntegrationEntityMapManager.
 */
package core.client.entity;

import core.client.entity.base.BaseIntegrationEntityMapManager;

public class IntegrationEntityMapManager  extends BaseIntegrationEntityMapManager {

	
	public IntegrationEntityMapManager(){
		super();
	}
}
