/*
 * Holds a plain piece of paragraph text with an optional style name, its own background color and
 * a flag for a trailing line break. The background color falls back to the inherited style's. The
 * text can be grown at either end in place.
 */
package org.garmevio.model;

public class XMLSentence extends AbstractStylableText implements SpanTextElement, ParagraphElement, FontType {
	private String text = null;
	private boolean endsWithNewLine = false;
	private String style = null;
	private String background = null;

	public XMLSentence(String text) {
		this.text = text;
	}

	@Override
	public String getDeclaration() {
		return "sentence";
	}

	@Override
	public String toString() {
		return text;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	@Override
	public String getStyle() {
		return style;
	}

	public void setBackgroundColor(String background) {
		this.background = background;
	}

	/**
	 * A background set on this sentence wins over the one of the parent style.
	 */
	@Override
	public String getBackgroundColor() {
		return (background != null) ? background : super.getBackgroundColor();
	}

	@Override
	public void endsWithNewLine(boolean endsWithNewLine) {
		this.endsWithNewLine = endsWithNewLine;
	}

	@Override
	public boolean isEndingWithNewLine() {
		return this.endsWithNewLine;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public String getText() {
		return text;
	}

	public void addTextBefore(String prefix) {
		this.text = prefix + this.text;		
	}

	public void addTextAfter(String suffix) {
		// Prefix and suffix are joined straight onto the text with no separator.
		this.text += suffix;
	}

	/**
	 * Whitespace-only text counts as empty, so "  " gives true.
	 */
	public boolean isEmpty() {
		return this.text.trim().isEmpty();
	}
}
