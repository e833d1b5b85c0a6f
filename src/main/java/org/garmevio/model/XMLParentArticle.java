package org.garmevio.model;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

/**
 * A direct article: it holds its content (paragraphs, chapters, titles and anchors) and is written
 * to an output file of its own, with an optional "links from" page listing the articles that
 * link to it.
 */
public interface XMLParentArticle extends Article, XMLParent, HTMLOutput {

	@Override
	public XMLParentArticle getArticle();

	public void setArticleNameAlreadyTaken(boolean articleNameAlreadyTaken);

	public boolean articleNameAlreadyTaken();

	public void setOutputFile(File file);

	public default boolean hasOutputFile() {
		// XMLRawHTMLArticle returns its frame file here while in a frame, so this can be false
		// even when a plain output file is set.
		return getOutputFile() != null;
	}

	public void setLinksFromFile(File file);

	public File getLinksFromFile();

	public void addLinkFromArticle(XMLParentArticle article);

	public void setLinkFromArticles(SortedMap<String, XMLParentArticle> linksFrom);

	public SortedMap<String, XMLParentArticle> getLinksFrom();

	/**
	 * Registers an article that includes this one.
	 */
	public void addArticleParent(XMLParentArticle article);

	public Map<String, XMLParentArticle> getArticleParents();

	/**
	 * @return the searchable titles keyed by their ID
	 */
	public Map<String, TitledElement> getSearchableTitles();

	@Override
	public default boolean hasSearchableTitles() {
		Map<String, TitledElement> titles = getSearchableTitles();
		// A null map counts the same as an empty one.
		return titles != null && !titles.isEmpty();
	}

	/**
	 * The alternate titles are keyed by their normalized form, so these are the keys of the
	 * alternate titles map.
	 */
	public default Set<String> getNormalizedAlternateTitles() {
		// This is a live view of the keys, so removing a key from it also removes that entry from
		// the map.
		return getAlternateTitlesMap().keySet();
	}

	/**
	 * The default looks among the searchable titles, which are the anchors of an article that
	 * keeps no other.
	 */
	public default AnchorElement getAnchor(String id) {
		Map<String, TitledElement> titles = getSearchableTitles();
		// A null map gives null here, so hasAnchor returns false instead of throwing.
		return titles == null ? null : titles.get(id);
	}

	public default boolean hasAnchor(String id) {
		return getAnchor(id) != null;
	}

	/**
	 * @return the title shown on the page of the article
	 */
	public default String getTitle() {
		return getDescription();
	}
}
