package org.garmevio.parser.mediawiki;

import org.garmevio.model.XMLReference;
import org.garmevio.parser.state.ParserState;
import org.garmevio.parser.state.StateParser;
import org.garmevio.utils.Utilities;

/**
 * Handles references to other articles.
 *
 */
public class ReferenceState implements ParserState {

	private static ReferenceState inst = null;
	
	/**
	 * Singleton pattern
	 * @return
	 */
	public static ParserState instance() {
		if (inst == null) inst = new ReferenceState();
		
		return inst;
	}

	/**
	 * Adds a reference to another article, with an
	 * optional description.
	 * @param linkS
	 */
	private void addReference(StateParser p, String linkS) {
		int index = linkS.indexOf('|');
		String pack = p.getPackage();
		String refID;
		String text = null;
		
		if (index != -1) {
			refID = linkS.substring(0, index).trim();
			// The description keeps its leading '|' here and loses it at the later substring(1).
			if (index < linkS.length() - 1) text = linkS.substring(index).trim();
		}
		else {
			refID = linkS.trim();
		}
		// A prefix before ':' names the package; an empty prefix such as ":Foo" falls back to the
		// current package.
		if (refID.indexOf(':') != -1) {
			pack = refID.substring(0, refID.indexOf(':'));
			refID = refID.substring(refID.indexOf(':') + 1);
			if (pack.isEmpty()) pack = p.getPackage();
		}
		
		refID = Utilities.normalizeString(refID);

		
		XMLReference ref = new XMLReference(p.getArticle(), refID, pack);
		if (text != null && ! text.isEmpty()) {
			text = text.substring(1);
			ref.setDesc(text);
		}
		ref.setLineNumber(p.getCurrentLine());

		p.addElement(ref);
	}	

	/**
	 * Handles text.
	 */
	@Override
	public String handle(StateParser p, String s) {
		int index = s.indexOf("]]");
		if (index != -1) {
			String link = s.substring(0, s.indexOf("]]"));

			addReference(p, link);
			// When "]]" ends the line nothing is left; otherwise the text after it goes back to
			// SentenceState.
			if (index == s.length() - 2) s = null;
			else s = s.substring(index + 2);
		}
		// Without "]]" the text goes back to SentenceState as it is.
		p.changeState(SentenceState.instance());
		
		return s;
	}
}
