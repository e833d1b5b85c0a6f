/*
 * Stand-in for the maker's own library, written from its callers in this project only.
 */
package org.mdiutil.lang;

import java.net.URL;

/**
 * Finds resources of one classpath package, such as "org/garmevio/resources".
 */
public class ResourceLoader {

	private final String path;

	public ResourceLoader(String path) {
		this.path = path.endsWith("/") ? path : path + "/";
	}

	/**
	 * Returns the classpath URL of the resource name in this package, or null if there is none.
	 */
	public URL getURL(String name) {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		URL url = loader == null ? null : loader.getResource(path + name);
		if (url == null) {
			url = ResourceLoader.class.getClassLoader().getResource(path + name);
		}
		return url;
	}
}
