package org.garmevio.model;

/**
 * Height type codes of an image, held as char values 0 to 2: ABSOLUTE, RELATIVE, or TEXT for an
 * image as high as the text.
 */
public interface ImageHeightType {
}
