/*
 * Records an include of another article by ID and optional package, together with the article it
 * appears in, its source line and the title index before it. It stays unbound until bind supplies
 * the referenced parent article. Once bound, getDesc and getArticleRef read from that article.
 * toString renders "pack:id", or only the id when no package is set.
 */
package org.garmevio.model;

public class XMLInclude implements ParagraphArticleReference, TitleOrIncludeElement {

	private String id = null;
	private String pack = null;
	/**
	 * Stays 0 until setPreviousTitleIndex is called.
	 */
	private int previousTitleIndex = 0;
	private XMLArticle origArticle = null;
	/**
	 * -1 means no line number has been set.
	 */
	private int lineNumber = -1;
	private XMLParentArticle refArticle = null;

	public XMLInclude(XMLArticle article, String refID, String pack) {
		this.id = refID;
		this.pack = pack;
		this.origArticle = article;
	}

	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	@Override
	public int getLineNumber() {
		return lineNumber;
	}

	@Override
	public String toString() {
		if (pack == null) {
			return id;
		}
		return pack + ":" + id;
	}

	@Override
	public String getDeclaration() {
		return "include";
	}

	@Override
	public String getRefPackage() {
		return pack;
	}

	public void setPreviousTitleIndex(int previousTitleIndex) {
		this.previousTitleIndex = previousTitleIndex;
	}

	public int getPreviousTitleIndex() {
		return previousTitleIndex;
	}

	public XMLArticle getOriginArticle() {
		return origArticle;
	}

	@Override
	public XMLParentArticle getReferencedArticle() {
		return refArticle;
	}

	/**
	 * Needs a prior bind; before that refArticle is null and this call throws a
	 * NullPointerException.
	 */
	@Override
	public ArticleRef getArticleRef() {
		return refArticle.getRef();
	}

	@Override
	public boolean isBound() {
		return (refArticle != null);
	}

	/**
	 * The description of the included article; the ID while the include is unbound.
	 */
	@Override
	public String getDesc() {
		return refArticle != null ? refArticle.getDescription() : id;
	}

	@Override
	public String getRefID() {
		return id;
	}

	@Override
	public void bind(XMLParentArticle article) {
		// Passing null returns the include to the unbound state, so isBound answers false again.
		this.refArticle = article;
	}

}
