/*
 * Visitor with one callback per click-result kind: text, choice or signature.
 */
package com.fennero.core.mupdf;

abstract class PassClickResultVisitor {
	abstract public void visitText(PassClickResultText result);
	abstract public void visitChoice(PassClickResultChoice result);
	abstract public void visitSignature(PassClickResultSignature result);
}
