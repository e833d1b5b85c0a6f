/*
 * Collects the lines of a source block into one XMLPre marked true, tagged with the language from
 * the opening tag. It returns to SentenceState on a line starting with "</source>". SentenceState
 * hands over the opening line itself, so the first call reads the language from that line and then
 * discards it.
 */
package org.garmevio.parser.mediawiki;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.garmevio.model.XMLPre;
import org.garmevio.model.XMLSentence;
import org.garmevio.parser.state.ParserState;
import org.garmevio.parser.state.StateParser;

public class SourceState implements ParserState {

	/**
	 * "<source lang="java">" gives "java". A bare "<source>" does not match, since at least one
	 * space must follow "source", and leaves the language null.
	 */
	private final static Pattern SOURCE = Pattern.compile("<source\\s+(lang=\"(\\w+)\")?>\\s*");
	private static SourceState inst = null;
	private StringBuilder buf = null;
	private String lang = null;
	
	/**
	 * Singleton pattern
	 * @return
	 */
	public static ParserState instance() {
		if (inst == null) inst = new SourceState();
		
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
			lang = null;
			
			Matcher m = SOURCE.matcher(s);
			if (m.matches()) {
				lang = m.group(2);
			}
			
			s = null;
		}
		
		if (s == null) return null;
		
		if (s.startsWith("</source>")) {
			resolve(p);
			p.changeState(SentenceState.instance());
			return null;
		}
		
		if (p.isStartLine() && ! starting) buf.append('\n');
		
		addText(s);
		// Cleared only after content is added, so the first content line gets no leading newline.
		starting = false;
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
				XMLPre pre = new XMLPre(true);
				if (lang != null) pre.setSyntax(lang);
				
				XMLSentence sentence = new XMLSentence(buf.toString());
				pre.addElement(sentence);
				buf = null;
				p.addElement(pre);
			}
			buf = null;
		}
	}
}
