package org.garmevio.model;

import java.io.File;

/**
 * An element written as an HTML page of its own.
 */
public interface HTMLOutput {

	/**
	 * @return the HTML file this element is written to, null before it is set
	 */
	public File getOutputFile();
}
