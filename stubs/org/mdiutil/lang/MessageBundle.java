/*
 * Stand-in for the maker's own library, written from its callers in this project only.
 */
package org.mdiutil.lang;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * Messages read from a properties file (UTF-8). A missing key gives the key itself; with no
 * file (a null URL) the bundle is empty.
 */
public class MessageBundle {

	private final Properties messages = new Properties();

	MessageBundle(URL url) {
		if (url == null) {
			return;
		}
		try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
			messages.load(reader);
		} catch (IOException e) {
			throw new UncheckedIOException("Messages not read from " + url, e);
		}
	}

	/**
	 * Returns the message of the key, as it is written.
	 */
	public String getMessage(String key) {
		return messages.getProperty(key, key);
	}

	/**
	 * Returns the message of the key with its {0}, {1}... placeholders filled by the values,
	 * formatted by java.text.MessageFormat.
	 */
	public String getMessage(String key, Object... values) {
		String message = messages.getProperty(key);
		if (message == null) {
			return key;
		}
		return MessageFormat.format(message, values);
	}
}
