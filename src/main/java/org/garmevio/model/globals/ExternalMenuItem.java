/*
 * Menu item that points to an external URL, which is null until bind is called.
 */
package org.garmevio.model.globals;

import java.net.URL;

public class ExternalMenuItem extends AbstractMenuItem {

	private URL url = null;
	
	public ExternalMenuItem (final String desc) {
		super(desc);
	}
	
	public URL getURL () {
		return url;
	}
	
	public void bind (final URL url) {
		this.url = url;
	}
}
