package org.garmevio.model;

/**
 * An empty line inside a paragraph, written as two breaks.
 */
public class XMLEmptyLine implements EmptyElement {

    @Override
    public String getDeclaration() {
        // The element has no data; only its declaration name tells it apart.
        return "emptyLine";
    }
}
