package org.garmevio.model;

/**
 * An article reference that stands in a paragraph.
 */
public interface ParagraphArticleReference extends ArticleReference, ParagraphElement {

	/**
	 * @return true when the shown text comes from the referenced article rather than being set
	 */
	public default boolean isAutoDesc() {
		// True pairs with the no-op setDesc: a text set here would be ignored.
		return true;
	}

	/**
	 * @return true for a reference written as a bare link
	 */
	public default boolean isBareReference() {
		return false;
	}

	/**
	 * Sets the shown text. References whose text always comes from the article ignore it.
	 */
	public default void setDesc(String desc) {}
}
