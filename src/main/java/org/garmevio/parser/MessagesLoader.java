/*
 * Supplies message text from messages.properties under org/garmevio/resources through static
 * methods. Each method first calls load, which builds the single shared instance and its bundle on
 * first use; the SAXParseException helpers wrap a looked-up message together with the parser's
 * Locator.
 */
package org.garmevio.parser;

import java.net.URL;

import org.mdiutil.lang.MessageBundle;
import org.mdiutil.lang.MessageProvider;
import org.mdiutil.lang.ResourceLoader;
import org.xml.sax.Locator;
import org.xml.sax.SAXParseException;

/**
 * Loads the messages needed.
 */
public class MessagesLoader
{
	private static MessagesLoader loader = null;

	private MessageBundle bundle = null;

	private MessagesLoader()
	{
	    ResourceLoader resloader = new ResourceLoader("org/garmevio/resources");
		URL messagesURL = resloader.getURL("messages.properties");
		bundle = MessageProvider.getInstance().createBundle("messages", messagesURL);
	}

	/**
	 * Creates the instance only while loader is null; every later call returns that same instance.
	 */
	public static MessagesLoader load()
	{
		if (loader == null)
		{
			loader = new MessagesLoader();
		}
		return loader;
	}
	
	public static String getMessage(String key)
	{
	    // load guarantees loader is set before its bundle is read.
	    load();
	    return loader.bundle.getMessage(key);
	}

	public static String getMessage(String key, Object... vars)
	{
	    load();
	    return loader.bundle.getMessage(key, vars);
	}

	public static SAXParseException getSAXParseException(String key,
	        Locator locator)
	{
	    load();
	    return new SAXParseException(getMessage(key), locator);
	}

	public static SAXParseException getSAXParseException(String key,
	        Locator locator, Object... vars)
	{
	    load();
	    return new SAXParseException(getMessage(key, vars), locator);
	}
}
