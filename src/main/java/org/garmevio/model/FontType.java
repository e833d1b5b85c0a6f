package org.garmevio.model;

/**
 * A text element whose font decoration can be set directly, such as its background color.
 */
public interface FontType {
}
