package org.garmevio.model;

/**
 * A map declared in an article.
 */
public class XMLMap extends AbstractStyledElement {

    /**
     * Styling comes from AbstractStyledElement; this class only adds the declaration name.
     */
    @Override
    public String getDeclaration() {
        return "map";
    }
}
