package org.garmevio.parser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.garmevio.model.Article;
import org.garmevio.model.TitledElement;
import org.garmevio.model.XMLArticle;
import org.garmevio.model.globals.ArticleCategory;
import org.garmevio.model.globals.ArticlesModel;
import org.garmevio.model.globals.CustomSearchCategories;

/**
 * Fills the custom search categories (search type 4) once the articles are parsed. The
 * specification (option searchCustomSpec) is a properties file:
 * <pre>
 * # the search categories, in their order: each is an article category of the same name
 * categories=Fruit, Vegetable
 * # the search category of the articles that have no category (optional)
 * defaultCategory=Other
 * # false to search only the titles of the articles, not the articles (true by default)
 * includeArticles=true
 * </pre>
 * Each article of a search category is an entry of it, and each of its searchable titles. With no
 * specification, every article category is a search category. A specification that can not be
 * read is an error, and the search has no category.
 */
public class CustomSearchParser {
	private final ArticlesModel model;

	/**
	 * @param model the parsed model
	 */
	public CustomSearchParser(ArticlesModel model) {
		this.model = model;
	}

	/**
	 * Fills the custom search categories.
	 * @param spec the specification, null for none
	 */
	public void parse(URL spec) {
		// Resetting first means a failed read below leaves the search with no category at all,
		// rather than the categories of an earlier parse.
		CustomSearchCategories.reset();
		CustomSearchCategories search = CustomSearchCategories.getInstance();
		List<String> names = new ArrayList<>();
		if (spec == null) {
			// Without a specification the search categories are the model's category names, and
			// the articles are always searched.
			names.addAll(model.getCategories().getCategories().keySet());
			search.includeArticles(true);
		} else {
			Properties props = new Properties();
			try (InputStream in = spec.openStream()) {
				props.load(in);
			} catch (IOException e) {
				File file = "file".equals(spec.getProtocol()) ? new File(spec.getPath()) : null;
				ParserErrors.getInstance().addError(MessagesLoader.getMessage("customsearch.spec.unreadable", spec,
						e.getMessage()), file, "Custom Search");
				return;
			}
			// Names are separated by commas or semicolons. A missing property gives one empty
			// name, which the trim check drops.
			for (String name : props.getProperty("categories", "").split("[,;]")) {
				if (!name.trim().isEmpty()) {
					names.add(name.trim());
				}
			}
			search.setDefaultCategory(props.getProperty("defaultCategory"));
			// Any value other than "false", in any case, includes the articles.
			search.includeArticles(!"false".equalsIgnoreCase(props.getProperty("includeArticles", "true").trim()));
		}
		for (String name : names) {
			search.addSearchCategory(name);
			// A search category with no article category of that name is still added, but stays
			// empty.
			if (model.hasCategory(name)) {
				addArticles(search, model.getCategory(name), name);
			}
		}
		if (search.hasDefaultCategory()) {
			search.addSearchCategory(search.getDefaultCategory());
			addArticles(search, model.getDefaultCategory(), search.getDefaultCategory());
		}
	}

	private void addArticles(CustomSearchCategories search, ArticleCategory category, String name) {
		for (Article article : category.getArticles().values()) {
			// Templates, indirect articles and articles that are not XML articles are never
			// entries.
			if (!(article instanceof XMLArticle) || article.isTemplate() || !article.isDirect()) {
				continue;
			}
			XMLArticle xmlArticle = (XMLArticle) article;
			if (search.isIncludingArticles()) {
				search.addArticle(xmlArticle, name);
			}
			// The titles are added even when the articles themselves are not searched.
			for (TitledElement title : xmlArticle.getSearchableTitles().values()) {
				if (title.getTitle() != null) {
					search.addAnchor(xmlArticle, title, name);
				}
			}
		}
	}
}
