package org.garmevio.parser.properties;

/**
 * Flags for the available search options.
 */
public interface SearchOptions {

	/**
	 * Negative sentinel outside the search range; the other flags run from zero to two.
	 */
	public static final short INVALID        = -1;
	public static final short NO_SEARCH      = 0;
	public static final short SEARCH_ON_ARTICLES = 1;
	public static final short SEARCH_ON_TITLES   = 2;


}
