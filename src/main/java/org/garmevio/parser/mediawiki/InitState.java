package org.garmevio.parser.mediawiki;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.garmevio.parser.state.ParserState;
import org.garmevio.parser.state.StateParser;

/**
 * The initializing state of the automaton. Usually search for the name.
 */
public class InitState implements ParserState {
	/** the singleton instance */
	private static InitState inst = null;
	/** the pattern for the name */
	private static final Pattern NAME = Pattern.compile("\\{\\{name:([0-9a-zA-Z_ ]+)\\}\\}");
	/** the pattern for an alternate title */
	private static final Pattern ALTTITLE = Pattern.compile("\\{\\{altTitle:([0-9a-zA-Z_ ]+)\\}\\}");
	/** the pattern for the meta information */
	private static final Pattern META = Pattern.compile("\\{\\{meta:(.+)\\}\\}");

	/**
	 * Return the singleton instance of the state.
	 * @return a parser state
	 */
	public static ParserState instance() {
		if (inst == null)
			inst = new InitState();
		return inst;
	}
	
	/**
	 * Analyze the line to extract the name. 
	 * @param parser the current parser
	 * @param line the line to parse
	 * @return the line to parse when finished
	 */
	@Override
	public String handle(StateParser parser, String line) {
		MediawikiParser mp = (MediawikiParser)parser;
		
		// The redirect state consumes the whole line, and its return value is not used.
		if (line.startsWith("#REDIRECT")) {
			ParserState state = parser.changeState(RedirectState.instance());
			/*
			 * Handle the line.
			 */
			state.handle(parser, line);
			return null;
		}
		
		// Directives must be alone on their line; surrounding whitespace is ignored.
		if (line.trim().equals("{{lowercase}}")) {
			((MediawikiParser)parser).setLowercase(true);
			return null;
		}
		
		if (line.trim().equals("{{index}}")) {
			((MediawikiParser)parser).setIndex(true);
			return null;
		}
		
		if (line.trim().equals("{{template}}")) {
			((MediawikiParser)parser).setTemplateArticle(true);
			return null;
		}
		
		// A name may only hold letters, digits, underscores and spaces.
		Matcher m = NAME.matcher(line.trim());
		if (m.matches()) {			
			String group = m.group(1);
			mp.setArticleName(group);
			return null;
		}
		
		m = ALTTITLE.matcher(line.trim());
		if (m.matches()) {			
			String group = m.group(1);
			mp.addAlternateTitle(group);
			return null;
		}
		
		m = META.matcher(line.trim());
		if (m.matches()) {			
			String group = m.group(1);
			mp.setMeta(group);
			return null;
		}
		
		// The first line that is no directive ends the header: the article is set up here, so
		// name, meta and flags must come before any content.
		mp.setupArticle();

		ParserState state = parser.changeState(SentenceState.instance());
		/*
		 * Handle the line.
		 */
		line = state.handle(parser, line);
		return line;
	}
}
