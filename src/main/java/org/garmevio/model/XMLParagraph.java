package org.garmevio.model;

/**
 * A plain paragraph of an article or a chapter.
 */
public class XMLParagraph extends AbstractParagraph {

    /**
     * Holds no state of its own; the paragraph content is in AbstractParagraph.
     */
    public XMLParagraph() {
    }

    @Override
    public String getDeclaration() {
        return "p";
    }
}
