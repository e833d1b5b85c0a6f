package org.garmevio.parser.mediawiki;

import org.garmevio.model.XMLResource;
import org.garmevio.parser.ResourceRef;
import org.garmevio.parser.state.ParserState;
import org.garmevio.parser.state.StateParser;

public class ResourceState implements ParserState {

	private static ResourceState inst = null;
	
	/**
	 * Singleton pattern
	 * @return
	 */
	public static ParserState instance() {
		if (inst == null) inst = new ResourceState();
		
		return inst;
	}
	
	private void addResourceReference(StateParser p, String linkS) {
		XMLResource resource;
		
		// A name without '.' resolves in the current package; a dotted name is bound as given.
		if (linkS.indexOf('.') == -1) {
			resource = new XMLResource(p.getXMLArticle(), linkS, p.getPackage());
		}
		else {
			resource = new XMLResource(p.getXMLArticle());
			resource.bind(linkS);
		}
		resource.setLineNumber(p.getCurrentLine());
		
		String pack = p.getPackage();
		ResourceRef resourceRef = new ResourceRef(resource, pack);
		p.getRootParser().getResourcesReferences().add(resourceRef);
		
		p.addElement(resource);
	}
	
	/**
	 * Handles text.
	 */
	@Override
	public String handle(StateParser p, String s) {
		int index = s.indexOf("]");
		if (index != -1) {
			// Skips the five characters of "file:" after "[["; the link ends at the first ']'.
			String link = s.substring(5, s.indexOf("]")).trim();
			
			addResourceReference(p, link);
			// Index at length-2 means the line ends with "]]" (length-1: a single ']'), so nothing
			// remains; otherwise the rest after the "]]" is returned.
			if (index >= s.length() - 2) s = null;
			else {
				s = s.substring(s.indexOf("]") + 2);
				if (s.isEmpty()) s = null;
			}
		}
		// Without ']' the text goes back to SentenceState as it is.
		p.changeState(SentenceState.instance());
		
		return s;
	}	
	
}
