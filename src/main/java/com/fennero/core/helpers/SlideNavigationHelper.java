package com.fennero.core.helpers;

import core.client.entity.EntityAction;
import core.client.entity.EntityActionManager;
import core.client.entity.Slide;
import core.client.entity.SlideManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides helper methods to allow navigation through slides
 */
public class SlideNavigationHelper {

    /**
     * Gets the on before unload entity actions for slide.
     *
     * @param slideId the slide ID
     * @return the on before unload entity actions for slide
     */
    public static List<EntityAction> getOnBeforeUnloadActionsForSlide(String slideId) {
        // Returns null, not an empty list, when the slide has no actions for this event.
        List<EntityAction> actions = getEntityActionsByEventForSlide(slideId, "3D68D1EA-7DB6-415D-8808-7E99280B82D1");
        return actions;
    }

    /**
     * Gets the on after unload entity actions for slide.
     *
     * @param slideId the slide ID
     * @return the on after unload entity actions for slide
     */
    public static List<EntityAction> getOnAfterUnloadActionsForSlide(String slideId) {
        List<EntityAction> actions = getEntityActionsByEventForSlide(slideId, "33EDDAFA-7579-49FC-A6AB-E94C825DA71F");
        return actions;
    }

    /**
     * Gets the Entity Actions of an event raised by the module
     *
     * @param moduleId the module ID
     * @param eventCd the event CD the actions are associated with
     * @return the entity actions
     */
    public static List<EntityAction> getEntityActionsByEventByModule(String moduleId, String eventCd) {
        // ret is created only on the first match. The result is null, never empty, when the module
        // has no actions or none match, and matches keep the manager's order.
        List<EntityAction> ret = null;
        List<EntityAction> moduleActions = EntityActionManager.getActionsForModule(moduleId);
        if (moduleActions != null) {
            for (EntityAction action : moduleActions) {
                // Every action must have a non-null eventCd, or equals throws
                // NullPointerException.
                if (action.eventCd.equals(eventCd)) {
                    if (ret == null)
                        ret = new ArrayList<EntityAction>();
                    ret.add(action);
                }
            }
        }
        return ret;
    }

    /**
     * Gets the Entity Actions of an event raised by the slide
     *
     * @param slideId the slide Id
     * @param eventCd the event CD the actions are associated with
     * @return the entity actions
     */
    public static List<EntityAction> getEntityActionsByEventForSlide(String slideId, String eventCd) {
        List<EntityAction> ret = null;
        List<EntityAction> slideActions = EntityActionManager.getActionsForSlide(slideId);
        if (slideActions != null) {
            for (EntityAction action : slideActions) {
                if (action.eventCd.equals(eventCd)) {
                    if (ret == null)
                        ret = new ArrayList<EntityAction>();
                    ret.add(action);
                }
            }
        }
        return ret;
    }

    /**
     * Gets the entity actions by the action code
     *
     * @param slide the slide to get its action associations for
     * @param actionCd the action CD
     * @return the entity actions
     */
    public static List<EntityAction> getEntityActionsByActionForSlide(Slide slide, String actionCd) {
        List<EntityAction> ret = null;
        // slide must be non-null. Every action needs a non-null actionCd.
        List<EntityAction> slideActions = EntityActionManager.getActionsForSlide(slide.slideId);
        if (slideActions != null) {
            for (EntityAction action : slideActions) {
                if (action.actionCd.equals(actionCd)) {
                    if (ret == null)
                        ret = new ArrayList<EntityAction>();
                    ret.add(action);
                }
            }
        }
        return ret;
    }

    /**
     * Gets the entity actions for the slide
     *
     * @param slide the slide to get its actions for
     * @param eventCd the event CD the actions are associated with
     * @param actionCd the action CD
     * @return the entity actions
     */
    public static List<EntityAction> getEntityActionsForSlide(Slide slide, String eventCd, String actionCd) {
        // Filters by action code first, then by event code. The result is null when either filter
        // leaves nothing.
        List<EntityAction> actions = getEntityActionsByActionForSlide(slide, actionCd);
        if (actions != null) {
            List<EntityAction> ret = null;
            for (EntityAction action : actions) {
                if (action.eventCd.equals(eventCd)) {
                    if (ret == null)
                        ret = new ArrayList<EntityAction>();
                    ret.add(action);
                }
            }
            return ret;
        }
        return null;
    }

    /**
     * Returns the actions registered for the event code whose actionCd equals actionEntityId, or
     * null when none match.
     */
    public static List<EntityAction> getEntityActionsForEventTypeAndActionId(String entityEventTypeId, String actionEntityId) {
        List<EntityAction> ret = null;
        List<EntityAction> entityActions = EntityActionManager.getActionsByEventCode(entityEventTypeId);
        if (entityActions != null) {
            for (EntityAction action : entityActions) {
                if (action.actionCd.equals(actionEntityId)) {
                    if (ret == null)
                        ret = new ArrayList<EntityAction>();
                    ret.add(action);
                }
            }
        }
        return ret;
    }

