package core.client.entity;

import core.client.entity.base.BaseSectionItem;

/** SectionItem class which sits on top of the base section item.
 */
public class SectionItem extends BaseSectionItem
{

	/**
	 * @return the presentation, folder or application this item refers to, or null if it cannot be read
	 */
	public Object getEntity()
	{
		Object ret = null;
		
		// entityTypeCd must not be null. Both sides are lowercased, so the match ignores case; an
		// unrecognized type returns null.
		final String entityTypeCdCanonical = this.entityTypeCd.toLowerCase();
		if(entityTypeCdCanonical.equals("B65374B3-DB58-E111-B6FE-005056B77599".toLowerCase()))
		{
			Presentation p = new Presentation(this.entityId);
			if(p.exists())
			{
				ret = p;
			}
		}
		else if(entityTypeCdCanonical.equals("CF019DA3-9B72-E111-ACD7-005056B77599".toLowerCase()))
		{
			Folder f = new Folder();
			if(f.read(this.entityId, null))
			{
				ret = f;
			}
		}
		else if(entityTypeCdCanonical.equals("B84E579D-DB58-E111-B6FE-005056B77599".toLowerCase()))
		{
			Application a = new Application();
			if(a.read(this.entityId, null))
			{
				ret = a;
			}
		}
		
		return ret;
	}
	
}
