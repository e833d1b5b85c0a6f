/*
 * Parent that keeps separate lists of chapters and paragraphs in the order they are added. The
 * getters return the live lists, so changes made through them affect this object.
 */
package org.garmevio.model;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractXMLParent implements XMLParent
{
	protected List <XMLChapter> chapters = new ArrayList <XMLChapter> ();
	protected List <AbstractParagraph> paragraphs = new ArrayList <AbstractParagraph> ();
	
	@Override
	public void addChapter (XMLChapter chapter)
	{
		chapters.add (chapter);
	}

	@Override
	public List <XMLChapter> getChapters ()
	{
		return chapters;
	}
	
	@Override
	public void addParagraph (AbstractParagraph par)
	{
		paragraphs.add (par);
	}
	
	@Override
	public List <AbstractParagraph> getParagraphs ()
	{
		return paragraphs;
	}
	
}
