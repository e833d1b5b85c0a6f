package org.garmevio.parser.mediawiki;

import org.garmevio.model.XMLMoreInfo;
import org.garmevio.parser.state.ParserState;
import org.garmevio.parser.state.StateParser;
import org.garmevio.utils.Utilities;

/**
 * Handles references to more information.
 *
 */
public class SeeAlsoState implements ParserState {

	private static SeeAlsoState inst = null;
	
	/**
	 * Singleton pattern
	 * @return
	 */
	public static ParserState instance() {
		if (inst == null) inst = new SeeAlsoState();
		
		return inst;
	}
	
	/**
	 * Adds a reference to more information, with an
	 * optional description.
	 * @param linkS
	 */
	private void addReference(StateParser p, String linkS) {
		int index = linkS.indexOf('|');
		String pack = p.getPackage();
		String refID;
		String text = null;
		
		if (index != -1) {
			// The offset 11 skips "{{See also:".
			refID = linkS.substring(11, index).trim();
			// The description keeps its leading '|' here and loses it at the later substring(1).
			if (index < linkS.length() - 1) text = linkS.substring(index).trim();
		}
		else {
			refID = linkS.substring(11).trim();
		}
		if (refID.indexOf(':') != -1) {
			pack = refID.substring(0, refID.indexOf(':'));
			refID = refID.substring(refID.indexOf(':') + 1);
			if (pack.isEmpty()) pack = p.getPackage();
		}
		
		refID = Utilities.normalizeString(refID);
		
		XMLMoreInfo ref = new XMLMoreInfo(p.getArticle(), refID, pack);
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
		int index = s.indexOf("}}");
		if (index != -1) {
			// Trimmed, since an indented template line also comes here.
			String link = s.substring(0, s.indexOf("}}")).trim();

			addReference(p, link);
			// When "}}" does not end the line, the text after it is returned.
			if (index == s.length() - 2) s = null;
			else s = s.substring(index + 2);
			
			p.changeState(SentenceState.instance());
		}
		
		return s;
	}
}
