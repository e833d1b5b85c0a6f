/*
 * Menu item that names an article by ID and package, then holds the article itself once bind is
 * called; getArticle returns null before that.
 */
package org.garmevio.model.globals;

import org.garmevio.model.XMLParentArticle;

public class InternalMenuItem extends AbstractMenuItem {

	private String id = null;

	private String pack = null;

	private XMLParentArticle refArticle = null;

	public InternalMenuItem(final String desc) {
		super(desc);
	}

	public void setID (final String id) {
		this.id = id;
	}

	public void setPackage (final String pack) {
		this.pack = pack;
	}

	public String getID () {
		return id;
	}

	public String getPackage () {
		return pack;
	}

	public XMLParentArticle getArticle () {
		return refArticle;
	}

	/**
	 * The stored ID and package are left as they were.
	 */
	public void bind (final XMLParentArticle article) {
		this.refArticle = article;
	}
}
