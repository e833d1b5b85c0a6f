/*
 * An inline style span that wraps paragraph elements with color, background, font, size and a
 * numeric type. Nested spans can inherit attributes through the copy constructor.
 * getLastTextElement follows the last child down through nested spans to find trailing text.
 */
package org.garmevio.model;

import java.util.ArrayList;
import java.util.List;

public class XMLTextStyle implements ParagraphElementParent, ParagraphElement, NonEmptyLineAscendant{

	private List<ParagraphElement> elements = new ArrayList<>();
	
	private String color = null;
	private String fontFace = null;
	private String background = null;
	private int size = -1;
	private String namedSize = null;
	/**
	 * 0 means no type; hasDecoration counts any other value as a decoration.
	 */
	private int type = 0;

	public XMLTextStyle(){}
	
	/**
	 * Copies only the style attributes; the new span starts with an empty element list.
	 */
	public XMLTextStyle(XMLTextStyle parentStyle){
		this.color = parentStyle.color;
		this.background = parentStyle.background;
		this.fontFace = parentStyle.fontFace;
		this.size = parentStyle.size;
		this.namedSize = parentStyle.namedSize;
		this.type = parentStyle.type;
	}
	
	public void setType(int type){	this.type = type; }

	public int getType(){ return type; }	
	
	public void setSize(String namedSize){
		this.namedSize = namedSize;
	}

	public void setSize(int size){
		this.size = size;
	}	
	
	public String getNamedSize(){
		return namedSize;
	}
	
	public boolean hasSize(){
		return size != -1 || namedSize != null;
	}
	
	/**
	 * A numeric size wins over a named one: size 12 with the name "large" gives "12". It returns
	 * null only when neither is set, so the getSize check in hasDecoration behaves like hasSize.
	 */
	public String getSize(){
		if(size != -1){
			return Integer.toString(size);
		}
		return namedSize;		
	}
	
	public int getNumericSize(){ return size; }

	public void setFontFace(String fontFace){
		this.fontFace = fontFace;
	}
	
	public String getFontFace(){
		return fontFace;
	}

	public boolean hasFontFace(){
		return fontFace != null;
	}	
	
	public boolean hasDecoration(){
		return fontFace !=null || color != null  || background != null || getSize()!=null || type != 0;
	}
	
	public void setColor(String color){this.color = color; }
	
	public String getColor(){ return color; }

	public void setBackgroundColor(String background){this.background = background;}
	
	public String getBackgroundColor(){
		return background ;
	}
	
	@Override
	public void addElement(ParagraphElement element){
		elements.add(element);
	}
	
	@Override
	public List<ParagraphElement> getElements(){
		return elements;
	}
	
	/**
	 * Looks only at the last child. It recurses while that child is a nested style, and returns
	 * null on an empty list or when the last child is anything other than text or a style.
	 */
	public StylableText getLastTextElement(){
		if(elements.isEmpty()) return null;
		ParagraphElement elt = elements.get(elements.size()-1);
		if(elt instanceof StylableText) return (StylableText) elt;
		if(elt instanceof XMLTextStyle) return ((XMLTextStyle) elt).getLastTextElement(); 
		return null;
	}

	@Override
	public void setElements(List<ParagraphElement> elements){
		this.elements = elements;
	}

}
