/*
 * Reads the library's folder, section and section-item tables and shapes them for display. Folder
 * trees are built depth-first from the root folders. Each folder's content is counted by resolving
 * its section items into active Presentation or Application objects, optionally narrowed by a
 * filter's tag type. shouldDisplayFolder and filterEmptyChildFolders use those counts to hide
 * folders with nothing to show in them or their descendants. The library sync date is read and
 * reset through the intouchApp shared preferences.
 */
package com.fennero.core.serviceclient;

import android.content.SharedPreferences;

import com.fennero.core.R;
import com.fennero.core.helpers.LocalizeHelper;
import com.fennero.core.singletons.CApplication;
import com.fennero.core.user.UserSession;

import core.client.entity.Application;
import core.client.entity.ApplicationManager;
import core.client.entity.Folder;
import core.client.entity.FolderManager;
import core.client.entity.Presentation;
import core.client.entity.PresentationManager;
import core.client.entity.Section;
import core.client.entity.SectionItem;
import core.client.entity.SectionItemManager;
import core.client.entity.SectionManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LibraryManager
{
	private static final String TAG = "LibraryManager";

	public static List<Folder> getFoldersInSequence()
	{
		// Expands to SELECT * FROM Folder WHERE sequence>0 AND active_ind=1 ORDER BY sequence ASC,
		// so folders with a sequence of zero or below are left out.
		String filterExpression = String.format("SELECT * FROM %s WHERE %s>0 AND %s=1 ORDER BY %s ASC",
				"Folder", "sequence",
				"active_ind", "sequence");
		FolderManager folderManager = new FolderManager();
		List<Folder> folders = folderManager.readAll(Folder.class, filterExpression, UserSession.getInstance().getDatabase());
		return folders;
	}

	public static List<Section> getSectionsForFolder(String folderId)
	{
		// The id is escaped before it goes between quotes: an id of a'b becomes a''b, which keeps
		// the literal closed. The results are the folder's active sections in sequence order.
		String sectionFilterExpression = String.format("SELECT * FROM %s WHERE %s='%s' AND %s=1 ORDER BY %s ASC", "Section", "folder_id", escapeSqlValue(folderId), "active_ind", "sequence");
		SectionManager sectionManager = new SectionManager();
		List<Section> sections = sectionManager.readAll(Section.class, sectionFilterExpression, UserSession.getInstance().getDatabase());
		return sections;
	}

	public static List<SectionItem> getSectionItemsForSection(String sectionId)
	{
		String sectionItemFilterExpression = String.format("SELECT * FROM %s WHERE %s='%s' AND %s=1 ORDER BY %s ASC", "SectionItem", "section_id", escapeSqlValue(sectionId), "active_ind", "sequence");
		SectionItemManager sectionItemManager = new SectionItemManager();
		List<SectionItem> sectionItems = sectionItemManager.readAll(SectionItem.class, sectionItemFilterExpression, UserSession.getInstance().getDatabase());
		return sectionItems;
	}

	// doubles single quotes so the value can be placed inside a quoted SQL literal
	private static String escapeSqlValue(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}

	public static void resetLibrarySyncDate()
	{
		SharedPreferences sharedPrefs = CApplication.getInstance().getContext().getSharedPreferences("intouchApp", 0);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		// -1 matches the default that getLibrarySyncDate returns, so after a reset the value reads
		// the same as one never stored.
		editor.putLong("librarySyncDate", -1);
		editor.commit();
	}

	public static long getLibrarySyncDate()
	{
		SharedPreferences sharedPrefs = CApplication.getInstance().getContext().getSharedPreferences("intouchApp", 0);
		return sharedPrefs.getLong("librarySyncDate", -1);
	}

	public static List<LibraryFolder> loadRootLevelFolderStructure() {
		return loadRootLevelFolderStructure(null);
	}

	public static List<LibraryFolder> loadRootLevelFolderStructure(String applicationId)
	{
		// if not getting an alternate applicationId, assume the current application
		String s =(applicationId == null) ? ApplicationManager.getApplicationId() : applicationId;

		List<LibraryFolder> libFolders = new ArrayList<>();
		List<Folder> dbFolders = FolderManager.loadRootLevelFoldersForApplicationId(s);

		for(Folder folder : dbFolders)
		{
			LibraryFolder libFolder = new LibraryFolder(folder);
			// Each root folder gets its whole subtree attached before it is added, so the returned
			// list is a complete tree.
			libFolder.childFolders = loadFullFolderStructureForFolder(libFolder);
			libFolders.add(libFolder);
		}

		return libFolders;
	}

	/**
	 * Recurses depth-first, loading each child's own children before adding it. A null folder or
	 * folder id yields an empty, non-null list, so every node built here has a non-null
	 * childFolders.
	 */
	public static List<LibraryFolder> loadFullFolderStructureForFolder(LibraryFolder folder)
	{
		List<LibraryFolder> libFolders = new ArrayList<>();

		if(folder != null && folder.folderId != null)
		{
			List<Folder> dbFolders = FolderManager.loadFolderStructureForFolderId(folder.folderId);

			for(Folder childFolder : dbFolders)
			{
				LibraryFolder libFolder = new LibraryFolder(childFolder);
				libFolder.childFolders = loadFullFolderStructureForFolder(libFolder);
				libFolders.add(libFolder);
			}
		}

		return libFolders;
	}

	public static LibraryFolder generateHomeLibraryFolder()
	{
		// The home folder has no folder id, so loadFullFolderStructureForFolder returns no
		// children for it.
		LibraryFolder homeLibFolder = new LibraryFolder();
		homeLibFolder.name = LocalizeHelper.getString(R.array.l_presentation_lib_current_folder_root_label);
		return homeLibFolder;
	}

	public static boolean folderHasChildFolders(LibraryFolder folder)
	{
		return FolderManager.hasChildFoldersForFolderId(folder.folderId);
	}

	public static int getSectionItemCountForFolder(String folderId, List<Presentation> serverLibPresentations) {
		return getSectionItemCountForFolder(folderId, serverLibPresentations, null);
	}

	/**
	 * Sums the filtered item counts of each section in the folder: two sections with 3 and 1
	 * displayable items give 4. A null section list gives 0.
	 */
	public static int getSectionItemCountForFolder(String folderId, List<Presentation> serverLibPressentations, LibraryFilterItem libFilterItem)
	{
		int sectionItemCount = 0;
		List<Section> dbSections = SectionManager.getSectionsByFolderId(folderId);

		if(dbSections != null)
		{
			for(Section dbSection : dbSections)
			{
				// gets a list of section items for section id
				List<SectionItem> sectionItems = SectionItemManager.getSectionItemsForSectionId(dbSection.sectionId);

				// filter the section items list down to the displayable items
				List<Object> filteredItems = LibraryManager.manageSectionItems(sectionItems, serverLibPressentations, libFilterItem);

				sectionItemCount += filteredItems.size();
			}
		}

		return sectionItemCount;
	}



	/**
	 * Returns Presentation and Application objects mixed together, in the order of the section
	 * items. Items whose type code matches neither constant, or whose entity resolves to null, are
	 * dropped.
	 */
	public static List<Object> manageSectionItems(List<SectionItem> sectionItems, List<Presentation> serverLibPresentations, LibraryFilterItem libraryFilterItem)
	{
		List<Object> libSectionItems = new ArrayList<>();

		for(SectionItem sectionItem : sectionItems)
		{
			// presentation entity type
			if("B65374B3-DB58-E111-B6FE-005056B77599".equals(sectionItem.entityTypeCd))
			{
				Presentation libPresentation = getPresetationById(sectionItem.entityId, serverLibPresentations, libraryFilterItem);

				if(libPresentation != null)
				{
					libSectionItems.add(libPresentation);
				}
			}
			// application entity type
			else if("B84E579D-DB58-E111-B6FE-005056B77599".equals(sectionItem.entityTypeCd) )
			{
				Application libApplication = getApplicationById(sectionItem.entityId, libraryFilterItem);

				if(libApplication != null)
				{
					libSectionItems.add(libApplication);
				}
			}
		}

		return libSectionItems;
	}

	/**
	 * A folder shows if it has any displayable item, or else if any descendant does; the search
	 * stops at the first such child. When a folder has no items of its own, its childFolders must
	 * be non-null, as trees built by loadFullFolderStructureForFolder provide.
	 */
	public static boolean shouldDisplayFolder(LibraryFolder childFolder, List<Presentation> serverPresentations)
	{
		boolean shouldWeDisplay = false;
		
		int sectionItemCount = getSectionItemCountForFolder(childFolder.folderId, serverPresentations);
		
		if(sectionItemCount > 0)
		{
			shouldWeDisplay = true;
		}
		else
		{	
			// we want to only iterate over the child folders if we are false. this will 
			// allow for us to have a conditional for short circuit
			for(LibraryFolder libfolder : childFolder.childFolders)
			{
				boolean shouldDisplayRecursiveFolder = shouldDisplayFolder(libfolder, serverPresentations);
				
				if(shouldDisplayRecursiveFolder)
				{
					shouldWeDisplay = true;
					break;
				}
			}
		}

		return shouldWeDisplay;
	}
	
	public static List<LibraryFolder> filterEmptyChildFolders(LibraryFolder folderToFilter, List<Presentation> serverPresentations)
	{
		// Returns null, not an empty list, when the folder has no children. A non-null result may
		// still be empty when every child is hidden.
		List<LibraryFolder> filteredChildFolders = null;
		
		if(folderToFilter.childFolders != null && folderToFilter.childFolders.size() > 0)
		{
			filteredChildFolders = new ArrayList<LibraryFolder>();
			
			for(LibraryFolder childFolder : folderToFilter.childFolders)
			{
				boolean shouldWeDisplay = shouldDisplayFolder(childFolder, serverPresentations);
				
				if(shouldWeDisplay)
				{
					filteredChildFolders.add(childFolder);
				}
			}
		}
		
		return filteredChildFolders;
	}

	public static Application getApplicationById(String applicationId, LibraryFilterItem libFilterItem)
	{
		Application libApplication = null;
		Application tmpLibApplication = new Application();
		tmpLibApplication.applicationId = applicationId;

		if (tmpLibApplication.read(null, null))
		{
			// The application counts only if the read succeeds, it is active, and its expiration
			// is unset or strictly later than now; one expiring at this exact millisecond is
			// excluded.
			if (tmpLibApplication.isActive
					&& (tmpLibApplication.expirationDtTm == null || tmpLibApplication.expirationDtTm.getTime() >
					new Date().getTime()
				))
			{
				libApplication = tmpLibApplication;
			}
		}

		return libApplication;
	}

	// if libfilterItem has been set with a tagtype, method
	// will filter items out that do not have a matching
	// tag type
	public static Presentation getPresetationById(String presentationId, List<Presentation> serverLibpres, LibraryFilterItem libFilterItem)
	{
		// A locally stored active presentation is preferred; otherwise the matching entry from the
		// server list is returned, which may be null. When the tag filter rejects the id, null is
		// returned even if a server copy exists.
		Presentation libPresentation = null;
		Presentation serverPresentation = null;
		boolean success = true;

		if(serverLibpres != null)
		{
			for(Presentation serverPres : serverLibpres)
			{
				if(serverPres.presentationId.equals(presentationId))
				{							
					serverPresentation = serverPres;
					break;
				}
			}
		}

		if(libFilterItem != null && libFilterItem.getTagType() != null)
		{
			success = PresentationManager.isPresentationViewableByEntityTag(presentationId, libFilterItem.getTagType());
		}

		if(success)
		{
			Presentation presentation = PresentationManager.getActivePresentationWithFeaturedSlidesById(presentationId);

			if(presentation != null && presentation.isActive)
			{
				libPresentation = presentation;
			}
			else
			{
				libPresentation = serverPresentation;
			}
		}


		return libPresentation;
	}


}
