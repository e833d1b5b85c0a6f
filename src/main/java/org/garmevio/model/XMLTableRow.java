/*
 * A table row holding its cells in order, together with color and border settings. The row also
 * acts as its own condition element, so XMLTable can store it directly among its filtered rows.
 * Cells added through addCell learn their position, and XMLTable uses that position to look up the
 * matching header column. The width methods always report no widths.
 */
package org.garmevio.model;

import java.util.ArrayList;
import java.util.List;

import org.garmevio.model.conditions.ConditionElement;

public class XMLTableRow extends AbstractStyledElement implements ConditionElement<XMLTableRow>{

	private final List<XMLTableCell> cells = new ArrayList<>();
	private String color = null;
	private boolean hasHorizontalBorders = true;
	private boolean hasVerticalBorders = true;
	
	/**
	 * Both border types start at 1 and are kept as given; the setters do not check them.
	 */
	private short bottomBorderType = 1;
	private short topBorderType = 1;
	
	public XMLTableRow(){}
	
	@Override
	public String getDeclaration(){ return "row"; }
	
	public void setColor(String color){
		this.color = color;
	}
	
	public String getColor(){
		return this.color;
	}

	/**
	 * Sets horizontal and vertical together; the two setters below change them one at a time.
	 */
	public void setBorders(boolean hasBorders){
		hasHorizontalBorders = hasBorders;
		hasVerticalBorders = hasBorders;
	}

	/**
	 * True only when both kinds of border are on; hasNoBorders is true only when both are off. A
	 * mixed row answers false to both.
	 */
	public boolean hasBorders(){
		return hasHorizontalBorders && hasVerticalBorders;
	}
	
	public boolean hasNoBorders(){
		return !hasHorizontalBorders && !hasVerticalBorders; 
	}
	
	public void setHorizontalBorders(boolean hasHorizontalBorders){
		this.hasHorizontalBorders = hasHorizontalBorders;
	}

	public boolean hasHorizontalBorders(){
		return hasHorizontalBorders;
	}	

	public void setVerticalBorders(boolean hasVerticalBorders){
		this.hasVerticalBorders = hasVerticalBorders;
	}

	public boolean hasVerticalBorders(){
		return hasVerticalBorders;
	}	
	
	public void setTopBorderType(short borderType){ topBorderType = borderType; }
	
	public short getTopBorderType(){ return topBorderType; }
	
	public void setBottomBorderType(short borderType){ bottomBorderType = borderType; }

	public short getBottomBorderType(){ return bottomBorderType; }	

	/**
	 * The returned index is the cell's position in the list: the first cell gets 0, the second
	 * gets 1, and so on.
	 */
	public int addCell(XMLTableCell cell){
		final int index = cells.size();
		cells.add(cell);
		cell.setRowIndex(index);
		return index;
	}

	/**
	 * The new cell keeps row index -1, so it has no column for width or alignment lookups.
	 */
	public XMLTableCell addEmptyCell(){
		final XMLTableCell cell = new XMLTableCell();
		cells.add(cell);
		return cell;
	}
	
	public List<XMLTableCell> getCells(){
		return cells;
	}

	public XMLTableCell getCell(int index){
		return cells.get(index);
	}
	
	public int countCells(){
		return cells.size();
	}

	
	/**
	 * Together with getWidths, getWidth and hasWidths, this reports that the row has no widths of
	 * its own. So hasWidth is always false, and XMLTable.addRow never sets hasCustomRows for this
	 * class.
	 */
	public boolean isRelativeWidth(){
		return false;
	}
	
	public List<Integer> getWidths(){
		return null;
	}
	
	public int getWidth(int cellIndex){
		return -1;
	}
	
	public boolean hasWidth(int cellIndex){
		return getWidth(cellIndex)!=-1;
	}
	
	public boolean hasWidths(){
		return false;
	}

	/**
	 * The row stands for itself as the single condition element, so getConditionElementsList
	 * returns null.
	 */
	@Override
	public boolean hasUniqueElement(){
		return true;
	}

	@Override
	public XMLTableRow getConditionUniqueElement(){
		return this;
	}

	@Override
	public List<XMLTableRow> getConditionElementsList(){
		return null;
	}	

}
