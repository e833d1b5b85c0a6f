package org.garmevio.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a note, a paragraph of text which can be referenced by note references.
 * A note paragraph with an index and an optional ID.
 *
 */
public class XMLBasicNote extends XMLParagraph implements NoteContent {
    
    /**
     * 1-based position among the article's notes; XMLArticle.addNote sets it to the list size
     * after adding, so the third note added gets 3.
     */
    private int index = 1;
    private String id = null;
    private final List<XMLNoteRef> noteRefs = new ArrayList<>();
    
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
        this.index = index;
    }
    
    /**
     * A null ID keeps the note out of the article's lookup by ID.
     */
    public void setID(String id) {
        this.id = id;
    }
    
    @Override
    public boolean hasID() {
        return id != null;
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
