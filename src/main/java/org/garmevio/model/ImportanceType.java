package org.garmevio.model;

/**
 * An element with an importance type and a text shown for it, such as a TODO.
 */
public interface ImportanceType {

    public boolean hasTODOText();

    public String getTODOText();

    /**
     * The importance: 0 plain, higher values are highlighted.
     */
    public short getType();
}
