package org.garmevio.model.globals;

/**
 * An element that may belong to a package.
 */
public interface PackagedElement {

	/**
	 * @return the package name, null for an element outside any package
	 */
	public String getPackage();

	/**
	 * Derived from getPackage, so implementations provide only that.
	 */
	public default boolean hasPackage() {
		return getPackage() != null;
	}
}
