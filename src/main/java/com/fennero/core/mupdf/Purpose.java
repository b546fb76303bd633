/*
 * Pick purposes: selecting a PDF or selecting a key file.
 */
package com.fennero.core.mupdf;

enum Purpose {
	PickPDF,
	PickKeyFile
};
