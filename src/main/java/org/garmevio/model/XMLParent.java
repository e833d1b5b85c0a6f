package org.garmevio.model;

import java.util.List;

/**
 * An element holding paragraphs and chapters.
 */
public interface XMLParent {

	/**
	 * @return the enclosing parent, null for a top element
	 */
	public XMLParent getParent();

	/**
	 * Implementations can ignore these calls and return null, as XMLRawHTMLArticle does.
	 */
	public void addChapter(XMLChapter chapter);

	public List<XMLChapter> getChapters();

	public void addParagraph(AbstractParagraph par);

	public List<AbstractParagraph> getParagraphs();
}
