package org.garmevio.model;

/**
 * A paragraph element without content, such as a break, a horizontal rule or an empty line;
 * only its declaration tells what it is.
 */
public interface EmptyElement extends ParagraphElement {

    /**
     * This is the only way to tell a break from a rule or an empty line.
     */
    @Override
    public String getDeclaration();
}
