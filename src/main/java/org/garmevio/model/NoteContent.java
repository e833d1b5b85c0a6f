package org.garmevio.model;

import java.util.List;

/**
 * The content of a note: its elements, its 1-based index among the notes of the article, an
 * optional ID and the references that point to it.
 */
public interface NoteContent extends ParagraphElementParent {

    /**
     * Indexes are 1-based: the first note of the article has index 1.
     */
    public void setIndex(int index);

    public int getIndex();

    public String getID();

    public boolean hasID();

    public List<XMLNoteRef> getNoteReferences();
}
