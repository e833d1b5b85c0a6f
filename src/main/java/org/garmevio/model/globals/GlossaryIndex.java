/*
 * HTML output for the glossary index, whose only state is the output file fixed at construction.
 */
package org.garmevio.model.globals;

import java.io.File;

import org.garmevio.model.HTMLOutput;

public class GlossaryIndex implements HTMLOutput {

	private final File file;

	public GlossaryIndex (final File file) {
		this.file = file;
	}

	@Override
	public File getOutputFile() {
		return file;
	}
}
