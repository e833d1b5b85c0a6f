/*
 * Styled paragraph element with a first-in-line flag, false until set.
 */
package org.garmevio.model;

public class AbstractJustifiedElement extends AbstractStyledElement
{
	private boolean isFirstInLine = false;
	
	public void setFirstInLine (boolean val)
	{
		this.isFirstInLine = val;
	}
	
	public boolean isFirstInLine ()
	{
		return isFirstInLine;
	}
}
