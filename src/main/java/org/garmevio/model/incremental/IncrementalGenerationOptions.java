package org.garmevio.model.incremental;

import java.util.zip.Deflater;

import org.garmevio.parser.properties.SearchOptions;

/**
 * The generation options recorded in the wiki state file. Fields that the file does not give
 * keep the defaults of the launch options.
 */
public class IncrementalGenerationOptions {

	/**
	 * Compression level of the full text search data, from 1 (best speed) to 9.
	 */
	public int compressionLevel = Deflater.BEST_SPEED;

	/**
	 * Off by default, like pageRank below; a state file that does not give them leaves them off.
	 */
	public boolean fullTextSearch = false;

	public boolean pageRank = false;

	/**
	 * 0 none, 1 articles, 2 titles, 3 anchors, 4 custom.
	 */
	public short searchType = SearchOptions.SEARCH_ON_TITLES;
}
