package org.garmevio.model;

import java.util.HashSet;
import java.util.Set;

public class XMLBlockquote extends AbstractParagraph implements StyledElement {

    // ATTRIBUTES

    /**
     * The custom style classes.
     */
    private Set<String> classes = null;
    /**
     * The depth of the blockquote. 1 means it has no parent blockquote.
     */
    private int level = 1;


    // CONSTRUCTORS

    public XMLBlockquote() {

    }

    // CODE

    @Override
    public String getDeclaration() {
        return "blockquote";
    }

    /**
     * Builds a blockquote nested in its parent.
     * @param parent the parent.
     */
    public XMLBlockquote(XMLBlockquote parent) {
        // The parent's depth plus one, so a quote inside a top-level quote gets 2; the parent must
        // not be null.
        level = parent.getLevel() + 1;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public void setCustomStyles(Set<String> classes) {
        // Replaces rather than merges earlier classes, copying into a set kept apart from the
        // argument.
        if (this.classes == null) {
            this.classes = new HashSet<String>();
        } else {
            this.classes.clear();
        }
        this.classes.addAll(classes);
    }

    @Override
    public Set<String> getCustomStyles() {
        return classes;
    }
}
