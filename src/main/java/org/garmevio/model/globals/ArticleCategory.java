/*
 * Groups the articles of one category, keeping each article both in reference order and under its
 * description, plus any alternate titles marked for the dictionary. The model's concurrent flag
 * decides whether the two maps are concurrent or plain. Only the id constructor registers the
 * category's counter with the global count properties, so the default category keeps an
 * unregistered counter. ArticlesCategories.refreshCategories routes each article into addArticle.
 */
package org.garmevio.model.globals;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

import org.garmevio.main.props.CountProperty;
import org.garmevio.main.props.Properties;
import org.garmevio.model.AbstractXMLParent;
import org.garmevio.model.AlternateTitle;
import org.garmevio.model.Article;
import org.garmevio.model.ArticleRef;
import org.garmevio.model.HTMLOutput;
import org.garmevio.model.XMLParent;
import org.garmevio.model.XMLRootElement;

public class ArticleCategory extends AbstractXMLParent implements HTMLOutput, XMLRootElement {

	private String id = null;
	private String desc = null;
	private File inputFile = null;
	private File file = null;
	private RootDirectory root = null;
	private ArticlesModel model = null;
	/**
	 * Holds one entry per article reference, sorted by ArticleRef's ordering.
	 */
	private final SortedMap<ArticleRef, Article> articlesByRef;
	/**
	 * One article can sit here under several keys: its description and each capitalised dictionary
	 * alternate title. isEmpty therefore reflects these keys.
	 */
	private final Map<String, Article> articles;
	private final CountProperty count = new CountProperty();

	public ArticleCategory(final ArticlesModel model) {
		this.desc = "Default category";
		this.model = model;

		// Concurrent skip-list and hash maps are used when the model is concurrent, and TreeMap
		// and HashMap otherwise.
		if (model.isConcurrent()) {
			articlesByRef = new ConcurrentSkipListMap<ArticleRef, Article>();
			articles = new ConcurrentHashMap<String, Article>();
		} else {
			articlesByRef = new TreeMap<ArticleRef, Article>();
			articles = new HashMap<String, Article>();
		}
	}

	public ArticleCategory(final ArticlesModel model, final String id) {
		this.id = id;
		this.model = model;

		if (model.isConcurrent()) {
			articlesByRef = new ConcurrentSkipListMap<ArticleRef, Article>();
			articles = new ConcurrentHashMap<String, Article>();
		} else {
			articlesByRef = new TreeMap<ArticleRef, Article>();
			articles = new HashMap<String, Article>();
		}

		// Registers this category's counter under its id so that global counts include it.
		Properties.getInstance().getCount().addCategoryCount(id, count);
	}

	public ArticlesModel getModel() {
		return model;
	}

	public CountProperty getCount() {
		return count;
	}

	@Override
	public XMLParent getParent() {
		return null;
	}

	@Override
	public void setInputFile(final File file) {
		this.inputFile = file;
	}

	@Override
	public File getInputFile() {
		return inputFile;
	}

	public void setRoot(final RootDirectory root) {
		this.root = root;
	}

	@Override
	public RootDirectory getRoot() {
		return root;
	}

	public void setOutputFile(final File file) {
		this.file = file;
	}

	@Override
	public File getOutputFile() {
		return file;
	}

	@Override
	public String getID() {
		return id;
	}

	public void setDescription(final String desc) {
		this.desc = desc;
	}

	public String getDescription() {
		return desc;
	}

	// ----------------------------------------------------------------------------//

	public void addArticle(final Article article) {
		// Null articles are ignored without error.
		if (article == null) {
			return;
		}

		articlesByRef.put(article.getRef(), article);
		// A later article with the same description replaces the earlier one here, while both stay
		// in articlesByRef if their refs differ.
		articles.put(article.getDescription(), article);
		// Index articles are stored but not counted.
		if (article.isIndex() == false) {
			count.increment();
		}

		// alternate desc
		final Iterator<String> it = article.getAlternateTitles().iterator();
		while (it.hasNext()) {
			String _desc = it.next();
			// Alternate titles are iterated by key, and each key must have an AlternateTitle in
			// the map; the stored text comes from that object.
			final AlternateTitle altTitle = article.getAlternateTitlesMap().get(_desc);
			_desc = altTitle.getDescription();
			if (altTitle.isInDictionary()) {
				if (!altTitle.isKeepingCase()) {
					// Upper-cases only the first character, so "apple pie" becomes "Apple pie";
					// titles must therefore be non-empty.
					_desc = _desc.substring(0, 1).toUpperCase() + _desc.substring(1);
				}

				articles.put(_desc, article);
			}
		}
	}

	public Map<String, Article> getArticles() {
		return articles;
	}

	public boolean isEmpty() {
		return articles.isEmpty();
	}

	public Map<ArticleRef, Article> getArticlesByRef() {
		return articlesByRef;
	}

	// ----------------------------------------------------------------------------//

	@Override
	public short getRootElementType() {
		return CATEGORY;
	}
}
