/*
 * Block paragraph declared as "block" that carries a numeric border type and an optional set of
 * custom style classes. Whether it has a shadow is derived from the border type alone.
 */
package org.garmevio.model;

import java.util.HashSet;
import java.util.Set;

/**
 * Block inside an article.
 *
 */
public class XMLBlock extends AbstractParagraph implements BorderedElement, StyledElement {

    // ATTRIBUTES

    private short borderType = 0;
    private Set<String> classes = null;

    // CODE

    @Override
    public String getDeclaration() {
        return "block";
    }

    /**
     * @param borderType the border type to set.
     */
    public final void setBorderType(short borderType) {
        this.borderType = borderType;
    }

    /**
     * @see org.garmevio.model.BorderedElement#getBorderType()
     */
    @Override
    public short getBorderType() {
        return borderType;
    }

    /**
     * Example: border type 3 gives true, while the default 0 gives false.
     */
    @Override
    public boolean hasShadow() {
        // border types 2 and 3 are the shadowed ones
        return (borderType == 2 ||
                borderType == 3);
    }

    @Override
    public void setCustomStyles(Set<String> classes) {
        // The set is created on the first call and reused afterwards, so getCustomStyles returns
        // null until this is called. Each call replaces the previous classes rather than adding to
        // them.
        if (this.classes == null) {
            this.classes = new HashSet<String>();
        } else {
            this.classes.clear();
        }
        // Elements are copied into this block's own set, so later changes to the caller's set do
        // not reach it.
        this.classes.addAll(classes);
    }

    @Override
    public Set<String> getCustomStyles() {
        return classes;
    }
}
