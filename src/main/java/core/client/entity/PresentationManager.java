package core.client.entity;

import com.fennero.core.utils.ITLog;

import core.client.entity.base.BasePresentationManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** PresentationManager class which sits on top of the base presentationManager.
 */
public class PresentationManager extends BasePresentationManager
{
	private static final String TAG = PresentationManager.class.getSimpleName();

    /** Is the presentation viewable to the user based on the EntityTag table
	 */
	public static boolean isPresentationViewableByEntityTag(String presentationId, String tagType)
	{
		boolean ret = false;
		// True when any active tag row links this presentation to tagType, compared against
		// entity_tag_id. The type code is the one SectionItem.getEntity maps to Presentation. Rows
		// are read as Presentation only to be counted.
		final String queryStr = String.format("SELECT * FROM %s WHERE %s=1 AND %s='%s' AND %s='%s' and %s='%s' ",
											  "EntityTag",
											  "active_ind",
											  "entity_id",
											  escapeSqlLiteral(presentationId),
											  "entity_type_cd",
											  "B65374B3-DB58-E111-B6FE-005056B77599",
											  "entity_tag_id",
											  escapeSqlLiteral(tagType));
		
		PresentationManager presentationMan = new PresentationManager();
		List<Presentation> presentationList = presentationMan.readAll(Presentation.class, queryStr, null);
		if(presentationList.size() > 0)
		{
			ret = true;
		}
		
		return ret;
	}
	
	/** Get active presentation with featured slides or null if the presentation
	 *  does not exist or is inactive
	 */
	public static Presentation getActivePresentationWithFeaturedSlidesById(String presentationId)
	{
		Presentation ret = null;
		// Adds a hasFeaturedSlides column that is true when any featured slide belongs to any
		// module of the row's presentation.
		final String isFeatureQuery = String.format(", (SELECT COUNT(*) > 0 FROM %s WHERE %s=1 AND %s IN (SELECT %s FROM %s m WHERE %s = p.%s)) AS %s",
				"Slide",
				"featured_ind",
				"module_id",
				"module_id",
				"Module",
				"presentation_id",
				"presentation_id",
				"hasFeaturedSlides");
		
		// Expiry is compared with the current time in epoch milliseconds, and a null expiration
		// never expires. If several rows match, the first by name wins.
		final String queryStr = String.format("SELECT * %s FROM %s p WHERE p.%s='%s' AND p.%s=1 AND (p.%s IS NULL OR p.%s >='%s') ORDER BY p.%s ASC",
											  isFeatureQuery,
											  "presentation", 
											  "presentation_id",
											  escapeSqlLiteral(presentationId),
											  "active_ind",
											  "expiration_dt_tm",
											  "expiration_dt_tm",
											  Long.toString((new Date()).getTime()),
											  "name");
		PresentationManager presentationMan = new PresentationManager();
		List<Presentation> presentationList = presentationMan.readAll(Presentation.class, queryStr, null);
		
		if(presentationList.size() > 0)
		{
			ret = presentationList.get(0);
		}
		
		return ret;
	}
	
	/** Get the featured slides for a presentation id
	 * @return List<Slide> returns a list of slides or null
	 * if the presentation does not exist, nothing was provided, or is not active
	 */
	public static List<Slide> getFeaturedSlidesForPresenetaion(String presentationId)
	{
		List<Slide> ret = null;
		
		// A rejected id logs a warning and returns null without querying.
		if((null == presentationId) ||
		   "00000000-0000-0000-0000-000000000000".equals(presentationId))
		{
			ITLog.w(TAG, "getFeaturedSlidesForPresenetaion| presentationId cannot be null");
		}
		else // looks like a valid ID
		{
			List<Module> moduleList = ModuleManager.getAllModulesForPresentation(presentationId, null);
			if(moduleList != null)
			{
				// Slides keep module order, then each module's slide order. One slide query runs
				// per module.
				ret = new ArrayList<Slide>();
				for (Module m: moduleList)
				{
					List<Slide> slideList = SlideManager.getAllSlidesForModule(m.moduleId.toString(), null);
					if(slideList != null)
					{
						for (Slide s: slideList)
						{
							if(s.isFeatured)
							{
								ret.add(s);
							}
						}
					}
				}
				// An empty result is reported as null, never as an empty list.
				if(ret.size() <= 0)
				{
					ret = null;
				}
			}
		}
		return ret;
	}
	
	// doubles single quotes so the value stays inside a quoted SQL string literal
	private static String escapeSqlLiteral(String value)
	{
		return (value == null) ? null : value.replace("'", "''");
	}
}
