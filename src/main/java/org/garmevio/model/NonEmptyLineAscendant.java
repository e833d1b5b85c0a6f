package org.garmevio.model;

/**
 * Marks the paragraph elements that count as content of their line, so that a line holding one
 * of them is not an empty line.
 */
public interface NonEmptyLineAscendant {

}
