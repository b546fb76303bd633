/*
 * Adds nothing of its own; all behaviour comes from BaseCodeValueGroup.
 */
package core.client.entity;

import core.client.entity.base.BaseCodeValueGroup;

public class CodeValueGroup extends BaseCodeValueGroup {

	
}
