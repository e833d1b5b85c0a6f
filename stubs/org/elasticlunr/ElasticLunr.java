/*
 * Stand-in for the maker's own library, written from its callers in this project only.
 */
package org.elasticlunr;

/**
 * Creates full-text search indexes.
 */
public class ElasticLunr {

	/** Option bit: words are replaced by their Metaphone key. */
	private static final int METAPHONE = 1;

	/** Option bit: accents are removed from the words. */
	private static final int REMOVE_ACCENTS = 2;

	private ElasticLunr() {
	}

	/**
	 * Creates an empty index whose documents have the "id" reference.
	 *
	 * @param language the language of the text (a language tag such as "en"), used to lower the
	 * case of the words; null for no particular language
	 * @param options the option bits: METAPHONE and REMOVE_ACCENTS
	 * @param compressed true to write term frequencies rounded to 3 decimals, for a smaller JSON
	 */
	public static Index createIndex(String language, int options, boolean compressed) {
		return new Index(language, (options & REMOVE_ACCENTS) != 0, (options & METAPHONE) != 0, compressed);
	}
}
