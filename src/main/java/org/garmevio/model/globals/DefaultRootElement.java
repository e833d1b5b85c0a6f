/*
 * Root element that only carries a file, a root directory and a type code, all fixed at
 * construction; it has no ID.
 */
package org.garmevio.model.globals;

import java.io.File;

import org.garmevio.model.XMLRootElement;

public class DefaultRootElement implements XMLRootElement {

	private File file;
	
	private RootDirectory root;
	
	private short type;
	
	public DefaultRootElement (final File file, final RootDirectory root, final short type) {
		this.file = file;
		this.root = root;
		this.type = type;
	}
	
	@Override
	public short getRootElementType() {
		return type;
	}

	@Override
	public RootDirectory getRoot() {
		return root;
	}

	@Override
	public String getID() {
		return null;
	}

	@Override
	public File getInputFile() {
		return file;
	}

	/**
	 * The argument is ignored, so the input file can only be set through the constructor.
	 */
	@Override
	public void setInputFile(final File file) {
		// nothing to do
	}
}
