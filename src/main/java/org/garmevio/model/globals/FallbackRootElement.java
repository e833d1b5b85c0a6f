/*
 * Root element that behaves like DefaultRootElement except that isFallback reports true.
 */
package org.garmevio.model.globals;

import java.io.File;

public class FallbackRootElement extends DefaultRootElement {

	public FallbackRootElement(File file, RootDirectory root, short type) {
		super(file, root, type);
	}
	
	@Override
	public boolean isFallback () {
		return true; 
	}

}
