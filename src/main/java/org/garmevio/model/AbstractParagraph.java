/*
 * Paragraph that is itself an element and also holds its child elements in a single ordered list.
 */
package org.garmevio.model;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractParagraph implements
		 ParagraphElementParent, 
		 ParagraphElement
{
	private List<ParagraphElement> elements = new ArrayList<ParagraphElement> ();	
	
	@Override
	public void setElements (List <ParagraphElement> elements)
	{
		// Stores the given list by reference, so later adds and removals act on the caller's list.
		this.elements = elements;
	}
	
	@Override
	public void addElement (ParagraphElement element)
	{
		elements.add (element);
	}

	@Override
	public List<ParagraphElement> getElements ()
	{
		return elements;
	}
	
	public void removeLastElement ()
	{
		// Does nothing when the list is null or empty.
		if (elements != null && !elements.isEmpty ())
			elements.remove (elements.size () - 1);
	}	
}
