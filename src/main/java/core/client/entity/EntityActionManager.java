/*
 * Static lookups for active EntityAction rows, matched by event code, by slide or by module. Each
 * builds a SELECT string with the caller's value escaped as a SQL literal and reads from the user
 * session's database. The rows are loaded through a fresh manager's inherited readAll. Only rows
 * with active_ind = 1 are returned.
 */
package core.client.entity;

import com.fennero.core.user.UserSession;

import core.client.entity.base.BaseEntityActionManager;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class EntityActionManager extends BaseEntityActionManager{
	

    /**
     * Doubles single quotes so the value stays inside its quoted literal, e.g. O'Brien becomes
     * O''Brien. A null value becomes the text null through String.valueOf.
     */
    private static String escapeLiteral(String value){
        return String.valueOf(value).replace("'", "''");
    }

    //Actions by event code
    public static List<EntityAction> getActionsByEventCode(String eventCd){
        // Matches on event_cd alone, so actions of any entity type that share the event code are
        // returned.
        String sql = String.format("SELECT * FROM %s WHERE %s='%s' AND %s = 1 ", "EntityAction", "event_cd", escapeLiteral(eventCd), "active_ind");

        SQLiteDatabase db = UserSession.getInstance().getDatabase();
        EntityActionManager m = new EntityActionManager();
        return m.readAll(EntityAction.class,sql,db);

    }

    //Slide Actions
    public static List<EntityAction> getActionsForSlide(String slideId){
        // The fixed entity_type_cd narrows matches to one entity type, so a module with the same
        // id is not matched here.
        String sql = String.format("SELECT * FROM %s WHERE %s='%s' AND %s = '%s' AND %s = 1 ", "EntityAction", "entity_id", escapeLiteral(slideId),
                "entity_type_cd", "3EE29CFB-3629-4824-AC19-513DA2B78C32", "active_ind");

        SQLiteDatabase db = UserSession.getInstance().getDatabase();
        EntityActionManager m = new EntityActionManager();
        return m.readAll(EntityAction.class,sql,db);
    }

    //Module Actions
    public static List<EntityAction> getActionsForModule(String moduleId){
        // Same shape as the slide query but with the other fixed type code.
        String sql = String.format("SELECT * FROM %s WHERE %s='%s' AND %s='%s' AND %s = 1 ", "EntityAction", "entity_id", escapeLiteral(moduleId),
                "entity_type_cd", "F0D37BB3-0F27-4CB9-BD6B-0C032DADF925", "active_ind");

        SQLiteDatabase db = UserSession.getInstance().getDatabase();
        EntityActionManager m = new EntityActionManager();
        return m.readAll(EntityAction.class,sql,db);
    }
}
