/*
 * A header column that reuses the cell's alignment and content. It adds a declared width and a
 * rendered width string, which XMLTableHeader.resolveWidth fills in.
 */
package org.garmevio.model;

public class XMLTableColumn extends XMLTableCell{
	/**
	 * -1 means no declared width; hasWidth tests exactly that value.
	 */
	private int columnWidth = -1;
	private boolean relWidth = false;
	/**
	 * Null until resolveWidth runs and finds at least one column with a width.
	 */
	private String effectiveWidth = null;
	
	public XMLTableColumn(){}

	@Override
	public String getDeclaration(){ return "column"; }

	public boolean hasWidth(){ return columnWidth!=-1;}
	
	public void setWidth(int width, boolean relWidth){
		this.columnWidth = width;
		this.relWidth = relWidth;
	}
	
	public int getColumnWidth(){ return columnWidth; }
	
	public void setEffectiveWidth(String width){ this.effectiveWidth=width;}
	
	public boolean hasEffectiveWidth(){ return effectiveWidth != null;}
	
	public String getEffectiveWidth(){ return effectiveWidth;}
	
	public boolean isRelativeWidth(){ return relWidth;}
	
}
