/*
 * Paragraph element base that holds an inline style string and a set of custom style class names.
 */
package org.garmevio.model;

import java.util.HashSet;
import java.util.Set;

public abstract class AbstractStyledElement implements ParagraphElement
{
	private Set <String> classes = null;
	private String style = null;
	
	@Override
	public void setInlinedStyle (final String style)
	{
		this.style = style;
	}
	
	@Override
	public String getInlinedStyle ()
	{
		return style;
	}
	
	@Override
	public void setCustomStyles (final Set <String> classes)
	{
		// The given classes are copied into a set this object owns, replacing any earlier ones;
		// getCustomStyles returns null until this is first called.
		if (this.classes == null)
			this.classes = new HashSet <String> ();
		else
			this.classes.clear ();
		
		this.classes.addAll (classes);
	}
	
	@Override
	public Set <String> getCustomStyles ()
	{
		return classes;
	}
}
