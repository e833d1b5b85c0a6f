/*
 * Reads a line that is one {{See:...}} template and records it on the article's see-also list
 * rather than in the element flow. Whatever the line holds, it is consumed and control returns to
 * SentenceState.
 */
package org.garmevio.parser.mediawiki;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.garmevio.model.XMLSeeAlso;
import org.garmevio.parser.state.ParserState;
import org.garmevio.parser.state.StateParser;
import org.garmevio.utils.Utilities;

public class SeeState implements ParserState {

	private final Pattern SEE = Pattern.compile("\\{\\{See:(.*)\\}\\}");
	private static SeeState inst = null;
	
	/**
	 * Singleton pattern
	 * @return
	 */
	public static ParserState instance() {
		if (inst == null) inst = new SeeState();
		
		return inst;
	}
	
	/**
	 * Handles text.
	 */
	@Override
	public String handle(StateParser p, String s) {
		// The whole line, spaces around it aside, must be one {{See:...}} template; any other line
		// is consumed without effect.
		Matcher m = SEE.matcher(s.trim());
		if (m.matches()) {
			String content = m.group(1).trim();
			String refID = content;
			String text = null;
			// Without a package prefix the current package is used.
			String pack = p.getPackage();
			String desc = null;
			
			// Content splits as "package:target|text|desc": "lib:Foo|Label|More" gives package
			// "lib", target "Foo", text "Label" and desc "More".
			if (content.indexOf('|') != -1) {
				refID = content.substring(0, content.indexOf('|'));
				
				if (content.indexOf('|') < content.length() - 1) {
					text = content.substring(content.indexOf('|') + 1);
					
					if (text.indexOf('|') != -1 && text.indexOf('|') < text.length() - 1) {
						desc = text.substring(text.indexOf('|') + 1);
						text = text.substring(0, text.indexOf('|'));
					}
				}
				
				// The package prefix is split off only inside the '|' branch, so "{{See:lib:Foo}}"
				// keeps "lib:Foo" as the target.
				if (refID.indexOf(':') != -1) {
					pack = refID.substring(0, refID.indexOf(':'));
					refID = refID.substring(refID.indexOf(':') + 1);
				}
			}
			refID = Utilities.normalizeString(refID);
			
			XMLSeeAlso seeAlso = new XMLSeeAlso(p.getXMLArticle(), refID, pack);
			if (text != null) seeAlso.setText(text);
			if (desc != null) seeAlso.setDesc(desc);
			seeAlso.setLineNumber(p.getCurrentLine());
			p.getXMLArticle().addSeeAlsoReference(seeAlso);
		}
		
		p.changeState(SentenceState.instance());
		return null;
	}
}
