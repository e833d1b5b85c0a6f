package org.garmevio.model;

/**
 * A reference to a note, placed where the note was declared. Creating it registers it among the
 * references of the note.
 */
public class XMLNoteRef implements ParagraphElement {

    private final NoteContent note;

    public XMLNoteRef(NoteContent note) {
        this.note = note;
        // A null note throws here, and each new XMLNoteRef adds itself to the list of the note.
        note.getNoteReferences().add(this);
    }

    @Override
    public String getDeclaration() {
        return "noteRef";
    }

    public NoteContent getNote() {
        return note;
    }
}
