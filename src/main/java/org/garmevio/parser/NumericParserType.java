/*
 * Short codes naming the numeric attributes a parser can handle: width, height, column span, row
 * span and level.
 */
package org.garmevio.parser;

/**
 * Interface for supported numeric parser types
 */
public interface NumericParserType
{
	public static final short NUMERIC_WIDTH = 0;
	public static final short NUMERIC_HEIGHT = 1;
	public static final short NUMERIC_COLSPAN = 2;
	public static final short NUMERIC_ROWSPAN = 3;
	public static final short NUMERIC_LEVEL = 4;
}
