/*
 * Visitor with one callback each for external, remote and internal links.
 */
package com.fennero.core.mupdf;

public abstract class LinkInfoVisitor {
	abstract public void visitExternal(LinkInfoExternal li);
	abstract public void visitRemote(LinkInfoRemote li);
	abstract public void visitInternal(LinkInfoInternal li);
}
