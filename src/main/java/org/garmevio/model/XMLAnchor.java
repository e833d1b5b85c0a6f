package org.garmevio.model;

import org.garmevio.utils.Utilities;

/**
 * An anchor inside an article. Its text, when set, is the description of references to it; its
 * title is its normalized ID, which links to it use.
 */
public class XMLAnchor extends AbstractStyledElement implements AnchorElement {

    private String id = null;
    private String text = null;

    public XMLAnchor(String id) {
        // The constructor uses the one-argument normalizeString, while setID passes true. The two
        // paths use different calls for the same input.
        this.id = Utilities.normalizeString(id);
    }

    @Override
    public String getDeclaration() {
        return "anchor";
    }

    public String getText() {
        return text;
    }

    @Override
    public void setID(String id) {
        this.id = Utilities.normalizeString(id, true);
    }

    @Override
    public String getID() {
        return id;
    }
}
