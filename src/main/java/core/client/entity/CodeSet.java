/*
 * Adds nothing of its own; all behaviour comes from BaseCodeSet.
 */
package core.client.entity;

import core.client.entity.base.BaseCodeSet;

public class CodeSet extends BaseCodeSet {

	
}
