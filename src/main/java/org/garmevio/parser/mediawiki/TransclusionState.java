package org.garmevio.parser.mediawiki;

import org.garmevio.model.XMLArticle;
import org.garmevio.model.XMLInclude;
import org.garmevio.parser.state.ParserState;
import org.garmevio.parser.state.StateParser;
import org.garmevio.utils.Utilities;

/**
 * The state of a transclusion, written {{name}} or {{package:name|...}}: the article (usually a
 * template) of that name is included where the line stands. What follows the first '|' is not
 * used.
 */
public class TransclusionState implements ParserState {
	/** the singleton instance of the state */
	private static TransclusionState inst = null;

	/**
	 * Return the singleton instance of the state.
	 * @return a parser state
	 */
	public static ParserState instance() {
		if (inst == null)
			inst = new TransclusionState();
		return inst;
	}

	/**
	 * Adds the include of the article to the parser and to the article.
	 * @param parser the parser
	 * @param content the text between "{{" and "}}"
	 */
	private void addInclude(StateParser parser, String content) {
		String refID = content;
		// Any arguments after the first '|' are dropped.
		int index = refID.indexOf('|');
		if (index != -1)
			refID = refID.substring(0, index);
		refID = refID.trim();
		String pack = parser.getPackage();
		// A prefix before ':' names the package; an empty prefix keeps the current package.
		index = refID.indexOf(':');
		if (index != -1) {
			if (index > 0)
				pack = refID.substring(0, index).trim();
			refID = refID.substring(index + 1).trim();
		}
		// A blank name reports an error and adds no include.
		if (refID.isEmpty()) {
			parser.addErrorForKey("mediawiki.transclusion.incorrect", content);
			return;
		}

		XMLArticle article = parser.getXMLArticle();
		// The name is normalized the same way as in hasArticle, so the include can find its
		// article.
		XMLInclude include = new XMLInclude(article, Utilities.normalizeString(refID), pack);
		include.setLineNumber(parser.getCurrentLine());
		parser.addElement(include);
		article.addInclude(include);
	}

	/**
	 * Analyze the line to extract the included article. The text after the closing "}}" is
	 * handed back.
	 * @param parser the current parser
	 * @param line the line to parse, starting with "{{"
	 * @return the rest of the line, null if nothing is left
	 */
	@Override
	public String handle(StateParser parser, String line) {
		String text = line.trim();
		int end = text.indexOf("}}");
		if (end == -1) {
			parser.addErrorForKey("mediawiki.transclusion.incorrect", text);
			line = null;
		}
		else {
			// 2 is the length of "{{". For "{{Foo}} bar" the name is "Foo" and " bar" is handed
			// back.
			addInclude(parser, text.substring(2, end));
			line = text.substring(end + 2);
			if (line.trim().isEmpty())
				line = null;
		}
		// The parser goes back to SentenceState even when the transclusion is incorrect.
		parser.changeState(SentenceState.instance());
		return line;
	}
}
