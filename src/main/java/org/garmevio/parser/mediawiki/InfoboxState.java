package org.garmevio.parser.mediawiki;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.garmevio.model.XMLArticle;
import org.garmevio.model.XMLInfobox;
import org.garmevio.parser.state.ParserState;
import org.garmevio.parser.state.StateParser;

/**
 * The state to parse an infobox.
 *
 */
public class InfoboxState implements ParserState {
	/** regex pattern to parse the beginning of the infobox */ 
	private static final Pattern INFOBOX = Pattern.compile("\\{\\{infobox (.*)");
	/** regex pattern to parse a field */ 
	private static final Pattern FIELD = Pattern.compile("\\s*(.*)\\s*=\\s*(.*)\\s*");
	/** the singleton instance of the state */
	private static InfoboxState inst = null;
	/** the article to store the infobox into */
	private XMLArticle article = null;
	/** the infobox object to store values into */
	private XMLInfobox infobox = null;
	
	
	
	/**
	 * Return an instance of the state.
	 * @return a parser state
	 */
	public static ParserState instance() {
		if (inst == null)
			inst = new InfoboxState();
		return inst;
	}
	
	/**
	 * Analyze the line to create the infobox or to add its properties.
	 * @param parser the current parser
	 * @param line the line to parse
	 * @return always null
	 */
	@Override
	public String handle(StateParser parser, String line) {
		// The first line must be "{{infobox name"; the match is case sensitive.
		if (parser.getPreviousState() != this) {
			parser.resetPreviousState();
			// If the header fails, infobox stays null and the following lines are skipped.
			infobox = null;
			Matcher m = INFOBOX.matcher(line);
			if (m.matches() && m.groupCount() == 1) {
				String group = m.group(1);
				if (group != null) {
					article = parser.getXMLArticle();
					/*
					 * Create a new infobox at construction time to allow
					 * an action of resolution before fields parsing.
					 */
					infobox = new XMLInfobox(group, article.getPackage());
					article.addInfobox(infobox);
				}
				else
					parser.addErrorForKey("mediawiki.infobox.noref");
			}
			else
				parser.addErrorForKey("mediawiki.infobox.noref");
			
			/*
			 * It may not be the case for errors, but in general the '{{infobox' part is on 
			 * its own line and any other configuration should trigger an error.
			 */
			return null;
		}
		
		// With no infobox, lines are swallowed until one ending with "}}".
		if (infobox == null) {
			if (line.trim().endsWith("}}")) {
				parser.changeState(SentenceState.instance());
				return null;
			}
			
			return null;
		}
		
		boolean ended = false;
		List<String> fields = MediawikiUtils.getFields(line);
		Iterator<String> it = fields.iterator();
		while (it.hasNext()) {
			String field = it.next();
			// Only the last field of a line can close the infobox, and its "}}" is stripped, e.g.
			// "a = 1 | b = 2}}" gives "b = 2".
			if (!it.hasNext() && field.endsWith("}}")) {
				field = field.substring(0, field.length()-2);
				ended = true;
			}
			/*
			 * If the infobox was ended at the last line but now, the line is comprised
			 * of only }}, the line has to be removed.
			 */
			if (ended && !it.hasNext() && field.length() == 0) {
				parser.changeState(SentenceState.instance());
				break;
			}
			/* 
			 * Retrieve the name and the value and create the property.
			 */
			Matcher m = FIELD.matcher(field);
			// A field without '=' is skipped silently. The first group is greedy, so "a = b = c"
			// gives name "a = b" and value "c".
			if (m.matches() && m.groupCount() == 2) {
				String group1 = m.group(1).trim();
				String group2 = m.group(2).trim();
				if (group1 != null && group2 != null) {
					XMLInfobox.Property prop = infobox.addProperty(group1);
					prop.setValue(group2);
				}
				else
					parser.addErrorForKey("mediawiki.infobox.property.incorrect");
			}
			
			// ended is only set on the last field, so the state changes after the whole line is
			// read.
			if (ended)
				parser.changeState(SentenceState.instance());
		}
		
		return null;
	}
}
