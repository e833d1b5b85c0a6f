/*
 * Sorts articles into categories by the category ids each article declares, creating an
 * ArticleCategory the first time an id is seen and keeping categories sorted by id. Articles
 * without categories go to a single default category. It also serves as the root element for the
 * category list, with the fixed id "categories", no input file and no root directory.
 */
package org.garmevio.model.globals;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentSkipListMap;

import org.garmevio.model.Article;
import org.garmevio.model.HTMLOutput;
import org.garmevio.model.XMLRootElement;

public class ArticlesCategories implements HTMLOutput, XMLRootElement {

	private final ArticleCategory defaultCategory;
	/**
	 * Keyed and sorted by category id, using a concurrent skip-list map when the model is
	 * concurrent.
	 */
	private final SortedMap<String, ArticleCategory> categories;
	private final ArticlesModel model;
	private File file;

	// ----------------------------------------------------------------------------//

	public ArticlesCategories(final ArticlesModel model) {

		this.model = model;
		// Built with the description-only constructor, so it has no id and is never placed in the
		// categories map.
		defaultCategory = new ArticleCategory(model);

		if (model.isConcurrent()) {
			categories = new ConcurrentSkipListMap<String, ArticleCategory>();
		} else {
			categories = new TreeMap<String, ArticleCategory>();
		}
	}

	// ----------------------------------------------------------------------------//

	@Override
	public short getRootElementType() {
		return CATEGORIES;
	}

	// ----------------------------------------------------------------------------//

	public Map<String, ArticleCategory> getCategories() {
		return categories;
	}

	public boolean hasCategory(final String catID) {
		return categories.containsKey(catID);
	}

	public ArticleCategory getCategory(final String catID) {
		return categories.get(catID);
	}

	public ArticleCategory getDefaultCategory() {
		return defaultCategory;
	}

	// ----------------------------------------------------------------------------//

	public void refreshCategories(final Article article) {
		final Set<String> currentCat = article.getCategories();
		ArticleCategory category;

		// A null and an empty category set are treated alike: the article goes to the default
		// category.
		if (currentCat == null || currentCat.isEmpty()) {
			defaultCategory.addArticle(article);
		} else {

			final Iterator<String> it = currentCat.iterator();
			while (it.hasNext()) {
				final String cat = it.next();
				// Find-or-create: a new id creates a category, which also registers its counter
				// globally, and stores it under that id.
				if (categories.containsKey(cat)) {
					category = categories.get(cat);
				} else {
					category = new ArticleCategory(model, cat);
					categories.put(cat, category);
				}

				// An article in several categories is added to each; for example, {"a","b"} adds
				// it to both "a" and "b".
				category.addArticle(article);
			}
		}
	}

	public void addCategory(final ArticleCategory cat) {
		// Keyed by the category's own id, replacing any category already stored under that id.
		categories.put(cat.getID(), cat);
	}

	public void setOutputFile(final File file) {
		this.file = file;
	}

	@Override
	public File getOutputFile() {
		return file;
	}

	@Override
	public RootDirectory getRoot() {
		return null;
	}

	@Override
	public void setInputFile(final File file) {}

	@Override
	public String getID() {
		return "categories";
	}

	@Override
	public File getInputFile() {
		return null;
	}
}
