package core.client.entity;

import core.client.entity.base.BaseSection;

/** Section class which sits on top of the base section.
 */
public class Section extends BaseSection
{

}
