package org.garmevio.model;

public interface TitledElement
extends AnchorElement, TitleOrIncludeElement {

	public void setTitle(String title);


	/**
	 * @return never <code>null</code>
	 */
	@Override
	public String getTitle();


	/**
	 * Joins with " - ", so seq "1." and title "Intro" give "1. - Intro"; without a sequence only
	 * the title is returned.
	 */
	public default String getTitleWithSequence() {
		if (hasSeq()) return getSeq() + " - " + getTitle();
		else return getTitle();
	}


	/**
	 * @param seq
	 * 	the sequential prefix including dot
	 * 	- for instance "1." for the first chapter
	 */
	public void setSeq(String seq);



	public boolean hasSeq();
	public String getSeq();


	/**
	 * The level of the found title
	 * extracted from it's declaration
	 */
	public int getLevel();

	/**
	 * The default ignores the value, so getLevel() stays as the implementation derives it.
	 */
	public default void setLevel(int level) {}


	public default boolean isSeeAlso() {return false;}

	/**
	 * Whether I should display my title
	 * in case or sequence as provided
	 * (might deviate from PlainTextStandards)
	 *
	 * @return
	 */
	public boolean isKeepingCase();


	public void setResolved();
	public boolean isResolved();
	public boolean isDuplicate();


	public boolean isSearchable();


}
