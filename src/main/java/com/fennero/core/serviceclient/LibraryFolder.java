/*
 * Tree node for the library folder view, built from a Folder row and holding its child nodes.
 */
package com.fennero.core.serviceclient;

import core.client.entity.Folder;

import java.util.List;

public class LibraryFolder
{
	public String folderId;
	public String name;
	public String applicationId;
	public String thumbnailName;
	public String entityId;
	public int sequence;
	public boolean isHomeFolder;
	public List<LibraryFolder>  childFolders;

	public LibraryFolder()
	{}

	public LibraryFolder(Folder folder)
	{
		// Only four values are copied here; childFolders stays null until LibraryManager fills it.
		this.folderId = folder.folderId.toString();
		this.applicationId = folder.applicationId.toString();
		this.name = folder.name;
		this.thumbnailName = folder.thumbnailDocumentId.toString();
	}
}
