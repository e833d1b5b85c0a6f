/*
 * Link to an API target that carries display text, alternate text, an optional URL and an optional
 * member. The two bind overloads set the texts and mark the link unresolved, or resolved with a
 * URL. When a member is set, both texts get a dot and the member string appended; for example,
 * text "List" with member "size" gives "List.size".
 */
package org.garmevio.model;

import java.net.URL;

public abstract class AbstractAPI extends AbstractLink
{
	protected String api = null;
	protected URL location = null;
	protected URL url = null;
	protected String text = null;
	protected String altText = null;
	protected String path = null;
	protected boolean isResolved = false;
	protected APIMember member = null;
	
	private boolean isConstructor = false;
	
	public AbstractAPI ()
	{
		
	}
	
	public String getAPI ()
	{
		return api;
	}
	
	public boolean hasAPI ()
	{
		return api != null;
	}

	public boolean hasAPILocation ()
	{
		return location != null; 
	}
	
	public URL getAPILocation ()
	{
		return location;
	}

	@Override
	public String getPath ()
	{
		return path;
	}

	public void setConstructor (boolean val)
	{
		this.isConstructor = val;
	}
	
	public boolean isConstructor ()
	{
		return isConstructor;
	}
	
	public void bind (String text, String altText)
	{
		this.text = text;
		this.altText = altText;
		// This overload leaves any earlier url in place, but isResolved still reports false
		// because the flag is cleared.
		this.isResolved = false;
	}
	
	public void bind (URL url, String text, String altText)
	{
		this.text = text;
		this.altText = altText;
		this.isResolved = true;
		this.url = url;
	}
	
	public boolean isResolved ()
	{
		// Needs both the flag set by the URL overload and a non-null URL, so bind(null, ...) still
		// reads as unresolved.
		return isResolved && url != null;
	}
	
	@Override
	public String getText ()
	{
		if (member != null)
			return text + "." + member.getMember ();
		else
			return text;
	}
	
	public String getAltText ()
	{
		if (member != null)
			return altText + "." + member.getMember();
		else
			return altText;
	}

	@Override
	public URL getURL ()
	{
		return url;
	}
	
	public void setMember (APIMember member)
	{
		this.member = member;
	}
		
	public void setMember (String member)
	{
		// Wraps the string in a new APIMember whose simple form starts out equal to the member.
		this.member = new APIMember (member);
	}

	public APIMember getMember ()
	{
		return member;
	}
	
	public String getMemberPath ()
	{
		if (member == null)
			return null;
		return member.getMember ();
	}
}
