/*
 * Nomenclature culture record that only inherits BaseNomenclatureCulture.
 */
package core.client.entity;

import core.client.entity.base.BaseNomenclatureCulture;

public class NomenclatureCulture  extends BaseNomenclatureCulture {

	
	public NomenclatureCulture(){
		super();
	}
}
