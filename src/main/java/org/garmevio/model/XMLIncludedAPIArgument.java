/*
 * Holds one argument text of an included API method plus the paragraph elements that describe it;
 * XMLIncludedAPIMember keeps it only when the member is a method.
 */
package org.garmevio.model;

import java.util.ArrayList;
import java.util.List;

public class XMLIncludedAPIArgument implements ParagraphElement, ParagraphElementParent {

	private List<ParagraphElement> elements = new ArrayList<ParagraphElement>();
	protected String argument = null;

	public void setArgument(String argument) {
		this.argument = argument;
	}

	public String getArgument() {
		return argument;
	}

	@Override
	public void setElements(List<ParagraphElement> elements) {
		this.elements = elements;
	}

	@Override
	public void addElement(ParagraphElement element) {
		elements.add(element);
	}

	@Override
	public List<ParagraphElement> getElements() {
		return elements;
	}

}
