package org.garmevio.model;

/**
 * An element with an alignment and a text justification, both held as char codes.
 */
public interface JustifiedElement extends Alignment {

    /**
     * A numeric code like the alignment, not a printable character.
     */
    public char getJustification();

    public void setJustification(char justification);
}
