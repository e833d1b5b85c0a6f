/*
 * Common view of a definition: its package, ID, input and output files, and a settable file name.
 */
package org.garmevio.model.globals;

import java.io.File;

public interface ElementDefinition {

	public String getPackage();

	public String getID();

	public File getInputFile();

	public File getOutputFile();

	public String getFileName();

	public void setFileName (final String fileName);
}
