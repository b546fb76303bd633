/*
 * Nomenclature entity; it adds nothing to BaseNomenclature.
 */
package core.client.entity;

import core.client.entity.base.BaseNomenclature;

public class Nomenclature  extends BaseNomenclature {

	public Nomenclature(){
		super();
	}

	
}
