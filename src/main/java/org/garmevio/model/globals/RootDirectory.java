package org.garmevio.model.globals;

import java.io.File;
import java.nio.file.Path;

/**
 * An input folder: the files found in it are named by their path relative to it.
 */
public class RootDirectory {

	private final File dir;

	public RootDirectory(File dir) {
		// Made absolute once, against the working directory of the moment, so later comparisons
		// use a fixed path.
		this.dir = dir.getAbsoluteFile();
	}

	/**
	 * Returns the path of a file relative to this folder, with '/' separators, for example
	 * "sub/article.wiki". A file outside the folder gives its absolute path.
	 */
	public String getPath(File file) {
		Path root = dir.toPath().normalize();
		Path path = file.getAbsoluteFile().toPath().normalize();
		// Path.startsWith compares whole name elements, so /a/bc is not inside /a/b.
		if (!path.startsWith(root)) {
			return path.toString();
		}
		// Turns the platform separator into '/', which changes nothing where it is already '/'.
		return root.relativize(path).toString().replace(File.separatorChar, '/');
	}

	@Override
	public int hashCode() {
		// Uses the same normalized path as equals, so equal roots hash alike.
		return dir.toPath().normalize().hashCode();
	}

	/**
	 * Two roots are equal when they stand for the same folder.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof RootDirectory)) {
			return false;
		}
		return dir.toPath().normalize().equals(((RootDirectory) obj).dir.toPath().normalize());
	}

	@Override
	public String toString() {
		return dir.getPath();
	}
}
