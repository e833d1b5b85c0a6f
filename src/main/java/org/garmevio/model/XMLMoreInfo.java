package org.garmevio.model;

/**
 * A "See also" reference to another article, declared by {{See also:...}}.
 */
public class XMLMoreInfo extends AbstractMoreInfoRef {

    public XMLMoreInfo(Article article, String id, String pack) {
        // The reference state is held by the superclass; this class only adds the declaration
        // name.
        super(article, id, pack);
    }

    @Override
    public String getDeclaration() {
        return "moreInfo";
    }
}
