package org.garmevio.model;

/**
 * Kinds of fallback article: the page shown in place of an invalid article, or of an article that
 * is not included in the output.
 */
public interface FallbackArticleType {

	public static final char INVALID = '\0';

	/**
	 * Any value other than INVALID counts as not included.
	 */
	public static final char NOT_INCLUDED = '\u0001';
}
