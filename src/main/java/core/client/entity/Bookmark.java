/*
 * Adds nothing of its own; all behaviour comes from BaseBookmark.
 */
package core.client.entity;

import core.client.entity.base.BaseBookmark;

public class Bookmark extends BaseBookmark {

	
}
