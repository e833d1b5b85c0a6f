/*
 * Holds an inline run of text with its own decoration: font face, foreground and background
 * colors, a size given either as a number or as a name, and an integer type. Unlike a sentence it
 * has no parent style, since getParentStyle returns null and setParentStyle ignores its argument.
 * Every value therefore comes from this span's own setters, and hasDecoration tells whether any of
 * them is set.
 */
package org.garmevio.model;

public class XMLSpan implements StylableText, SpanTextElement, FontType {
	private String text = null;
	private String color = null;
	private String fontFace = null;
	private String background = null;
	/**
	 * -1 means no numeric size; any other value wins over namedSize in getSize.
	 */
	private int size = -1;
	private String namedSize = null;
	/**
	 * 0 means no type, which hasDecoration treats as undecorated.
	 */
	private int type = 0;
	private boolean endsWithNewLine = false;
	private String style = null;

	public XMLSpan(String text) {
		this.text = text;
	}

	@Override
	public XMLTextStyle getParentStyle() {
		return null;
	}

	@Override
	public String getDeclaration() {
		return "span";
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

	@Override
	public void endsWithNewLine(boolean endsWithNewLine) {
		this.endsWithNewLine = endsWithNewLine;
	}

	@Override
	public boolean isEndingWithNewLine() {
		return this.endsWithNewLine;
	}
	
	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int getType() {
		return type;
	}

	public void setSize(String namedSize) {
		this.namedSize = namedSize;
	}

	public void setSize(int size) {
		this.size = size;
	}
	
	@Override
	public String getNamedSize() {
		return namedSize;
	}

	@Override
	public boolean hasSize() {
		return (size != -1) || (namedSize != null);
	}

	/**
	 * The numeric size takes priority: size 12 with namedSize "large" gives "12", while size -1
	 * returns the name, which may be null.
	 */
	@Override
	public String getSize() {
		if(size != -1)
			return Integer.toString(size);
		return namedSize;
	}

	@Override
	public int getNumericSize() {
		return size;
	}

	public void setFontFace(String fontFace) {
		this.fontFace = fontFace;
	}

	@Override
	public String getFontFace() {
		return fontFace;
	}

	@Override
	public boolean hasFontFace() {
		return (fontFace != null);
	}

	@Override
	public boolean hasDecoration() {
		// getSize is non-null exactly when hasSize is true, so a named or a numeric size each
		// counts as decoration.
		return (fontFace != null) || (color != null) || (background != null) || (getSize() != null) || (type != 0);
	}

	public void setColor(String color) {
		this.color = color;
	}

	@Override
	public String getColor() {
		return color;
	}

	public void setBackgroundColor(String background) {
		this.background = background;
	}
	
	@Override
	public String getBackgroundColor() {
		return background;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public void setParentStyle(XMLTextStyle parentStyle) {		
	}
	
	public void addTextBefore(String prefix) {
		this.text = prefix + this.text;		
	}
	
	public void addTextAfter(String suffix) {
		this.text += suffix;
	}

	public boolean isEmpty() {
		return this.text.trim().isEmpty();
	}
}
