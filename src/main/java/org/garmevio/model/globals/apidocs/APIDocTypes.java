package org.garmevio.model.globals.apidocs;

/**
 * Type codes of the elements of an API documentation, held as shorts. The writers choose the
 * layout of each child group by these codes.
 */
public interface APIDocTypes {
}