    /**
     * Gets the next slide for the next slide event by the slide actions or in the slide's sequence
     *
     * @param slide the slide to get its next slide
     * @return the next slide
     */
    public static Slide getNextSlide(Slide slide) {
        // Explicit navigate-next actions win over sequence order. The first slide-type target that
        // reads successfully is returned. Other target types and unreadable targets are skipped.
        List<EntityAction> navigateNextActions = getEntityActionsByEventForSlide(slide.slideId, "6F599B82-32A1-E111-9F83-005056B77599");
        if (navigateNextActions != null) {
            for (EntityAction action : navigateNextActions) {
                String targetEntityTypeCd = action.targetEntityTypeCd;
                String targetEntityId = action.targetEntityId;
                if ("3EE29CFB-3629-4824-AC19-513DA2B78C32".equals(targetEntityTypeCd)) {
                    Slide targetSlide = new Slide();
                    targetSlide.slideId = targetEntityId;
                    if (targetSlide.read(null, null)) {
                        return targetSlide;
                    }
                }
            }
        }

        // Fallback to the next slide in the same module. For example, sequence 3 asks for sequence
        // 4, and the manager's result is returned as is, possibly null.
        Slide nextSlide = SlideManager.loadSlideByModuleIdForSequence(slide.moduleId, (slide.sequence + 1L), null);
        return nextSlide;
    }

    /**
     * Gets the previous slide for the previous slide event by the slide actions or in the slide's sequence
     *
     * @param slide the slide to get its previous slide
     * @return the previous slide
     */
    public static Slide getPreviousSlide(Slide slide) {
        List<EntityAction> currentSlideActions = EntityActionManager.getActionsForSlide(slide.slideId);
        if (currentSlideActions != null) {
            for (EntityAction action : currentSlideActions) {
                // Filters inline rather than through getEntityActionsByEventForSlide. The order of
                // targets is kept, and the first readable slide wins.
                if (action.eventCd.equals("304CECA2-32A1-E111-9F83-005056B77599")) {
                    String targetEntityTypeCd = action.targetEntityTypeCd;
                    String targetEntityId = action.targetEntityId;
                    if ("3EE29CFB-3629-4824-AC19-513DA2B78C32".equals(targetEntityTypeCd)) {
                        Slide targetSlide = new Slide();
                        targetSlide.slideId = targetEntityId;
                        if (targetSlide.read(null, null)) {
                            return targetSlide;
                        }
                    }
                }
            }
        }

        // Fallback to the previous sequence. Sequence 0 asks for sequence -1, and the manager's
        // result is returned unchanged.
        Slide prevSlide = SlideManager.loadSlideByModuleIdForSequence(slide.moduleId, (slide.sequence - 1L), null);
        return prevSlide;
    }

    /**
     * Gets if the a slide navigation should be ignored because a dependent slide should be shown first
     *
     * @param slide the slide to check its navigation with
     * @param eventCd the event raised
     * @return the slide to jump to
     */
    public static Slide shouldJumpToDependent(Slide slide, String eventCd) {
        // Only actions with this action code and a slide target type count. The result is null
        // when none resolve to a readable slide.
        List<EntityAction> actions = getEntityActionsByEventForSlide(slide.slideId, eventCd);
        if (actions != null) {
            for (EntityAction action : actions) {
                if (action.actionCd.equals("F994A252-F8CD-4557-B1C5-0B6BB58FA4FF")) {
                    String targetEntityTypeCd = action.targetEntityTypeCd;
                    String targetEntityId = action.targetEntityId;
                    if ("3EE29CFB-3629-4824-AC19-513DA2B78C32".equals(targetEntityTypeCd)) {
                        Slide targetSlide = new Slide();
                        targetSlide.slideId = targetEntityId;
                        if (targetSlide.read(null, null)) {
                            return targetSlide;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Gets the dependant object that should be jumped to by the given module
     *
     * @param moduleId the module id
     * @param eventCd event CD the action is associated with
     * @return Module or Null depending on what's the dependent object
     */
    public static Object getJumpToDependentForModule(String moduleId, String eventCd) {
        // Declared as Object, but only a Module or null is ever returned. Targets of other types,
        // or modules that fail to read, are skipped.
        List<EntityAction> actions = getEntityActionsByEventByModule(moduleId, eventCd);
        if (actions != null) {
            for (EntityAction action : actions) {
                if (action.actionCd.equals("F994A252-F8CD-4557-B1C5-0B6BB58FA4FF")) {
                    String targetEntityTypeCd = action.targetEntityTypeCd;
                    String targetEntityId = action.targetEntityId;
                    if ("F0D37BB3-0F27-4CB9-BD6B-0C032DADF925".equals(targetEntityTypeCd)) {
                        core.client.entity.Module targetModule = new core.client.entity.Module();
                        targetModule.moduleId = targetEntityId;
                        if (targetModule.read(null, null)) {
                            return targetModule;
                        }
                    }
                }
            }
        }
        return null;
    }

}
