/*
 * Stand-in for the maker's own library, written from its callers in this project only.
 */
package org.mdiutil.lang;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Creates the message bundles, and keeps them by name.
 */
public class MessageProvider {

	private static final MessageProvider INSTANCE = new MessageProvider();

	private final Map<String, MessageBundle> bundles = new HashMap<>();

	private MessageProvider() {
	}

	public static MessageProvider getInstance() {
		return INSTANCE;
	}

	/**
	 * Returns the bundle of this name, loading it from the properties file at url the first time.
	 */
	public synchronized MessageBundle createBundle(String name, URL url) {
		return bundles.computeIfAbsent(name, n -> new MessageBundle(url));
	}
}
