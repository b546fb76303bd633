/*
 * Declares no members; everything is inherited from BaseApplicationNomenclatureManager unchanged.
 */
package core.client.entity;

import core.client.entity.base.BaseApplicationNomenclatureManager;

public class ApplicationNomenclatureManager extends BaseApplicationNomenclatureManager {

	
}
