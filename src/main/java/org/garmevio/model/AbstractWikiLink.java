/*
 * Wiki link base with settable text and path; the URL has no setter here and stays null unless a
 * subclass assigns it.
 */
package org.garmevio.model;

import java.net.URL;

public abstract class AbstractWikiLink extends AbstractLink 
{
	protected URL url = null;
	protected String text = null;
	protected String path = null;
	
	public void setText (String text)
	{
		this.text = text;
	}
	
	@Override
	public URL getURL ()
	{
		return url;
	}
	
	@Override
	public String getText ()
	{
		return text;
	}
	
	public void setPath (String path)
	{
		this.path = path;
	}
	
	@Override
	public String getPath ()
	{
		return path;
	}	
}
