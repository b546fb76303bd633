/*
 * Nomenclature value record with no members beyond BaseNomenclatureValue.
 */
package core.client.entity;

import core.client.entity.base.BaseNomenclatureValue;

public class NomenclatureValue  extends BaseNomenclatureValue{

	
	public NomenclatureValue(){
		super();
	}
}
