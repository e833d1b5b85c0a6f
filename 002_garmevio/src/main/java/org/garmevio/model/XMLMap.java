package org.garmevio.model;

/**
 * A map declared in an article, known by its ID.
 */
public class XMLMap extends AbstractStyledElement {

    private final String id;

    public XMLMap(String id) {
        this.id = id;
    }

    @Override
    public String getDeclaration() {
        return "map";
    }

    public String getID() {
        return id;
    }
}
