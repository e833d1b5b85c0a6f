/*
 * Text styling that passes size, font, color and background lookups to an optional parent style.
 * When there is no parent, these lookups return null, false or -1. Only the type is held locally:
 * zero means unset, and a non-zero local type takes precedence over the parent's.
 */
package org.garmevio.model;

public abstract class AbstractStylableText implements StylableText 
{	
	private XMLTextStyle parentStyle = null;
	private int type = 0;

	@Override
	public void setParentStyle (XMLTextStyle parentStyle)
	{
		this.parentStyle = parentStyle;
	}

	@Override
	public XMLTextStyle getParentStyle ()
	{
		return parentStyle;
	}

	/**
	 * @param type the type to set
	 */
	public void setType (int type)
	{
		this.type = type;
	}
	
	@Override
	public int getType()
	{
		// Without a parent, the local type is returned even when it is zero.
		if (parentStyle == null)
			return type;
		
		// For example, a local 0 with a parent type of 2 returns 2, while a local 3 returns 3
		// whatever the parent has.
		if (type != 0)
			return type;
		
		return parentStyle.getType ();
	}
	
	@Override
	public String getNamedSize ()
	{
		if (parentStyle == null)
			return null;
		
		return parentStyle.getNamedSize ();
	}
	
	@Override
	public boolean hasSize() 
	{
		if (parentStyle == null)
			return false;
		
		return parentStyle.hasSize ();
	}
	
	@Override
	public String getSize()
	{
		if (parentStyle == null)
			return null;
		
		return parentStyle.getSize ();
	}	
	
	@Override
	public int getNumericSize()
	{		
		if (parentStyle == null)
			return -1;
		
		return parentStyle.getNumericSize ();
	}
	
	@Override
	public String getFontFace()
	{
		if (parentStyle == null)
			return null;
		
		return parentStyle.getFontFace ();
	}
	
	@Override
	public boolean hasFontFace()
	{
		if (parentStyle == null)
			return false;
		
		return parentStyle.hasFontFace ();
	}
		
	@Override
	public boolean hasDecoration ()
	{
		// A non-zero local type counts as decoration before the parent is consulted.
		if (type != 0)
			return true;
		
		if (parentStyle == null)
			return false;		
		
		return parentStyle.hasDecoration ();
	}

	@Override
	public String getColor ()
	{
		if (parentStyle == null)
			return null;
		
		return parentStyle.getColor ();
	}	

	@Override
	public String getBackgroundColor ()
	{
		if (parentStyle == null)
			return null;
		
		return parentStyle.getBackgroundColor ();
	}	
}
