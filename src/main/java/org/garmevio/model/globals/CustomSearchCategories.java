/*
 * Keeps the process-wide set of custom search categories, each collecting articles and anchors
 * under description keys. One lazily created instance is shared through getInstance, and reset
 * empties it in place, so earlier holders of the instance see the cleared state. A category must
 * be added by name before articles or anchors can be filed under it. Filing under an unknown name
 * stores nothing and returns false.
 */
package org.garmevio.model.globals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.garmevio.model.AnchorElement;
import org.garmevio.model.XMLArticle;

public class CustomSearchCategories {

	private static CustomSearchCategories customSearchCategories = null;
	
	private final List<SearchCategory> categories = new ArrayList<>();
	
	private final Map<String, SearchCategory> categoriesByName = new HashMap<>();
	
	private String defaultCategory = null;
	
	private boolean isIncludingArticles = false;
		
	private CustomSearchCategories () {}
	
	public static CustomSearchCategories getInstance () {
		if (customSearchCategories == null) {
			customSearchCategories = new CustomSearchCategories();
		}
		return customSearchCategories;
	}
	
	/**
	 * Clears the shared instance rather than replacing it, so references already obtained from
	 * getInstance see the empty state, with articles excluded and no default category.
	 */
	public static void reset () {
		final CustomSearchCategories cat = CustomSearchCategories.getInstance();
		cat.defaultCategory = null;
		cat.isIncludingArticles = false;
		cat.categories.clear();
		cat.categoriesByName.clear();
	}
	
	public void setDefaultCategory (final String defaultCategory) {
		this.defaultCategory = defaultCategory;
	}
	
	public String getDefaultCategory () {
		return defaultCategory;
	}
	
	public boolean hasDefaultCategory () {
		return defaultCategory != null;
	}
	
	public void includeArticles (final boolean isIncludingArticles) {
		this.isIncludingArticles = isIncludingArticles;
	}
	
	public boolean isIncludingArticles () {
		return isIncludingArticles;
	}
	
	/**
	 * Checks the name map, not the list; addSearchCategory fills both together.
	 */
	public boolean hasSearchCategories () {
		return !categoriesByName.isEmpty();
	}
	
	
	/**
	 * Adding a name twice leaves two entries in the list, while the map keeps only the newer
	 * category, so later articles and anchors go to that one.
	 */
	public SearchCategory addSearchCategory (final String cat) {
		final SearchCategory category = new SearchCategory(cat);
		categories.add(category);
		categoriesByName.put(cat, category);
		return category;
	}
	
	public List<SearchCategory> getCategoriesList () {
		return categories;
	}
	
	public Map<String,SearchCategory> getCategories () {
		return categoriesByName;
	}
	
	/**
	 * Returns false and files nothing when no category of that name exists.
	 */
	public boolean addArticle (final XMLArticle article, final String cat, final String desc) {
		if (categoriesByName.containsKey(cat)) {
			final SearchCategory category = categoriesByName.get(cat);	
			category.addArticle(article, desc);
			return true;
		}
		return false;
	}
	
	/**
	 * A null description makes the category key the article by its own lowercased description.
	 */
	public boolean addArticle (final XMLArticle article, final String cat) {
		return addArticle(article, cat, null);
	}
	
	public boolean addAnchor (final XMLArticle article, final AnchorElement anchor, final String cat, final String desc) {
		if (categoriesByName.containsKey(cat)) {
			final SearchCategory category = categoriesByName.get(cat);	
			category.addAnchor(article, anchor, desc);
			return true;
		}
		return false;
	}
	
	public boolean addAnchor (final XMLArticle article, final AnchorElement anchor, final String cat) {
		return addAnchor(article, anchor, cat, null);
	}
	
	public static class SearchCategory {
		
		private final String name;
		
		/**
		 * Both maps are keyed by description and, being TreeMaps, iterate in sorted key order.
		 */
		private final Map<String,Anchors> anchors = new TreeMap<>();
		
		private final Map<String,XMLArticle> articles = new TreeMap<>();
		
		private SearchCategory (final String name) {
			this.name = name;
		}
		
		public String getName () {
			return name;
		}
		
		@Override
		public String toString () {
			return name;
		}
		
		public Map<String,Anchors> getAnchors () {
			return anchors;
		}
		
		public boolean hasAnchors () {
			return !anchors.isEmpty();
		}
		
		public Map<String,XMLArticle> getArticles () {
			return articles;
		}
		
		public boolean hasArticles () {
			return !articles.isEmpty();
		}
		
		/**
		 * An explicit description is used as the key unchanged, while a derived one is lowercased;
		 * an article whose key is already present replaces the earlier article.
		 */
		private void addArticle (final XMLArticle article, String desc) {
			if (desc == null) {
				desc = article.getDescription();
				desc = desc.toLowerCase();
			}
			articles.put(desc, article);
		}
		
		/**
		 * Anchors that share a key are grouped: titles "Intro" and "intro" both become the key
		 * "intro" and land in one Anchors, whose article is the one from the first call with that
		 * key.
		 */
		private Anchors addAnchor (final XMLArticle article, final AnchorElement anchor, String desc) {
			if (desc == null) {
				desc = anchor.getTitle();
				desc = desc.toLowerCase();
			}
			final Anchors theAnchors;
			if (anchors.containsKey(desc)) {
				theAnchors = anchors.get(desc);
			} else {
					theAnchors = new Anchors(article);
					anchors.put(desc, theAnchors) ;
			}
			theAnchors.addAnchor(anchor);
			return theAnchors;
		}		
	}
	
	/**
	 * One group of anchors filed under a single key, tied to the article given when the group was
	 * first created.
	 */
	public static class Anchors {
		
		private final XMLArticle article;
		
		private final List<AnchorElement> anchors = new ArrayList<>();
		
		private Anchors (final XMLArticle article) {
			this.article = article;
		}

		private void  addAnchor (final AnchorElement anchor) {
			anchors.add(anchor);
		}
		
		public XMLArticle getArticle () {
			return article;
		}
		
		public List<AnchorElement> getAnchors () {
			return anchors;
		}
		
	}
	
}
