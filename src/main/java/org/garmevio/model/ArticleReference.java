package org.garmevio.model;

/**
 * A reference to an article, written as an ID (possibly followed by "#anchor") and an optional
 * package, then bound to the article (and anchor) it names.
 */
public interface ArticleReference extends ElementReference {

	/**
	 * @return the referenced ID as written, "article#anchor" for an anchor
	 */
	public String getRefID();

	/**
	 * @return the package of the referenced article, null if none is given
	 */
	public String getRefPackage();

	/**
	 * @return the text shown for this reference
	 */
	public String getDesc();

	public ArticleRef getArticleRef();

	/**
	 * A bound reference whose article is null is treated as unbound when references are collected.
	 */
	public boolean isBound();

	public void bind(XMLParentArticle article);

	/**
	 * A reference that keeps no anchor is bound to the article only.
	 */
	public default void bind(XMLParentArticle article, AnchorElement anchor) {
		// The anchor is dropped here, and getAnchorElement keeps returning null.
		bind(article);
	}

	/**
	 * @return the bound anchor, null when bound to the whole article
	 */
	public default AnchorElement getAnchorElement() {
		return null;
	}

	/**
	 * @return the bound article, null before binding
	 */
	public XMLParentArticle getReferencedArticle();
}
