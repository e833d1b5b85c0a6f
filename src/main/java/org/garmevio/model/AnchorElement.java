package org.garmevio.model;

/**
 * An element that a reference can point to inside an article, by its ID.
 */
public interface AnchorElement {

	public String getID();

	/**
	 * Changing the ID also changes the default title.
	 */
	public void setID(String id);

	/**
	 * The title shown for this anchor; anchors without a title of their own show their ID.
	 */
	public default String getTitle() {
		return getID();
	}
}
