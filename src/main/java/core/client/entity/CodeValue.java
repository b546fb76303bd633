/*
 * Declares no members; everything is inherited from BaseCodeValue unchanged.
 */
package core.client.entity;

import core.client.entity.base.BaseCodeValue;

public class CodeValue extends BaseCodeValue {

	
}
