package org.garmevio.model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.garmevio.model.conditions.ConditionElement;
import org.garmevio.model.conditions.ConditionElementsContainer;
import org.garmevio.model.globals.ArticlesModel;

public class XMLTable implements ParagraphElementParent, ConditionElementsContainer<XMLTableRow>, ParagraphElement, Alignment{
	
	private String caption = null;
	private XMLTableHeader header = null;
	private final List<ConditionElement<XMLTableRow>> rows = new ArrayList<>();
	
	private Set<String> classes = null;
	
	private String style = null;
	
	private boolean isSortable = false;
	private boolean hasBorders = true;
	private boolean isVertical = false;
	private char align = '\u0001';
	private char padding = '\u0001';
	private boolean isFloat = false;
	
	private int width = -1;
	private boolean relWidth = false;
	private boolean fixedLayout = false;
	
	private boolean hasCustomRows = false;
	
	public XMLTable(){}

	@Override
	public String getDeclaration(){ return "table"; }
	
	public void setFloat(boolean isFloat){
		this.isFloat = isFloat;
	}

	public boolean isFloat(){
		return isFloat;
	}
	
	@Override
	public void setAlignment(char align){
		this.align = align;
	}

	@Override
	public char getAlignment(){
		return align;
	}

	public void setPadding(char padding){
		this.padding = padding;
	}
	
	public char getPadding(){
		return padding;
	}
	
	
	public void setTableHeader(XMLTableHeader header){
		this.header = header;
	}
	
	public XMLTableHeader getTableHeader(){
		return this.header;
	}
	
	public char getAlignment(XMLTableCell cell){
		if(cell.hasAlignment()) return cell.getAlignment();
		XMLTableColumn column = getColumn(cell);
		if(column == null) return '\uffff';
		return column.getAlignment();
	}

	public XMLTableColumn getColumn(XMLTableCell cell){
		int index = cell.getRowIndex();
		if(index == -1 || header == null) return null;
		List<XMLTableColumn> columns = header.getColumns();
		if(index>=columns.size()) return null;
		return columns.get(index);
	}
	
	public void setFixedLayout(boolean fixedLayout){
		this.fixedLayout = fixedLayout;
		if(width==-1 && fixedLayout) {
			width=100;
			relWidth=true;
		}
	}
	
	public boolean isFixedLayout(){
		return fixedLayout;
	}
	
	public void setSortable(boolean isSortable){
		this.isSortable = isSortable;
	}
	
	public boolean isSortable(){
		return this.isSortable;
	}

	public boolean hasCustomRows(){
		return this.hasCustomRows;
	}
	
	public void setBorders(boolean hasBorders){
		this.hasBorders = hasBorders;
	}
	
	public boolean hasBorders(){
		return this.hasBorders;
	}
	
	public void setWidth(int width, boolean relWidth){
		this.width = width;
		this.relWidth = relWidth;
		if(fixedLayout && width == -1) {
			this.width = 100;
			this.relWidth = true;
		}
	}
	
	public boolean isRelativeWidth(){
		return this.relWidth;
	}

	public int getWidth(){
		return this.width;
	}
	
	public boolean hasWidth(){
		return this.width>0;		
	}
	
	public boolean isVertical(){
		return isVertical || (header != null && header.isVertical());
	}

	public void setVertical(boolean isVertical){
		this.isVertical = isVertical;
	}
	
	@Override
	public void setInlinedStyle(String style){
		this.style = style;
	}
	
	@Override
	public String getInlinedStyle(){
		return style;
	}
	
	@Override
	public void setCustomStyles(Set<String> classes){
		if(this.classes == null){
			this.classes = new HashSet<>();
		} else{
			this.classes.clear();
		}
		
		this.classes.addAll(classes);
	}	
	
	@Override
	public Set<String> getCustomStyles(){
		return classes;
	}

	
	public void addRow(XMLTableRow row){
		rows.add(row);
		if(row.hasWidths()) hasCustomRows = true;
	}
	
	public XMLTableRow getFirstRow(ArticlesModel model){
		final List<XMLTableRow> _rows = getRows(model);
		if(_rows.isEmpty()) return null;
		return _rows.get(0);
	}
	
	public List<XMLTableRow> getRows(ArticlesModel model){
		return getFilteredElements(model);
	}
	
	@Override
	public List<ConditionElement<XMLTableRow>> getAllElements(){
		return rows;
	}
	
	public void setCaption(String caption){
		this.caption = caption;
	}
	
	public String getCaption(){
		return caption;
	}
	
	public boolean hasCaption(){
		return caption != null;
	}

	@Override
	public void addConditionElement(ConditionElement<XMLTableRow> elt){
		rows.add(elt);
	}
	
	@Override
	public void addElement(ParagraphElement element){
		if(element instanceof XMLTableHeader){
			setTableHeader((XMLTableHeader) element);
		}else if(element instanceof XMLTableRow){
			addRow((XMLTableRow) element);
		}
	}
	
	@Override
	public List<ParagraphElement> getElements(){
		throw new UnsupportedOperationException("Not supported.");
	}
	
	@Override
	public void setElements(List<ParagraphElement> elements){
		throw new UnsupportedOperationException("Not supported.");
	}
}
