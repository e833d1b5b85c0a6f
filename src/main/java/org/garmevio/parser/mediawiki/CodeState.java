package org.garmevio.parser.mediawiki;

import org.garmevio.model.XMLCode;
import org.garmevio.model.XMLSentence;
import org.garmevio.parser.state.ParserState;
import org.garmevio.parser.state.StateParser;

/**
 * The state to parse inline code.
 *
 */
public class CodeState implements ParserState {
	/** singleton instance */
	private static CodeState inst = null;
	/** buffer to store text */
	private StringBuilder buf = null;

	/**
	 * Return the singleton instance of the state.
	 * @return a parser state
	 */
	public static ParserState instance() {
		if (inst == null)
			inst = new CodeState();
		return inst;
	}
	
	/**
	 * Analyze the line to collect the code text up to the closing tag. If the closing tag
	 * is found, return the rest of the line so that a new parsing will take place.
	 * @param parser the current parser
	 * @param line the line to parse
	 * @return the line to parse if needed for a new state
	 */
	@Override
	public String handle(StateParser parser, String line) {
		// Entering the state starts a new buffer; resetting the previous state lets the following
		// lines of the same code append to it.
		if (parser.getPreviousState() != this) {
			buf = new StringBuilder();
			parser.resetPreviousState();
		}
		
		if (line.contains("</code>")) {
			int index = line.indexOf("</code>");
			String text = line.substring(0, index);
			addText(text);
			resolve(parser);
			// The collected text is resolved into a code element before returning to the sentence
			// state.
			parser.changeState(SentenceState.instance());
			// 7 is the length of "</code>"; the text after the tag goes back to the sentence
			// state.
			line = line.substring(index+7);
			return line;
		}
		else 
			addText(line);
		
		return null;
	}
	
	/**
	 * Add a text to the current buffer.
	 * @param s the text to add
	 */
	private void addText(String s) {
		// buf is null after resolve(), so it is recreated on demand.
		if (buf == null)
			buf = new StringBuilder();
		// Lines are appended without any separator between them.
		buf.append(s);
	}
	
	/**
	 * Resolve action of the code, once the code text is parsed.
	 * @param p the parser
	 */
	@Override
	public void resolve(StateParser p) {
		if (buf != null) {
			// Empty code adds no element, but the buffer is cleared either way.
			if (buf.length() != 0) {
				XMLCode code = new XMLCode();
				
				XMLSentence sentence = new XMLSentence(buf.toString());
				code.addElement(sentence);
				buf = null;
				p.addElement(code);
			}
			buf = null;
		}
	}
}
