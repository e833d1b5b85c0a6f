package org.garmevio.model;

/**
 * An element of an article that refers to another definition (article, image, resource, category).
 */
public interface ElementReference {

	/**
	 * @return the line of the declaration in the input file, -1 if unknown
	 */
	public int getLineNumber();
}
