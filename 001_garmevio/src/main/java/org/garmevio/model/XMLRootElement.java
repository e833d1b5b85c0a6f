package org.garmevio.model;

import java.io.File;

public interface XMLRootElement extends RootElement {
	void setInputFile(File file);
	
	default boolean hasInputFile() {
		return getInputFile() != null;
	}
	
	/**
	 * Only the file name, without directories; requires an input file.
	 */
	default String getRelativePath() {
		return getInputFile().getName();
	}
}
