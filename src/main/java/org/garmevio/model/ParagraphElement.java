package org.garmevio.model;

/**
 * <p>
 * all elements that follow paragraphs
 * are implementing the interface
 * and can be part of a <code>Paragraph</code>
 */
public interface ParagraphElement
extends StyledElement {

}
