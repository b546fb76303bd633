/*
 * Declares no members; everything is inherited from BaseBookmarkManager unchanged.
 */
package core.client.entity;

import core.client.entity.base.BaseBookmarkManager;

public class BookmarkManager extends BaseBookmarkManager {

	
}
