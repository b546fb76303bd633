/*
 * Folder queries over the Folder, Section and SectionItem tables. A folder counts as the child of
 * another folder when an active SectionItem with a fixed entity_type_cd names it as entity_id,
 * inside a Section belonging to the parent folder. Root folders are those that no such item names.
 * Each query escapes caller values and passes null as the database, so the inherited readAll
 * chooses one. wipeForBaseline marks every folder with active_ind set to 'false'.
 */
package core.client.entity;

import com.fennero.core.user.UserSession;

import core.client.entity.base.BaseFolderManager;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class FolderManager  extends BaseFolderManager{

	public FolderManager() {
		super();
	}
	
	public static List<Folder> loadRootLevelFoldersForApplicationId(String appId){
		
		// Keeps active folders of the application that have no active SectionItem of the folder
		// type pointing at them, ordered by the folder's own sequence. Example: folders A and B
		// where a section item points at B gives only A.
		String sql = String.format("SELECT * FROM %s f WHERE f.%s=1 AND f.%s='%s' "
				+ "AND f.%s NOT IN ( SELECT si.%s FROM %s si WHERE si.%s='%s' AND si.%s = f.%s AND f.%s=1 AND si.%s=1) ORDER BY f.%s",
				"Folder","active_ind","application_id", escapeLiteral(appId),
				"folder_id", "entity_id", "SectionItem", "entity_type_cd", "CF019DA3-9B72-E111-ACD7-005056B77599", "entity_id", "folder_id",
				"active_ind",  "active_ind", "sequence");
		
		FolderManager fm = new FolderManager();
		return fm.readAll(Folder.class, sql,null);

	}
	
	//Get a list of the subfolders for folderId 
	public static List<Folder> loadFolderStructureForFolderId(String folderId){
		
		// Walks from the parent folder f through its Section rows and their folder-type
		// SectionItems to the folders they name. Rows are ordered by the item's sequence rather
		// than the child folder's. Example: items for C (sequence 1) and B (sequence 2) give [C,
		// B]. The parent folder's own active_ind is not filtered.
		String sql = String.format(" SELECT child_folder.* FROM %s f JOIN %s s ON s.%s = f.%s" + " JOIN %s si ON (si.%s='%s' AND si.%s=s.%s)" + 
								" JOIN %s child_folder ON child_folder.%s = si.%s" + " WHERE f.%s='%s' AND si.%s=1" +
								" AND s.%s=1 AND child_folder.%s=1 ORDER BY si.%s", "Folder", 
								"Section", "folder_id", "folder_id", "SectionItem",
								"entity_type_cd", "CF019DA3-9B72-E111-ACD7-005056B77599", "section_id", "section_id", "Folder",
								"folder_id", "entity_id","folder_id", escapeLiteral(folderId), "active_ind", 
								"active_ind", "active_ind", "sequence");
	
		FolderManager fm = new FolderManager();
	
		return fm.readAll(Folder.class, sql,null);
	}
	
	
	/**
	 * Uses the same joins and filters as loadFolderStructureForFolderId, limited to one row.
	 */
	public static boolean hasChildFoldersForFolderId(String folderId){
		
		// LIMIT 1 means at most one row is loaded, which is all the existence check needs.
		String sql = String.format("SELECT child_folder.* FROM %s f JOIN %s s ON s.%s=f.%s JOIN %s si ON (si.%s='%s' AND si.%s=s.%s)JOIN %s child_folder ON "
				+ "child_folder.%s = si.%s WHERE f.%s='%s' AND si.%s = 1 AND s.%s = 1 AND child_folder.%s = 1 ORDER BY si.%s LIMIT 1",
				   "Folder", "Section", "folder_id", "folder_id", "SectionItem",
				   "entity_type_cd", "CF019DA3-9B72-E111-ACD7-005056B77599", "section_id", "section_id", "Folder",
				   "folder_id", "entity_id","folder_id", escapeLiteral(folderId), "active_ind", "active_ind", "active_ind", "sequence");
				   
		FolderManager fm = new FolderManager();
		
		List<Folder> f = fm.readAll(Folder.class, sql,null);
		
		// True when at least one active child was found; false when the list is empty.
		return (f.size() > 0);								
	}
	
	/**
	 * Turns ' into '' so the value cannot end its literal early; a null value becomes the text
	 * null.
	 */
	private static String escapeLiteral(String value){
		return String.valueOf(value).replace("'", "''");
	}
	
	public static boolean wipeForBaseline(final SQLiteDatabase txDB){
        SQLiteDatabase db = txDB;
        if (txDB == null) {
            db = UserSession.getInstance().getDatabase();
        }

		// No WHERE clause, so every Folder row, across all applications, is marked inactive.
		String sql = String.format("UPDATE %s SET %s='false'", "Folder", "active_ind");
		db.execSQL(sql);
		return true;
	}
}
