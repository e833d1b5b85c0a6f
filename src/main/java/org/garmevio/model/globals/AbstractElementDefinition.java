/*
 * Holds an element definition's fixed id and package alongside its input file, output file and
 * file name, which can be set or replaced after construction.
 */
package org.garmevio.model.globals;

import java.io.File;

public abstract class AbstractElementDefinition implements ElementDefinition {

	private File file = null;
	private File outputFile = null;
	protected String name = null;
	private final String id;
	private final String pack;

	public AbstractElementDefinition(String id, String pack) {
		this.id = id;
		this.pack = pack;
	}

	public AbstractElementDefinition(final String id, final String pack, final File file) {
		this.id = id;
		this.file = file;
		// The file name defaults to the input file's name, so the file must not be null here;
		// setFileName can override the name later.
		this.name = file.getName();
		this.pack = pack;
	}

	@Override
	public String getPackage() {
		return pack;
	}

	@Override
	public String getID() {
		return id;
	}

	// ----------------------------------------------------------------------------//

	public void setInputFile(final File file) {
		this.file = file;
	}

	@Override
	public File getInputFile() {
		return file;
	}

	public void setOutputFile(final File file) {
		this.outputFile = file;
	}

	@Override
	public File getOutputFile() {
		return outputFile;
	}

	@Override
	public void setFileName(final String name) {
		this.name = name;
	}

	@Override
	public String getFileName() {
		return name;
	}
}
