/*
 * What a page hit landed on: nothing, a widget, or an annotation.
 */
package com.fennero.core.mupdf;

public enum Hit {
	Nothing,
	Widget,
	Annotation,
}
