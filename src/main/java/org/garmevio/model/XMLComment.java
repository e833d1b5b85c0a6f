package org.garmevio.model;

/**
 * A review comment inside an article. Its anchor is built from its index, so index 3 gives
 * "_comment_3".
 */
public class XMLComment implements ReviewElement, ParagraphElement {

    private String text = null;
    private int index = 1;

    @Override
    public String getDeclaration() {
        return "comment";
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public String getRef() {
        // With the default index of 1 this gives "_comment_1". Comments with equal indexes share
        // an anchor.
        return "_comment_" + index;
    }
}
