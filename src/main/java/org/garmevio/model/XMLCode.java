package org.garmevio.model;

/**
 * Inline code; its elements are written in a code font.
 */
public class XMLCode extends AbstractParagraph {

    /**
     * Has no state of its own. Its content is held by the inherited paragraph.
     */
    public XMLCode() {
    }

    @Override
    public String getDeclaration() {
        return "code";
    }
}
