/*
 * Represents the home page article with the fixed ID "_INDEX_" and a localized "home" description.
 * It can optionally point at another parent article, given either as ID text or as the bound
 * article.
 */
package org.garmevio.model;

import org.garmevio.model.globals.Localization;

public class XMLIndex extends XMLArticle {

	private String referTo = null;
	private XMLParentArticle referToArticle = null;

	public XMLIndex() {
		super("_INDEX_", false, false);
		id = "_INDEX_";
		desc = Localization.getInstance().getName("home");
	}

	public XMLIndex(boolean isConcurrent) {
		super("_INDEX_", false, isConcurrent);
		id = "_INDEX_";
		desc = Localization.getInstance().getName("home");
	}

	/**
	 * Ignoring descriptions keeps the localized "home" label set by the constructor.
	 */
	@Override
	public void setDescription(String id, String desc, boolean keepCase) {
		// Ignore description
	}

	@Override
	public boolean isIndex() {
		return true;
	}

	public void setReferTo(String referTo) {
		this.referTo = referTo;
	}

	public String getReferTo() {
		return referTo;
	}

	public void setReferTo(XMLParentArticle referToArticle) {
		this.referToArticle = referToArticle;
	}

	public XMLParentArticle getReferToArticle() {
		return referToArticle;
	}

	/**
	 * Returns whether this index refers to another parentArticle.
	 * 
	 * @return True, if refers to another parentArticle, else false.
	 */
	public boolean isReferingTo() {
		// Only the article form counts; a referTo ID set without the article still gives false.
		return (referToArticle != null);
	}

}
