/*
 * Holds short codes 0 to 3 that name the border line styles for table rows.
 */
package org.garmevio.model;

public interface RowBorderType {

	short NONE = 0;
	short SOLID = 1;
	short DOTTED = 2;
	short DASHED = 3;

}
