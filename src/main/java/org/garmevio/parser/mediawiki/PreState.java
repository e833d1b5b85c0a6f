/*
 * Gathers the raw lines of a pre block into one buffer. When a line starting with "</pre>"
 * arrives, it emits them as one XMLPre holding one XMLSentence and hands control back to
 * SentenceState. The single shared instance keeps the buffer across calls, so the buffer is reset
 * each time the parser reports a previous state other than this one. For lines "a", "b", "</pre>"
 * the block text is "a\nb".
 */
package org.garmevio.parser.mediawiki;

import org.garmevio.model.XMLPre;
import org.garmevio.model.XMLSentence;
import org.garmevio.parser.state.ParserState;
import org.garmevio.parser.state.StateParser;

public class PreState implements ParserState {

	private static PreState inst = null;
	private StringBuilder buf = null;
	
	/**
	 * Singleton pattern
	 * @return
	 */
	public static ParserState instance() {
		if (inst == null) inst = new PreState();
		
		return inst;
	}
	/**
	 * Handles text.
	 */
	@Override
	public String handle(StateParser p, String s) {
		if (p.getPreviousState() != this) {
			buf = new StringBuilder();
			p.resetPreviousState();
			starting = true;
		}
		else starting = false;
		if (s.startsWith("</pre>")) {
			resolve(p);
			p.changeState(SentenceState.instance());
			return null;
		}
		
		// Lines after the first are joined with a newline; the first line of a block gets none.
		if (p.isStartLine() && !starting) buf.append('\n');
		
		addText(s);
		return null;
	}
	
	/**
	 * Adds text to this sentence.
	 * @param s
	 */
	private void addText(String s) {
		if (buf == null) buf = new StringBuilder();
		buf.append(s);
	}
	private boolean starting = false;
	/**
	 * Creates the calculated elements, ending its state.
	 */
	public void resolve(StateParser p) {
		if (buf != null) {
			if (buf.length() != 0) {
				XMLPre pre = new XMLPre(false); 
				XMLSentence sentence = new XMLSentence(buf.toString());
				pre.addElement(sentence);
				buf = null;
				p.addElement(pre);
			}
			buf = null;
		}
	}
}
