/*
 * Form widget kinds: none, text, list box, combo box or signature.
 */
package com.fennero.core.mupdf;

public enum WidgetType {
	NONE,
	TEXT,
	LISTBOX,
	COMBOBOX,
	SIGNATURE
}
