package org.garmevio.model;

/**
 * A link to the glossary page, shown with its description.
 */
public class XMLGlossaryReference extends AbstractStyledElement {

    private final String desc;

    public XMLGlossaryReference(String desc) {
        // The description is stored as given, null included.
        this.desc = desc;
    }

    @Override
    public String getDeclaration() {
        return "glossaryRef";
    }

    public String getDesc() {
        return desc;
    }
}
