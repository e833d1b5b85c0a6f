package org.garmevio.parser.state;

import java.io.File;
import java.net.URL;

import org.garmevio.model.Article;
import org.garmevio.model.ParagraphElement;
import org.garmevio.model.XMLArticle;
import org.garmevio.model.XMLExternalLink;

/**
 * A parser that runs the states. The root parser reads a file; a state that parses a part of a
 * line on its own (list, table, note) is a child parser: elements go into its current item, and
 * the rest is asked of the root parser.
 */
public interface StateParser {

	/**
	 * @return the parser that reads the file
	 */
	public RootStateParser getRootParser();

	/**
	 * @return the state that handled the text before (a state that finds itself here goes on with
	 * what it holds)
	 */
	public ParserState getPreviousState();

	/**
	 * Marks the current state as the one that handled the text. A child parser has nothing to
	 * mark: its previous state is its current state.
	 */
	public default void resetPreviousState() {
	}

	/**
	 * Changes the current state.
	 * @param state the new state
	 * @return the new state
	 */
	public ParserState changeState(ParserState state);

	/**
	 * Adds an element where the parser puts its content.
	 * @param elt the element
	 */
	public void addElement(ParagraphElement elt);

	/**
	 * @return the article being parsed
	 */
	public XMLArticle getXMLArticle();

	/**
	 * Tells whether the text handed to the state is a whole line, so that line constructs
	 * (titles, lists, tables...) may start. The text a child parser handles is a part of a line.
	 * @return true at the start of a line
	 */
	public default boolean isStartLine() {
		// A child parser handles only part of a line, so by default no title, list or table may
		// start in its text.
		return false;
	}

	/**
	 * @return the article of the file: the parsed article, or the redirect that replaced it
	 */
	public default Article getArticle() {
		// Asked of the root parser, so every child parser of the file reports the same article,
		// including the redirect that replaced it.
		return getRootParser().getArticle();
	}

	/**
	 * @return the package of the parsed file, null for none
	 */
	public default String getPackage() {
		return getRootParser().getPackage();
	}

	/**
	 * @return the number (from 1) of the line being parsed
	 */
	public default int getCurrentLine() {
		// A child parser works inside the line the root parser is reading, so it reports that
		// line.
		return getRootParser().getCurrentLine();
	}

	/**
	 * @return the parsed file
	 */
	public default File getInputFile() {
		return getRootParser().getInputFile();
	}

	/**
	 * Adds an error with the message of a key of messages.properties, at the current line.
	 * @param key the key of the message
	 * @param args the values of the placeholders of the message
	 */
	public default void addErrorForKey(String key, Object... args) {
		// Errors are gathered by the root parser, so an error found in a list, table or note is
		// placed at the current line of the file.
		getRootParser().addErrorForKey(key, args);
	}

	/**
	 * Tells whether a link is never checked.
	 * @param url the URL of the link
	 * @return true if the link is not to be checked
	 */
	public default boolean isInExceptionList(URL url) {
		// The exception list is kept by the root parser, so links in child parsers are checked
		// against the same list.
		return getRootParser().isInExceptionList(url);
	}

	/**
	 * Adds an external link to the links that the link check will test.
	 * @param link the link
	 */
	public default void addLinkToCheck(XMLExternalLink link) {
		getRootParser().addLinkToCheck(link);
	}
}
