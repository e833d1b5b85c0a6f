package org.garmevio.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.garmevio.model.globals.RootDirectory;

/**
 * An article of the model: a page with an ID, a description (its title), alternate titles and
 * categories, possibly in a package. A direct article holds its own content; an indirect one
 * (a redirect) stands for the content of another article, given by {@link #getArticle()}.
 * <p>
 * Article types returned by {@link #getArticleType()}: 1 XML article, 2 disambiguation article,
 * 3 redirect, 4 opaque article, 5 raw HTML article, -1 fallback article.
 */
public interface Article extends XMLRootElement {

	public short getArticleType();

	@Override
	public default short getRootElementType() {
		// Every article keeping this default counts as an article in RootElement.isArticle,
		// whatever its article type.
		return ARTICLE;
	}

	public void setID(String id);

	/**
	 * @return true when the ID was given explicitly rather than derived from the description
	 */
	public boolean hasID();

	public String getDescription();

	/**
	 * Sets the description; a null ID derives the ID from the description.
	 */
	public void setDescription(String id, String desc, boolean keepCase);

	public boolean isKeepingCase();

	@Override
	public String getPackage();

	@Override
	public default boolean hasPackage() {
		// Null means the article is outside any package.
		return getPackage() != null;
	}

	/**
	 * Articles that cannot belong to a package ignore the value.
	 */
	public default void setPackage(String pack) {}

	/**
	 * @return the key of this article, from its ID and package
	 */
	public default ArticleRef getRef() {
		// A new key is made on each call, so compare keys with equals, not ==.
		return new ArticleRef(getID(), getPackage());
	}

	public void setRoot(RootDirectory root);

	/**
	 * The suffix is the index added to the name of an article renamed because its description
	 * was taken; -1 for none. Articles that are never renamed keep none.
	 */
	public default int getSuffix() {
		return -1;
	}

	public default void setSuffix(int suffix) {}

	public default boolean hasSuffix() {
		// Any value other than -1 counts, so suffix 0 is a suffix.
		return getSuffix() != -1;
	}

	/**
	 * @param escaping true to get the text escaped for HTML
	 * @return the header text (meta or first paragraph), null if none
	 */
	public String getHeader(boolean escaping);

	public default String getHeader() {
		return getHeader(false);
	}

	/**
	 * @return the meta header declared in the article, null if none
	 */
	public default String getMeta() {
		return null;
	}

	public boolean addAlternateTitle(String title, boolean keepCase, boolean inDictionnary);

	/**
	 * @return the keys of the alternate titles map
	 */
	public Set<String> getAlternateTitles();

	/**
	 * The default builds the map from the alternate titles, each one keeping the case setting of
	 * the article and going into the dictionary.
	 */
	public default Map<String, AlternateTitle> getAlternateTitlesMap() {
		// A fresh map is built on each call, so changes to it are not kept. hasAlternateTitles
		// accepts a null set, but this loop needs a non-null one.
		Map<String, AlternateTitle> map = new HashMap<>();
		for (String title : getAlternateTitles()) {
			map.put(title, new AlternateTitle(title, isKeepingCase(), true));
		}
		return map;
	}

	public default boolean hasAlternateTitles() {
		Set<String> titles = getAlternateTitles();
		return titles != null && !titles.isEmpty();
	}

	public Set<String> getCategories();

	/**
	 * Notes that the article shows images (called by the MediaWiki image state). No article keeps
	 * this note.
	 */
	public default void setImages() {}

	/**
	 * @return the references of this article to other articles, null if it keeps none
	 */
	public Set<ArticleRef> getReferences();

	/**
	 * @return the article holding the content: this article if it is direct, the target of a
	 * redirect, null if there is none
	 */
	public XMLParentArticle getArticle();

	public default boolean isValid() {
		return true;
	}

	/**
	 * @return true if this article holds its own content
	 */
	public default boolean isDirect() {
		// Direct articles override this. Redirects keep false and reach content through
		// getArticle.
		return false;
	}

	public default boolean isIndex() {
		return false;
	}

	/**
	 * @return true for an article only made to be included in others
	 */
	public default boolean isTemplate() {
		return false;
	}

	public default boolean isXMLArticle() {
		return false;
	}

	public default boolean isRawHTMLArticle() {
		return false;
	}

	public default boolean hasSearchableTitles() {
		return false;
	}
}
