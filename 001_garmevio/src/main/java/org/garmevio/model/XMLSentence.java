package org.garmevio.model;

public class XMLSentence extends AbstractStylableText implements SpanTextElement, ParagraphElement, FontType {
	private String text = null;
	private boolean endsWithNewLine = false;
	private String style = null;
	
	public XMLSentence(String text) {
		this.text = text;
	}
	
	@Override
	public String getDeclaration() {
		return "sentence";
	}
	
	public void setStyle(String style) {
		this.style = style;
	}
	
	@Override
	public String getStyle() {
		return style;
	}
	
	@Override
	public void endsWithNewLine(boolean endsWithNewLine) {
		this.endsWithNewLine = endsWithNewLine;
	}
	
	@Override
	public boolean isEndingWithNewLine() {
		return endsWithNewLine;
	 }
	
	public void setText(String text) {
		this.text = text;
	}
	
	@Override
	public String getText() {
		return text;
	}
	
	/**
	 * Both adders need text to be non-null, or the literal "null" ends up in the result.
	 */
	public void addTextBefore(String prefix) {
		this.text = prefix + text;
	}
	
	public void addTextAfter(String suffix) {
		this.text += suffix;
	}
	
	/**
	 * Whitespace-only text counts as empty; a null text throws.
	 */
	public boolean isEmpty() {
		return text.trim().isEmpty();
	}
}
