/*
 * A table row that stores per-cell widths and whether they are absolute or relative, and serves
 * them through the row's width queries.
 */
package org.garmevio.model;

import java.util.ArrayList;
import java.util.List;

public class XMLSizedTableRow extends XMLTableRow {
	private List<Integer> widths = null;
	private boolean relWidth = false;
	
	public void setWidths(List<Integer> widths, boolean relWidth) {
		this.relWidth = relWidth;
		this.widths = widths;
	}
	
	/**
	 * Copies the varargs into a fresh list, so setWidths(true, 30, 70) stores [30, 70] as relative
	 * widths.
	 */
	public void setWidths(boolean relWidth, int... widths) {
		this.widths = new ArrayList<Integer>();
		for (int i = 0; i < widths.length; i++) {
			this.widths.add(widths[i]);
		}
		this.relWidth = relWidth;
	}
	
	@Override
	public boolean isRelativeWidth() {
		return relWidth;
	}
	
	@Override
	public List<Integer> getWidths() {
		return widths;
	}
	
	@Override
	public int getWidth(int cellIndex) {
		// An unset list or an index past its end yields -1; for example, widths [30, 70] give -1
		// for cell 2, which hasWidth reads as no width.
		if (widths == null || widths.size() <= cellIndex) {
			return -1;
		} else {
			return widths.get(cellIndex);
		}
	}
	
	@Override
	public boolean hasWidth(int cellIndex) {
		return getWidth(cellIndex) != -1;
	}
	
	@Override
	public boolean hasWidths() {
		return widths != null && !widths.isEmpty();
	}
}
