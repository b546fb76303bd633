/*
 * Declares no members; everything is inherited from BaseApplicationNomenclature unchanged.
 */
package core.client.entity;

import core.client.entity.base.BaseApplicationNomenclature;

public class ApplicationNomenclature extends BaseApplicationNomenclature {

	
}
