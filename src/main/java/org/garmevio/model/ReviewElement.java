/*
 * Declares a reviewable item that exposes its text, a reference and an index.
 */
package org.garmevio.model;

public interface ReviewElement {

	String getText();
	public String getRef();
	public int getIndex();

}
