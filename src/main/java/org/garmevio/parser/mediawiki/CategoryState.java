package org.garmevio.parser.mediawiki;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.garmevio.parser.state.ParserState;
import org.garmevio.parser.state.StateParser;
import org.garmevio.utils.Utilities;

/**
 * A parser state to analyze a category.
 *
 */
public class CategoryState implements ParserState {
	/** regex pattern to parse the category */ 
	private final Pattern CAT  = Pattern.compile("\\[\\[Category:(.*)\\]\\]");
	/** the singleton instance of the state */
	private static CategoryState inst = null;

	/**
	 * Return an instance of the state.
	 * @return a parser state
	 */
	public static ParserState instance() {
		// Created on first call; every caller shares this one instance.
		if (inst == null)
			inst = new CategoryState();
		return inst;
	}
	
	/**
	 * Analyze the line to extract a category and add it to the article.
	 * @param parser the current parser
	 * @param line the line to parse
	 * @return always null, the whole line is consumed
	 */
	@Override
	public String handle(StateParser parser, String line) {
		// matches() needs the whole line, spaces around it aside, to be the category tag, so a line
		// with other text around it adds no category.
		Matcher m = CAT.matcher(line.trim());
		if (m.matches()) {			
			// The group is greedy, so it runs up to the last "]]" of the line.
			String cat = Utilities.normalizeString(m.group(1));
			parser.getArticle().getCategories().add(cat);
		}
		
		// The line is consumed whether or not a category was found.
		parser.changeState(SentenceState.instance());
		return null;
	}
	
}
