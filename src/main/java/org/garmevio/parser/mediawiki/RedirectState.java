/*
 * Turns a redirect article into an XMLRedirect. The text between the first "[[" and the following
 * "]]" names the target, and that redirect replaces the root parser's article. Parsing of the
 * article stops after this one line whether or not a target was found.
 */
package org.garmevio.parser.mediawiki;

import org.garmevio.model.XMLRedirect;
import org.garmevio.parser.state.ParserState;
import org.garmevio.parser.state.RootStateParser;
import org.garmevio.parser.state.StateParser;
import org.garmevio.utils.Utilities;

/**
 * Handles redirect articles.
 *
 */
public class RedirectState implements ParserState {

	private static RedirectState inst = null;
	
	/**
	 * Singleton pattern
	 * @return
	 */
	public static ParserState instance() {
		if (inst == null) inst = new RedirectState();
		
		return inst;
	}

	/**
	 * Sets the current article as a redirect to the
	 * referenced article.
	 * @param linkS
	 */
	private void setReference(StateParser p, String linkS) {
		String refID;
		// Only the part before '|' is the target: "[[Foo bar|label]]" gives "Foo bar" before
		// normalizing.
		int index = linkS.indexOf('|');
		
		if (index != -1) {
			refID = linkS.substring(0, index).trim();
		}
		else {
			refID = linkS.trim();
		}
		
		refID = Utilities.normalizeString(refID);

		
		RootStateParser rootParser = p.getRootParser();
		
		XMLRedirect ref = new XMLRedirect(rootParser.getArticleName(), rootParser.isLowercase());
		ref.setInputFile(p.getInputFile());
		ref.setRefID(refID);
		ref.setLineNumber(p.getCurrentLine());

		p.getRootParser().setArticle(ref);
	}	

	/**
	 * Handles text.
	 */
	@Override
	public String handle(StateParser p, String s) {
		int index = s.indexOf("[[");
		s = s.substring(index + 2);
		
		index = s.indexOf("]]");
		if (index != -1) {
			String link = s.substring(0, s.indexOf("]]"));

			setReference(p, link);
			if (index == s.length() - 2) s = null;
			
			p.changeState(InitState.instance());
		}
		
		// Runs on every call, so a redirect line without "]]" also ends parsing, with no redirect
		// set.
		p.getRootParser().stopParsing();
		return null;
	}
}
