package org.garmevio.model;

/**
 * <p>
 * a span textelement presents or bears a text section of a document
 * and also is std. resolving this content inline with XREFs or LINKs
 * if occurs.
 */
public interface StylableText
extends ParagraphElement {


	/**
	 * Filled through setParentStyle(), which may run after construction for elements without
	 * direct parentage.
	 */
	public XMLTextStyle getParentStyle();

	/**
	 * @return
	 * 	the text of me - never null
	 */
	public String getText();


	/**
	 * Redeclared so each implementation must supply a style instead of the null default from
	 * StyledElement.
	 */
	@Override
	public String getStyle();

	public int getType();

	public String getNamedSize();

	/**
	 * True when getSize() returns a size expression rather than null.
	 */
	public boolean hasSize();

	/**
	 * @return
	 * 	the font size expression or <code>null</code>
	 * if no such size expression exists
	 */
	public String getSize();

	public int getNumericSize();

	public String getFontFace();

	public boolean hasFontFace();

	public boolean hasDecoration();

	public String getColor();

	public String getBackgroundColor();

	/**
	 * support for two-phase construction of document tree
	 * (necessary for XML-elements without direct parentage
	 * such as <code>&lt;xstyles&gt;</code>, <code>&lt;include&gt;</code>)
	 *
	 * @param parentStyle
	 */
	public void setParentStyle(
		XMLTextStyle parentStyle);

}
