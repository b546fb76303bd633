package com.fennero.core.mupdf;

/**
 * A link to a web address.
 */
public class LinkInfoExternal {
    public final String url;

    public LinkInfoExternal(String url) {
        this.url = url;
    }

    public void acceptVisitor(LinkInfoVisitor visitor) {
        visitor.visitExternal(this);
    }
}
