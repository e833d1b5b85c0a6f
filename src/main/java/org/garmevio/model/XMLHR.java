package org.garmevio.model;

/**
 * A horizontal rule (thematic break).
 */
public class XMLHR implements EmptyElement {

    @Override
    public String getDeclaration() {
        // The element has no data; only its declaration name identifies it.
        return "hr";
    }
}
