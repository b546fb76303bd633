package com.fennero.core.mupdf;

/**
 * A link to a page of another document, optionally opened in a new window.
 */
public class LinkInfoRemote {
    public final String fileSpec;
    public final int pageNumber;
    public final boolean newWindow;

    public LinkInfoRemote(String fileSpec, int pageNumber, boolean newWindow) {
        this.fileSpec = fileSpec;
        this.pageNumber = pageNumber;
        this.newWindow = newWindow;
    }

    public void acceptVisitor(LinkInfoVisitor visitor) {
        visitor.visitRemote(this);
    }
}
