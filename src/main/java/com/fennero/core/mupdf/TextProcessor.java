/*
 * Text processing callbacks: a line start, each TextWord, and a line end.
 */
package com.fennero.core.mupdf;

interface TextProcessor {
	void onStartLine();
	void onWord(TextWord word);
	void onEndLine();
}
