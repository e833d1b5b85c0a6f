/*
 * Declares a link element that is bound to a name and a URL and that exposes a URL.
 */
package org.garmevio.model;

import java.net.URL;

public interface URLLinkElement {


	public void bind(final String name, final URL url);

	public URL getURL();

	
}
