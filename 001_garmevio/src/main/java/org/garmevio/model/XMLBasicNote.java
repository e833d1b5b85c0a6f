package org.garmevio.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A note paragraph with an index and an optional ID.
 *
 */
public class XMLBasicNote extends XMLParagraph implements NoteContent {

    // ATTRIBUTES

    private int index = 1;
    private String id = null;
    private final List<XMLNoteRef> noteRefs = new ArrayList<XMLNoteRef>();

    // CONSTRUCTORS

    public XMLBasicNote() {
    }

    // CODE

    @Override
    public String getDeclaration() {
        return "note";
    }

    /**
     *
     * @param index the index to set.
     */
    @Override
    public void setIndex(int index) {
        // XMLArticle.addNote passes the list size after adding, so notes are numbered from 1 in
        // insertion order.
        this.index = index;
    }

    /**
     * A null ID keeps the note out of the article's lookup by ID.
     */
    public void setID(String id) {
        this.id = id;
    }

    @Override
    public String getID() {
        return id;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public List<XMLNoteRef> getNoteReferences() {
        return noteRefs;
    }

}
