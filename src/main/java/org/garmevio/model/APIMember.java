/*
 * Holds an API member string, a simpler form of it, and an ordered argument list that is created
 * only on the first addArgument call. Argument instances are built only here, so their
 * representation is fixed at creation and cannot be changed from outside.
 */
package org.garmevio.model;

import java.util.ArrayList;
import java.util.List;

public class APIMember 
{
	private String member;
	private String simpleMember;
	
	private List <Argument> arguments = null;
	
	public APIMember (String member)
	{
		this.member = member;
		// The simple form defaults to the full member until setSimpleMember replaces it.
		this.simpleMember = member;
	}
		
	public Argument addArgument (String name, String rep)
	{
		if (arguments == null)
			arguments = new ArrayList <Argument> ();
		Argument arg = new Argument (name);
		arg.setRepresentation (rep);
		arguments.add (arg);
		return arg;
	}

	public List <Argument> getArguments ()
	{
		return arguments;
	}

	public boolean hasArguments ()
	{
		// True only after at least one addArgument call; before that, getArguments returns null.
		return arguments != null;
	}
	
	public void setMember (String member)
	{
		this.member = member;
	}
	
	public void setSimpleMember (String simple)
	{
		this.simpleMember = simple;
	}
	
	public String getMember ()
	{
		return member;
	}
	
	public String getSimpleMember ()
	{
		return simpleMember;
	}
	
	public class Argument 
	{
		private final String name;
		private String rep;
		
		private Argument (String name)
		{
			this.name = name;
			this.rep = name;
		}
		
		public String getName ()
		{
			return name;
		}
		
		private void setRepresentation (String rep)
		{
			this.rep = rep;
		}
		
		public String getRepresentation ()
		{
			return rep;
		}
	}
}
