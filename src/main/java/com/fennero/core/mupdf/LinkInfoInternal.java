package com.fennero.core.mupdf;

/**
 * A link to a page of the same document, counted from 0.
 */
public class LinkInfoInternal {
    public final int pageNumber;

    public LinkInfoInternal(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void acceptVisitor(LinkInfoVisitor visitor) {
        visitor.visitInternal(this);
    }
}
