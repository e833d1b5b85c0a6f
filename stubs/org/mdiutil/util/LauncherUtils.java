/*
 * Stand-in for the maker's own library, written from its callers in this project only.
 */
package org.mdiutil.util;

import java.io.File;
import java.net.URISyntaxException;
import java.security.CodeSource;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Helpers for launching the program.
 */
public class LauncherUtils {

	private LauncherUtils() {
	}

	/**
	 * Returns the directory the program runs from: the directory holding the jar file of the
	 * class, or the classes directory itself when the class is not in a jar. Falls back to the
	 * "user.dir" directory when the location of the class is not known.
	 */
	public static File getUserDir(Class<?> clazz) {
		CodeSource source = clazz.getProtectionDomain().getCodeSource();
		if (source != null && source.getLocation() != null) {
			try {
				File location = new File(source.getLocation().toURI());
				return location.isFile() ? location.getParentFile() : location;
			} catch (URISyntaxException | IllegalArgumentException e) {
				// falls back to the user directory
			}
		}
		return new File(System.getProperty("user.dir"));
	}

	/**
	 * Parses "-key value" pairs, in their order. A key followed by another key or by nothing
	 * gets "". An argument starting with '-' and a digit (a negative number) is a value, not a
	 * key. A value with no key before it is ignored.
	 */
	public static Map<String, String> getLaunchProperties(String[] args) {
		Map<String, String> props = new LinkedHashMap<>();
		String key = null;
		for (String arg : args) {
			boolean isKey = arg.length() > 1 && arg.charAt(0) == '-' && !Character.isDigit(arg.charAt(1));
			if (isKey) {
				key = arg.substring(1);
				props.put(key, "");
			} else if (key != null) {
				props.put(key, arg);
				key = null;
			}
		}
		return props;
	}
}
