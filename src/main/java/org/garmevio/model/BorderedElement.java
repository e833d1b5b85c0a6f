package org.garmevio.model;

/**
 * An element that may be drawn with a border. Border types 2 and 3 are the shadowed ones, and
 * type 0 means no border.
 */
public interface BorderedElement {

    public short getBorderType();

    public default boolean hasShadow() {
        short borderType = getBorderType();
        // Only 2 and 3 have a shadow. Any other non-zero code, such as 1, has a border with no
        // shadow.
        return borderType == 2 || borderType == 3;
    }

    public default boolean hasBorder() {
        return getBorderType() != 0;
    }
}
