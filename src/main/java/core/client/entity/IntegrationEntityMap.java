/*
 * Integration entity map record that only inherits BaseIntegrationEntityMap.
 */
package core.client.entity;

import core.client.entity.base.BaseIntegrationEntityMap;

public class IntegrationEntityMap  extends BaseIntegrationEntityMap{

	public IntegrationEntityMap(){
		super();
	}

}
