/*
 * Stand-in for the maker's own library, written from its callers in this project only.
 */
package org.mdiutil.swing;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that shows the directories and the files with one of some extensions
 * (case is ignored).
 */
public class ExtensionFileFilter extends FileFilter {

	private final String[] extensions;

	private final String description;

	public ExtensionFileFilter(String[] extensions, String description) {
		this.extensions = extensions.clone();
		this.description = description;
	}

	@Override
	public boolean accept(File file) {
		if (file.isDirectory()) {
			return true;
		}
		String name = file.getName().toLowerCase();
		for (String ext : extensions) {
			if (name.endsWith("." + ext.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getDescription() {
		return description;
	}
}
