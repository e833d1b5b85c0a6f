package org.garmevio.model;

import java.util.ArrayList;
import java.util.List;

public class XMLTableCell extends AbstractStyledElement implements ParagraphElementParent, Alignment{

	/**
	 * Set only by XMLTableRow.addCell. It stays -1 for cells created by addEmptyCell, so
	 * XMLTable.getColumn returns null for them.
	 */
	private int rowIndex = -1;
	private List<ParagraphElement> elements = new ArrayList<>();
	private char align = '\uffff';
	
	/**
	 * -1 means no span was given.
	 */
	private int colspan = -1;
	private int rowspan = -1;
	
	private String color = null;
	
	public XMLTableCell(){}

	@Override
	public String getDeclaration(){ return "cell"; }
	
	void setRowIndex(int index){
		this.rowIndex = index;
	}
	
	public int getRowIndex(){
		return this.rowIndex;
	}

	public boolean hasAlignment(){
		return align != '\uffff';
	}
	
	@Override
	public void setAlignment(char align){
		this.align = align;
	}
	
	@Override
	public char getAlignment(){
		return align;
	}

	public void setColor(String color){
		this.color = color;
	}
	
	public String getColor(){
		return this.color;
	}
	
	public void setRowSpan(int rowspan){
		this.rowspan = rowspan;
	}
	
	public int getRowSpan(){
		return this.rowspan;
	}	

	public void setColSpan(int colspan){
		this.colspan = colspan; 
	}
	
	public int getColSpan(){
		return this.colspan;
	}

	@Override
	public void setElements(List<ParagraphElement> elements){
		this.elements = elements;
	}
	
	@Override
	public void addElement(ParagraphElement element){
		elements.add(element);

	}
	
	@Override
	public List<ParagraphElement> getElements(){
		return elements;
	}


}
