/*
 * Holds a table's columns in order and turns their declared widths into rendered strings.
 * Sortability is not stored here; it is read from the owning table. A vertical flag here also
 * makes XMLTable.isVertical true.
 */
package org.garmevio.model;

import java.util.ArrayList;
import java.util.List;

public class XMLTableHeader extends AbstractStyledElement{
	private final List<XMLTableColumn> columns = new ArrayList<>();
	private boolean isVertical = false;
	private boolean isResolved = false;
	private final XMLTable table;
	
	public XMLTableHeader(XMLTable table){
		this.table = table;
	}
	
	public boolean isSortable(){
		return table.isSortable();
	}
	
	@Override
	public String getDeclaration(){ return "tableHeader"; }

	public void addColumn(XMLTableColumn column){
		columns.add(column);
	}
	
	public List<XMLTableColumn> getColumns(){
		return columns;
	}
	
	
	public boolean isVertical(){
		return isVertical;
	}

	public void setVertical(boolean isVertical){
		this.isVertical = isVertical;
	}

	/**
	 * Runs once per header. If no column has a width, it stops and every effective width stays
	 * null. Otherwise each column with a width gets its number as text, with a "%" suffix when
	 * relative: 30 relative gives "30%", and 30 absolute gives "30".
	 */
	public void resolveWidth(){
		if(isResolved) return;
		boolean atLeastOneHasWidth=false;
		
		// The flag is set before the scan, so a header with no widths is still treated as resolved
		// and later calls return at once.
		isResolved = true;

		for(XMLTableColumn cell : columns){
			if(cell.hasWidth()){
				atLeastOneHasWidth=true;
				break;
			}
		}
		if(!atLeastOneHasWidth){
			return;
		}
		for(XMLTableColumn cell : columns){
			if(cell.hasWidth()){
				cell.setEffectiveWidth(Integer.toString(cell.getColumnWidth()));
				if(cell.isRelativeWidth()){
					cell.setEffectiveWidth(cell.getColumnWidth()+"%");
				}
			}
		}
	}
	
}
