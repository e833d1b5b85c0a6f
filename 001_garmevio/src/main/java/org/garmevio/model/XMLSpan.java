package org.garmevio.model;

/**
 * Span of text carrying its own font, color, background and size; it ignores any parent style and
 * always reports none.
 */
public class XMLSpan implements ParagraphElement, SpanTextElement, FontType{

	private String text = null;
	private String color = null;
	private String fontFace = null;
	private String background = null;
	private int size = -1;
	private String namedSize = null;
	private int type = 0;
	private boolean endsWithNewLine = false;
	
	private String style = null;
	
	public XMLSpan(String text){
		this.text = text;
	}
	
	@Override
	public XMLTextStyle getParentStyle(){
		return null;
	}

	@Override
	public String getDeclaration(){ return "span"; }

	@Override
	public void setParentStyle(XMLTextStyle parentStyle){
	
	}
	
	public void setStyle(String style){
		this.style = style;
	}
	
	@Override
	public String getStyle(){
		return style;
	}	
	
	@Override
	public void endsWithNewLine(boolean endsWithNewLine){
		this.endsWithNewLine = endsWithNewLine;
	}
	
	@Override
	public boolean isEndingWithNewLine(){
		return endsWithNewLine;
	}
	
	public void setType(int type){
		this.type = type;
	}

	@Override
	public int getType(){	
		return type;	
	}	
	
	public void setSize(String namedSize){
		this.namedSize = namedSize;
	}

	public void setSize(int size){
		this.size = size;
	}	
	
	@Override
	public String getNamedSize(){
		return namedSize;
	}
	
	@Override
	public boolean hasSize(){
		return size != -1 || namedSize != null;
	}
	
	@Override
	public String getSize(){
		// A numeric size wins over a named one; with neither set this returns null.
		if(size != -1){
			return Integer.toString(size);
		}
		return namedSize;		
	}

	@Override
	public int getNumericSize(){ return size; }

	public void setFontFace(String fontFace){
		this.fontFace = fontFace;
	}
	
	@Override
	public String getFontFace(){
		return fontFace;
	}

	@Override
	public boolean hasFontFace(){
		return fontFace != null;
	}	
	
	@Override
	public boolean hasDecoration(){
		// Uses getSize() so that either a numeric or a named size counts as decoration.
		return fontFace !=null || color != null  || background != null || getSize()!=null || type != 0;
	}
	
	public void setColor(String color){ this.color = color; }
	
	@Override
	public String getColor(){ return color; }

	public void setBackgroundColor(String background){this.background = background;}
	
	@Override
	public String getBackgroundColor(){
		return background ;
	}

	public void setText(String text){
		this.text = text;
	}
	
	@Override
	public String getText(){ return text; }	
	
	/**
	 * Concatenates onto the current text, so a null text becomes the string "null" followed by the
	 * suffix, or preceded by the prefix.
	 */
	public void addTextBefore(String prefix){
		text = prefix + text;
	}

	public void addTextAfter(String suffix){
		text = text + suffix;
	}	
	
	/**
	 * Throws NullPointerException when the text is null; whitespace-only text counts as empty.
	 */
	public boolean isEmpty(){
		return text.trim().isEmpty();
	}

}
