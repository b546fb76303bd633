/*
 * Adds nothing of its own; all behaviour comes from BaseApplicationNomenclatureCulture.
 */
package core.client.entity;

import core.client.entity.base.BaseApplicationNomenclatureCulture;

public class ApplicationNomenclatureCulture extends BaseApplicationNomenclatureCulture {

	
}
