package org.garmevio.model;

/**
 * An element with a horizontal alignment, held as a char code: LEFT 0, CENTER 1, RIGHT 2.
 */
public interface Alignment {

    /**
     * The value is a numeric code, not a printable digit: LEFT is 0, not '0'.
     */
    public void setAlignment(char align);

    public char getAlignment();
}
