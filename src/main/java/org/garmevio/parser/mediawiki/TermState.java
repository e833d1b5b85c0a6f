package org.garmevio.parser.mediawiki;

import org.garmevio.model.XMLArticle;
import org.garmevio.model.XMLParagraph;
import org.garmevio.model.XMLSentence;
import org.garmevio.model.XMLTerm;
import org.garmevio.model.globals.ArticlesGlossary;
import org.garmevio.model.globals.ArticlesModel;
import org.garmevio.parser.state.ParserState;
import org.garmevio.parser.state.StateParser;

/**
 * The state of a glossary term, written {{term:word}} or {{term:word|definition}}. The term is
 * an anchor of the article, and the word of the glossary points to it.
 */
public class TermState implements ParserState {
	/** the singleton instance of the state */
	private static TermState inst = null;

	/**
	 * Return the singleton instance of the state.
	 * @return a parser state
	 */
	public static ParserState instance() {
		if (inst == null)
			inst = new TermState();
		return inst;
	}

	/**
	 * Adds the term to the article and to the glossary of the model.
	 * @param parser the parser
	 * @param content the text between "{{term:" and "}}"
	 */
	private void addTerm(StateParser parser, String content) {
		String word = content;
		String definition = null;
		// Only the first '|' separates the word from the definition. In "{{term:a|b|c}}" the word
		// is "a" and the definition is "b|c".
		int index = content.indexOf('|');
		if (index != -1) {
			word = content.substring(0, index);
			definition = content.substring(index + 1).trim();
		}
		word = word.trim();
		// A blank word reports an error and adds nothing, neither to the article nor to the
		// glossary.
		if (word.isEmpty()) {
			parser.addErrorForKey("mediawiki.term.incorrect", content);
			return;
		}

		XMLArticle article = parser.getXMLArticle();
		XMLTerm term = new XMLTerm(word);
		// The definition goes both into the term and into the glossary paragraph, as two separate
		// sentences.
		XMLParagraph defParagraph = new XMLParagraph();
		if (definition != null && !definition.isEmpty()) {
			term.addElement(new XMLSentence(definition));
			defParagraph.addElement(new XMLSentence(definition));
		}
		parser.addElement(term);
		article.addAnchor(term);

		ArticlesModel model = parser.getRootParser().getModel();
		// The glossary is created by the first term met in the model.
		if (!model.hasGlossary())
			model.setGlossary(new ArticlesGlossary(model));
		ArticlesGlossary.Word glossaryWord = model.getGlossary().addWord(word, false);
		// A term without a definition adds no paragraph to its glossary word.
		if (!defParagraph.getElements().isEmpty())
			glossaryWord.addParagraph(defParagraph);
		glossaryWord.bind(article, term);
	}

	/**
	 * Analyze the line to extract the term. The text after the closing "}}" is handed back.
	 * @param parser the current parser
	 * @param line the line to parse, starting with "{{term:"
	 * @return the rest of the line, null if nothing is left
	 */
	@Override
	public String handle(StateParser parser, String line) {
		// The line is trimmed, so "{{term:" must start it after the leading blanks. The first "}}"
		// closes the term.
		String text = line.trim();
		int end = text.indexOf("}}");
		if (end == -1) {
			parser.addErrorForKey("mediawiki.term.incorrect", text);
			line = null;
		}
		else {
			// 7 is the length of "{{term:"
			addTerm(parser, text.substring(7, end));
			// For "{{term:x|y}} z" the word is "x", the definition "y", and " z" is handed back.
			line = text.substring(end + 2);
			if (line.trim().isEmpty())
				line = null;
		}
		// The parser goes back to SentenceState even when the term is incorrect.
		parser.changeState(SentenceState.instance());
		return line;
	}
}
