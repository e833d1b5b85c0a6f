package org.garmevio.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.garmevio.model.globals.apidocs.APIDoc;
import org.garmevio.model.globals.apidocs.APIDocTypes;

public abstract class AbstractXMLAPIDoc implements 
		 ParagraphElement, 
		 ParagraphElementParent,
		 APIDocTypes
{
	final protected APIDoc.Element element;
	
	protected String modifiers = null;
	
	/**
	 * Children grouped by element type name, then by element name in sorted order; several
	 * children may share one name.
	 */
	final private Map <String, SortedMap <String, List <XMLAPIDocElement>>> docElements = new HashMap <String, SortedMap <String, List <XMLAPIDocElement>>> ();
	protected String path = null;
	
	private List<ParagraphElement> elements = new ArrayList<ParagraphElement> ();
	
	private Set <String> classes = null;
	
	protected String api = null;

	public AbstractXMLAPIDoc (final APIDoc.Element element)
	{
		this.element = element;
	}
	
	public APIDoc.Element getElementSpecification ()
	{
		return element;
	}
	
	/**
	 * Without a simple path, the name is the text before the first '(' and after its first space.
	 * For example "void run(int)" gives "run". A path without '(' is returned whole.
	 */
	public String getName ()
	{
		if (element.hasSimplePath ())
			return path;
		
		int parIndex = path.indexOf ('(');
		if (parIndex != -1)
		{
			String startString = path.substring (0, parIndex);
			int parSpace = startString.indexOf (' ');

			if (parSpace == -1)
				return startString;
			else
				return startString.substring (parSpace + 1, startString.length ());
		}
		
		return path;
	}
	
	public short getParentType ()
	{
		return element.getParentType ();
	}
	
	public short getType ()
	{
		return element.getType ();
	}
	
	public String getElementTypeName ()
	{
		return element.getName ();
	}
	
	public APIDoc getAPI ()
	{
		return element.getParentAPI ();
	}
	
	public String getAPIID ()
	{
		return getAPI ().getID ();
	}	
	
	public void setModifiers (String text)
	{
		this.modifiers = text;
	}
	
	public abstract String getModifiers ();
	
	public void setPath (String path)
	{
		this.path = path;
	}
	
	public String getPath ()
	{
		return path;
	}

	@Override
	public void setCustomStyles (Set <String> classes)
	{
		// Copies the given classes into an owned set, replacing earlier ones.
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
	
	@Override
	public void setElements (List <ParagraphElement> elements)
	{
		// Stores the given list itself; later non-doc children are appended to it.
		this.elements = elements;
	}
	
	@Override
	public void addElement (ParagraphElement e)
	{
		// API doc children go into the grouped map and are not added to the element list.
		if (e instanceof XMLAPIDocElement)
		{
			XMLAPIDocElement docElement = (XMLAPIDocElement) e;
			addDocElement (docElement);	
			
		}
		else
		{
			elements.add (e);
		}
	}

	@Override
	public List <ParagraphElement> getElements ()
	{
		return elements;
	}		
	
	/**
	 * Returns the number of items for the specified API doc element.
	 * @param name the name of the doc element
	 * @return the number of items for the specified API doc element.
	 */
	public int countDocElements (String name)
	{
		// Counts children of that type across every name; 0 when the type is absent.
		if (!docElements.containsKey (name))
			return 0;
		
		int countRows = 0;
		
		final SortedMap <String, List <XMLAPIDocElement>> map = docElements.get (name);
		Iterator <List <XMLAPIDocElement>> it = map.values ().iterator ();
		while (it.hasNext ())
		{
			List <XMLAPIDocElement> list = it.next ();
			countRows += list.size ();
		}
		
		return countRows;
	}
	
	/**
	 * Returns true when the API doc has a doc element with the specified name,
	 * false otherwise.
	 * @param name the name of the doc element.
	 * @return true when the API doc has a doc element with the specified name,
	 * false otherwise.
	 */
	public boolean hasDocElement (String name)
	{
		return docElements.containsKey (name);
	}
	
	/**
	 * Returns the sorted map of all doc elements of the given type.
	 * @param name the type of doc element to get.
	 * @return the sorted map of all doc elements of the given type.
	 */
	public SortedMap <String, List <XMLAPIDocElement>> getDocElements (String name)
	{
		return docElements.get (name);
	}

	/**
	 * Returns the list of all doc elements of the given type.
	 * @param name the type of doc element to get.
	 * @return the list of all doc elements of the given type.
	 */
	public List <XMLAPIDocElement> getDocElementsAsList (String name)
	{
		final SortedMap <String, List <XMLAPIDocElement>> map = docElements.get (name);
		// Returns a new list, empty for an unknown type, in name order and then insertion order
		// within a name.
		if (map == null)
			return new ArrayList<> ();
		
		List <XMLAPIDocElement> list = new ArrayList <XMLAPIDocElement> ();
		Iterator <List <XMLAPIDocElement>> it = map.values ().iterator ();
		while (it.hasNext ())
		{
			final List <XMLAPIDocElement> sublist = it.next ();
			list.addAll (sublist);
		}
		
		return list;
	}

	/**
	 * Returns the proper ordered list of all children.
	 * @return the proper ordered list of all children.
	 */
	public List <APIDoc.OrderedChild> getDocElementsList ()
	{
		// Keeps the order of the element specification and drops child types that have no entries
		// here.
		List <APIDoc.OrderedChild> newList = new ArrayList <APIDoc.OrderedChild> ();
		final Iterator <APIDoc.OrderedChild> it = element.getChildrenList ().iterator ();

		while (it.hasNext ())
		{
			APIDoc.OrderedChild child = it.next ();
			String name = child.getElementName ();
			
			if (hasDocElement (name))
				newList.add(child);
		}
		
		return newList;
	}	
	
	/**
	 * Adds the docElement to this API doc element as a child of the given type.
	 * @param docElement the element to add.
	 */
	private void addDocElement (XMLAPIDocElement docElement)
	{
		String typeName = docElement.getElementTypeName ();
		String name = docElement.getName ();
		
		// unnamed elements are grouped under a default key
		if (name == null)
			name = "__DEFAULT__"; 
		
		SortedMap <String, List <XMLAPIDocElement>> typeElements;
		
		// The type bucket and the name list are each created on first use.
		if (docElements.containsKey (typeName))
		{
			typeElements = docElements.get (typeName);
		}
		else
		{
			typeElements = new TreeMap <String, List <XMLAPIDocElement>> ();
			docElements.put (typeName, typeElements);			
		}
		
		List <XMLAPIDocElement> theList;
		
		if (typeElements.containsKey (name))
		{
			theList = typeElements.get (name);
		}
		else
		{
			theList = new ArrayList <XMLAPIDocElement> ();
			typeElements.put (name, theList);
		}
		
		theList.add (docElement);
	}

}
