package org.garmevio.parser.mediawiki;

import org.garmevio.model.ParagraphElement;
import org.garmevio.model.XMLArticle;
import org.garmevio.model.XMLBasicNote;
import org.garmevio.model.XMLNoteRef;
import org.garmevio.parser.state.ParserState;
import org.garmevio.parser.state.RootStateParser;
import org.garmevio.parser.state.StateParser;

/**
 * A state for notes.
 *
 */
public class NoteState implements ParserState, StateParser {
	/** reference to the note */
	private XMLNoteRef noteRef = null;
	
	/** the note item being currently parsed */
	private XMLBasicNote note = null;
	
	/** the singleton instance of the state */
	private static NoteState inst = null;
	/** the previous state */
	private ParserState state = null;
	/** the current article */
	private XMLArticle article = null;
	/** a buffer */
	private StringBuilder buf = null;
	
	/** the root parser */
	private RootStateParser rootParser = null;
	
	/**
	 * Return an instance of the state.
	 * @return a parser state
	 */
	public static ParserState instance() {
		if (inst == null)
			inst = new NoteState();
		return inst;
	}
	
	/**
	 * Return the current root parser.
	 * @return an instance of a state parser 
	 */
	@Override
	public RootStateParser getRootParser() {
		return rootParser;
	}
	
	/**
	 * Return the state that was being executed before this one.
	 * @return a parser state
	 */
	@Override
	public ParserState getPreviousState() {
		return state;
	}

	/**
	 * Parse a line and add elements to it.
	 * @param parser a parser
	 * @param line the line to add to the note
	 * @return the line to process if needed, null else
	 */
	@Override
	public String handle(StateParser parser, String line) {
		// The note reference is added to the enclosing parser at once, so it stays where the tag
		// opened, before the note content is parsed. In a list or a table the previous state is the
		// current one, so a closed note (null) also starts a new one.
		if (parser.getPreviousState() != this || note == null) {
			note = new XMLBasicNote();
			noteRef = new XMLNoteRef(note);
			parser.addElement(noteRef);
			buf = new StringBuilder();
			parser.resetPreviousState();
			rootParser = parser.getRootParser();
			article = parser.getXMLArticle();
			article.addNote(note);
		}
		
		// Text is collected until "</ref>", possibly over several lines, and appended without
		// separators.
		if (line.contains("</ref>")) {
			int index = line.indexOf("</ref>");
			addText(line.substring(0, index));
			// The buffered text is parsed only once the closing tag is found.
			parseContent(buf.toString());
			note = null;
			parser.changeState(SentenceState.instance());
			// 6 is the length of "</ref>"; the text after it goes back to the sentence state.
			line = line.substring(index+6);
			return line;
		}
		else
			addText(line);

		return null;
	}
	
	/**
	 * Add the given string to the buffer.
	 * @param s a string
	 */
	private void addText(String s) {
		if (buf == null)
			buf = new StringBuilder();
		buf.append(s);
	}
	
	/**
	 * Parse the content of the note.
	 * @param content the content to parse
	 */
	private void parseContent(String content) {
		state = SentenceState.instance();
		do {
			content = state.handle(this, content);
		} while(content != null);
		// The last state is resolved here once the content is consumed.
		state.resolve(this);
	}
	
	/**
	 * Change the state to the given state.
	 * @param state the new state
	 * @return the same state
	 */
	@Override
	public ParserState changeState(ParserState state) {
		// The state that is left flushes its text into the note first.
		this.state.resolve(this);
		this.state = state;
		return state;
	}
	
	/**
	 * Add an element to the note.
	 * @param elt the element to add
	 */
	@Override
	public void addElement(ParagraphElement elt) {
		// note is only set after the first call to handle().
		note.addElement(elt);
	}
	
	/**
	 * Return the article being parsed.
	 * @return an xml article
	 */
	@Override
	public XMLArticle getXMLArticle() {
		return article;
	}
}
