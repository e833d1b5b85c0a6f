package org.garmevio.model;

/**
 * <p>
 * a span textelement presents or bears a text section of a document
 * and also is std. resolving this content inline with XREFs or LINKs
 * if occurs.
 */
public interface SpanTextElement
extends StylableText {



	/**
	 * Shall this element be rendered explicitly with a following new line?
	 *
	 * @param newLine
	 *            is it a new line?
	 */
	void endsWithNewLine(boolean newLine);

	/**
	 * Reports the flag given to endsWithNewLine(boolean); true means a line break follows when
	 * rendered.
	 */
	public boolean isEndingWithNewLine();



}
