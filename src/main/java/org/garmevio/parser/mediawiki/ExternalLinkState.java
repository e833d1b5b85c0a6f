package org.garmevio.parser.mediawiki;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.garmevio.main.Configuration;
import org.garmevio.model.XMLExternalLink;
import org.garmevio.parser.state.ParserState;
import org.garmevio.parser.state.StateParser;
import org.mdiutil.io.FileUtilities;

/**
 * A parser state to analyze an external link.
 *
 */
public class ExternalLinkState implements ParserState {
	/** the singleton instance of the state */
	private static ExternalLinkState inst = null;
	/** regex pattern to parse the link: the URL, then an optional text after a space */ 
	private final static  Pattern LINK = Pattern.compile("(\\S+) ?(.*)");
	
	/**
	 * Return an instance of the state.
	 * @return a parser state
	 */
	public static ParserState instance() {
		if (inst == null)
			inst = new ExternalLinkState();
		return inst;
	}
	
	/**
	 * Parse a link and add it to the parser.
	 * @param parser the parser
	 * @param linkS representation of the link to parse
	 */
	private void addLink(StateParser parser, String linkS) {
		Matcher m = LINK.matcher(linkS);
		if (m.matches()) {
			String urlS = m.group(1);
			String text = m.group(2);
			XMLExternalLink link = new XMLExternalLink();

			Configuration conf = Configuration.getInstance();
			link.setLineNumber(parser.getCurrentLine());
			
			// The URL is resolved against the output directory URL; null means it could not be
			// built.
			URL url = FileUtilities.getAbsoluteURL(conf.getOuputDirectoryURL(), urlS);
			link.bind(urlS, url);
			// An empty text keeps the link's default text.
			if (!text.isEmpty())
				link.setText(text);
			
			// The link is added to the content only when its URL was resolved.
			if (url != null) {
				parser.addElement(link);
				if (conf.isCheckingLinks()) {
					// HTTP links are not checked when HTTP checking is off, and URLs in the
					// exception list are never checked.
					if ((FileUtilities.isHTTPProtocol(url) && !conf.isCheckingHTTPLinks()) ||
							(parser.isInExceptionList(url))) {						
						/* nothing */
					}
					else
						parser.addLinkToCheck(link);
				}
			}
			else 
				parser.addErrorForKey("mediawiki.link.external.url.malformed", urlS);
		}
		else 
			parser.addErrorForKey("mediawiki.link.external.incorrect", linkS);
	}
	
	/**
	 * Analyze the line to extract an external link. If the link does not end the line, 
	 * return the line so that a new parsing will take place.
	 * @param parser the current parser
	 * @param line the line to parse
	 * @return the line to parse if needed for a new state
	 */
	@Override
	public String handle(StateParser parser, String line) {
		// Everything before the first ']' is taken as the link.
		int index = line.indexOf(']');
		if (index != -1) {
			String link = line.substring(0, line.indexOf(']'));
			addLink(parser, link);
			// A ']' at the very end leaves nothing to parse further; otherwise the text after it
			// goes back to the sentence state.
			if (index == line.length()-1)
				line = null;
			else
				line = line.substring(index+1);
		}
		else
			parser.addErrorForKey("mediawiki.link.external.syntax.incorrect");
		
		// The state goes back to sentences even when the syntax was wrong.
		parser.changeState(SentenceState.instance());
		return line;
	}

}
