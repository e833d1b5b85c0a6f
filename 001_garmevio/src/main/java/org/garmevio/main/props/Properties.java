package org.garmevio.main.props;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.garmevio.model.globals.ArticleCategory;
import org.garmevio.model.globals.Localization;

/**
 * Properties is the helper class for all properties affecting the site,
 * such as descriptions, counts etc.
 */
public class Properties 
{
	private static Properties props = null;
	
	private static final String DATE = "date";
	private static final String DOCJ_VERSION = "docjVersion";
	
	/**
	 * Formats the generation date as year-month-day with a four-digit year.
	 */
	private final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat ("yyyy-MM-dd");
	
	/**
	 * Values are strings or counter objects; lookups and macros render them through toString.
	 */
	final private Map <String, Object> properties = new ConcurrentHashMap <String, Object> ();
	
	final private CountProperty count = new CountProperty ();
	final private TodoProperty todo = new TodoProperty ();
	final private CommentProperty comment = new CommentProperty ();
	final private ErrorsProperty errors = new ErrorsProperty ();
	

	
	private Properties ()
	{
		
	}
	
	/**
	 * Returns the Properties singleton.
	 * @return a Properties singleton instance. 
	 */
	public static synchronized Properties getInstance ()
	{
		// Synchronized, so concurrent first calls still create only one instance.
		if (props == null)
			props = new Properties ();
		return props;
	}
	
	/**
	 * Returns the count properties helper instance.
	 * @return the count properties helper instance.
	 */
	public CountProperty getCount ()
	{
		return count;
	}
	
	/**
	 * Returns the todos properties helper instance.
	 * @return the todos properties helper instance.
	 */
	public TodoProperty getTodo ()
	{
		return todo;
	}
	
	/**
	 * Returns the comment properties helper instance.
	 * @return the comment properties helper instance.
	 */
	public CommentProperty getComments ()
	{
		return comment;
	}
		
	/**
	 * Returns whether the site makes use of comments or not. 
	 * @return true if there are any comments, false otherwise.
	 */
	public boolean hasComments ()
	{
		return comment.hasComments ();
	}
	
	/**
	 * Returns the errors properties helper instance.
	 * @return the errors properties helper instance.
	 */
	public ErrorsProperty getErrors ()
	{
		return errors;
	}
	
	/**
	 * Kept so that setProperties can add the defaults again after clearing the map.
	 */
	private String version = "";
	
	/**
	 * Adds the default set of system-wide generation properties.
	 * @param version the Docj version.
	 */
	public final void addDefaultProperties (String version)
	{
		this.version = version;

		// add default properties
		properties.put (DATE, DATE_FORMAT.format (Calendar.getInstance ().getTime ()));
		properties.put (DOCJ_VERSION, version);
		properties.put (CountProperty.COUNT, count);
		properties.put (TodoProperty.TODO, todo);
		properties.put (ErrorsProperty.ERRORS, errors);
		
		final Localization localization = Localization.getInstance ();
		properties.put("locale", localization.getLocalization());		
		
		final Locale locale = localization.getLocale ();
		// Without a locale the language is English. Otherwise the language name is written in that
		// language itself.
		if (locale != null)
			properties.put("language", locale.getDisplayLanguage (locale));
		else
			properties.put("language", "English");
	}
	
	/**
	 * Returns all defined properties.
	 * @return a set of all defined properties.
	 */
	public Map<String, Object> getProperties () 
	{
		return properties;
	}
	
	/**
	 * Returns whether there are any defined properties in the property map.
	 * @return whether there are any defined properties in the property map.
	 */
	public boolean hasProperties ()
	{
		return (properties != null && !properties.isEmpty ());
	}
	
	/**
	 * Returns the value of this property, if it is defined in the map.
	 * Otherwise returns null;
	 * @param key the name of the property
	 * @return the value of this property, if it is defined in the map.
	 */
	public String getProperty (String key)
	{
		// A present key has a non-null value, because a ConcurrentHashMap rejects null values.
		if (properties.containsKey (key))
		{
			final Object obj = properties.get (key);
			return obj.toString (); 
		}
		
		return null;
	}
	
	/**
	 * Returns true if this property is defined in the map,
	 * false otherwise.
	 * @param key the name of the property
	 * @return true if this property is defined in the map, false otherwise.
	 */
	public boolean hasProperty (String key)
	{
		return (properties != null && properties.containsKey (key));
	}
	

	/**
	 * Sets all defined properties in the given map.
	 * @param map an HashMap of properties.
	 */
	public void setProperties (Map <String, String> map)
	{		
		// Replaces rather than merges: every earlier entry, defaults included, is dropped first.
		properties.clear ();
		
		final Iterator <String> it = map.keySet ().iterator ();
		while (it.hasNext ())
		{
			String key = it.next ();
			String value = map.get (key);
			properties.put (key, value);
		}

		// add default properties, overwrites user defined if needed
		addDefaultProperties (version);
	}
	
	/**
	 * Removes all defined properties.
	 */
	public void reset ()
	{
		properties.clear ();
		count.reset ();
		todo.reset ();
	}
	
	/**
	 * Returns the string where all properties in the given string are replaced by
	 * their defined values. Optionally, when implementing a category specific statistic,
	 * pass the category here too so it will be used the for determining category-specific count.
	 * @param line the string that have possibly properties defined in it.
	 * @param cat the category that we are parsing a macro for (this allows for us
	 * to generate a statistic for this specific category). Pass null if no category specific
	 * property lookup applies.
	 * @return the string where all properties in the given string are replaced by
	 * their defined values.
	 */
	public String replaceMacros (String line, ArticleCategory cat)
	{		
		// Example: with count 12, "Total ${count} and ${x}" becomes "Total 12 and ${x}". Unknown
		// names are kept as written. The name is the text up to the first '}', so "${a${b}" looks
		// up "a${b".
		final StringBuilder buf = new StringBuilder ();
		
		int offset = 0;
		do 
		{
			// check if we have a macro
			int index = line.indexOf ("${", offset);
			
			// else append the rest of this string
			if (index == -1)
			{
				buf.append (line.substring (offset, line.length ()));
				break;
			}
				
			// try reading the macro name
			int index2 = line.indexOf ("}", index);
			
			// An unclosed "${" ends the scan, and the rest of the line is copied unchanged.
			if (index2 == -1)
			{
				// break but first attach rest of line
				buf.append (line.substring (offset, line.length ()));
				break;
			}
			
			String possibleVar = line.substring (index + 2, index2);
			
			if (properties.containsKey (possibleVar))
			{
				Object prop = properties.get (possibleVar);

				buf.append (line.substring (offset, index));				
				
				// if there is a category and the property is a count property, read specific statistic, 
				if (cat != null && prop instanceof CountProperty)
				{
					final CountProperty countProperty = (CountProperty) prop;					
					buf.append (Integer.toString (countProperty.getCount (cat.getID ())));
				}
				else
				{
					buf.append (prop.toString ());
				}
			}
			else 
			{
				buf.append (line.substring (offset, index));
				buf.append ("${").append (possibleVar).append ("}");
			}
			
			// Resume after the closing brace, so substituted text is never scanned again.
			offset = index2 + 1;
			
		} while (true);
	
		return buf.toString ();
	}
}
