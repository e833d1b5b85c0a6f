/*
 * Builds the alphabetical dictionary of articles. Each valid article that is neither an index nor
 * a template is filed under the upper-cased first letter of its trimmed description, and again
 * under each alternate title marked for the dictionary. Each Letter keeps its articles sorted by
 * name. With name checking on, a name clash is settled through a disambiguation article in the
 * model, the incoming article is not filed, and the shared count is decremented. Articles are
 * registered with their packages only after resolve has loaded the package map.
 */
package org.garmevio.model.globals;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentSkipListMap;

import org.garmevio.main.props.CountProperty;
import org.garmevio.main.props.Properties;
import org.garmevio.model.AbstractXMLParent;
import org.garmevio.model.AlternateTitle;
import org.garmevio.model.Article;
import org.garmevio.model.ArticleRef;
import org.garmevio.model.HTMLOutput;
import org.garmevio.model.XMLDisambArticle;
import org.garmevio.model.XMLParent;
import org.garmevio.model.XMLParentArticle;
import org.garmevio.model.XMLRootElement;
import org.garmevio.parser.ParserErrors;

public class ArticlesDictionary extends AbstractXMLParent implements HTMLOutput, XMLRootElement {

	/**
	 * The global count from the Properties singleton, not a per-dictionary counter; it is
	 * decremented whenever an article is folded into a disambiguation article.
	 */
	private final CountProperty count = Properties.getInstance().getCount();
	/**
	 * Keys are single upper-cased first characters, for example "A".
	 */
	private final SortedMap<String, Letter> dico;
	private ArticlesModel model = null;
	private File inputFile = null;
	private RootDirectory root = null;
	private File file;
	/**
	 * Stays null until resolve runs, and while it is null no article is registered with a package.
	 */
	private Map<String, PackageModel> packages = null;
	private final ParserErrors parserErrors = ParserErrors.getInstance();

	// ----------------------------------------------------------------------------//

	public ArticlesDictionary(final ArticlesModel model) {
		this.model = model;

		if (model.isConcurrent()) {
			dico = new ConcurrentSkipListMap<String, Letter>();
		} else {
			dico = new TreeMap<String, Letter>();
		}
	}

	// ----------------------------------------------------------------------------//

	public ArticlesModel getModel() {
		return model;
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

	public SortedMap<String, Letter> getDictionary() {
		return dico;
	}

	// ----------------------------------------------------------------------------//

	public void resolve() {
		packages = model.getPackages();
	}

	// ----------------------------------------------------------------------------//

	public Article addArticle(final Article article) {
		// Name checking is on by default.
		return addArticle(article, true);
	}

	public Article addArticle(Article article, final boolean checkName) {

		// Index and template articles are skipped and returned unchanged.
		if (!article.isIndex() && !article.isTemplate()) {
			String desc = article.getDescription().trim();
			// The reassignment matters: null means the article was invalid or merged into a
			// disambiguation article, and in that case its alternate titles are not added.
			article = addArticle(desc, article.isKeepingCase(), article, false, checkName);

			if (article != null) {
				// alternate desc
				final Iterator<String> it = article.getAlternateTitles().iterator();
				while (it.hasNext()) {
					desc = it.next();
					final AlternateTitle altTitle = article.getAlternateTitlesMap().get(desc);

					final boolean keepCase = altTitle.isKeepingCase();
					if (altTitle.isInDictionary()) {
						desc = altTitle.getDescription();
						if (!keepCase) {
							// Capitalises the first character unless case is kept, so "ferry"
							// becomes "Ferry".
							desc = desc.substring(0, 1).toUpperCase() + desc.substring(1);
						}
						// The result is ignored, so the method still returns the primary article
						// whether the alternate title was filed or merged.
						addArticle(desc, keepCase, article, true, checkName);
					}
				}
			}
		}

		return article;
	}

	public Article addArticle(final String desc, final boolean keepCase, final Article article) {
		return addArticle(desc, keepCase, article, false, true);
	}

	private Article addArticle(final String desc, final boolean keepCase, Article article, final boolean alternateName,
			final boolean checkName) {
		// Invalid articles are never filed, and null is returned for them.
		if (article.isValid()) {

			// The bucket key is the first character upper-cased ("apple" goes under "A"), so desc
			// must be non-empty.
			final String firstLetter = desc.substring(0, 1).toUpperCase();

			Letter letter;
			// Find-or-create the letter bucket.
			if (dico.containsKey(firstLetter)) {
				letter = dico.get(firstLetter);
			} else {
				letter = new Letter();
				dico.put(firstLetter, letter);
			}

			return letter.addArticle(desc, keepCase, article, alternateName, checkName);

		} else {
			return null;
		}
	}

	// ----------------------------------------------------------------------------//

	public class Letter {

		/**
		 * Names map to articles, sorted by name. The class is an inner class because it reads the
		 * enclosing model, packages and count.
		 */
		private final SortedMap<String, Article> articles;

		// ----------------------------------------------------------------------------//

		public Letter() {

			if (model.isConcurrent()) {
				articles = new ConcurrentSkipListMap<String, Article>();
			} else {
				articles = new TreeMap<String, Article>();
			}
		}

		// ----------------------------------------------------------------------------//

		private PackageModel getPackage(final Article article) {
			PackageModel pack = null;
			// A package is looked up only after resolve has run and when the article declares a
			// package; otherwise the result is null.
			if (packages != null && article.getPackage() != null) {
				pack = packages.get(article.getPackage());
			}

			return pack;
		}

		// ----------------------------------------------------------------------------//

		private Article addArticle(final String desc, final boolean keepCase, final Article article,
				final boolean alternateName, final boolean checkName) {

			// -- Getting package
			final PackageModel pack = getPackage(article);

			// Without name checking, an existing entry with the same name is overwritten without
			// any error being recorded.
			if (!checkName) {
				if (pack != null) {
					pack.addArticle(article.getID(), article);
				}

				articles.put(desc, article);
			} else {

				if (articles.containsKey(desc)) {
					// -- XMLArticle already exist
					// -- Find or create disambXMLArticle
					if (!(article instanceof XMLDisambArticle)) {
						// An error is recorded only when the incoming article is not itself a
						// disambiguation article.
						String message = "Article " + desc + " already exists, added in a disambiguity article";
						parserErrors.addError(message, article.getInputFile(), "Article");
					}

					final Article theArticle = articles.get(desc);
					final ArticleRef theRef = theArticle.getRef();

					// If the name already belongs to a disambiguation article, the new article is
					// renamed into it and added. Null is returned so callers do not file it
					// further.
					if (theArticle instanceof XMLDisambArticle) {

						final XMLDisambArticle disamb = (XMLDisambArticle) theArticle;
						model.renameArticle(article, disamb, desc);
						disamb.addDisambArticle(article);
						count.decrement();
						return null;
					}

					// If the model already holds a disambiguation article for the existing entry's
					// ref, the incoming article joins that one.
					if (model.hasDisambArticle(theRef)) {
						final XMLDisambArticle disamb = model.getDisambArticle(theRef);
						model.renameArticle(article, disamb, desc);
						disamb.addDisambArticle(article);
						count.decrement();
						return null;
					} else {
						// Otherwise a disambiguation article is built for desc, and the model is
						// searched for an article with the same ID; without one, the article that
						// holds desc is taken.
						XMLDisambArticle disamb = new XMLDisambArticle(desc, false);
						final XMLParentArticle found = model.getArticle(disamb.getID());
						final XMLParentArticle article2remove = found != null ? found : theArticle.getArticle();
						// If the chosen article already has a disambiguation article, the new
						// article joins it, and its ref is mapped to it.
						if (article2remove != null && model.hasDisambArticle(article2remove.getRef())) {
							disamb = model.getDisambArticle(article2remove.getRef());
							model.renameArticle(article, disamb, desc);
							disamb.addDisambArticle(article);
							model.addReferenceToDisambArticle(article.getRef(), disamb);
							count.decrement();
							return null;
						} else if (article2remove != null) {
							model.removeArticle(article2remove);

							model.addDisambArticle(disamb);
							String newDesc = article2remove.getDescription();
							model.renameArticle(article2remove, disamb, newDesc);
							disamb.addDisambArticle(article2remove);
							model.addReferenceToDisambArticle(article2remove.getRef(), disamb);

							newDesc = article.getDescription();
							model.renameArticle(article, disamb, newDesc);
							disamb.addDisambArticle(article);
							model.addReferenceToDisambArticle(article.getRef(), disamb);

							count.decrement();

							return null;
						}
					}
				} else {

					if (pack != null) {
						pack.addArticle(article.getID(), article);
					}

					// A name seen for the first time is registered with its package, if any, and
					// filed. If neither lookup above found an article, execution also reaches the
					// return unchanged without filing.
					articles.put(desc, article);
				}
			}

			return article;
		}

		// ----------------------------------------------------------------------------//

		public SortedMap<String, Article> getArticles() {
			return articles;
		}
	}

	@Override
	public short getRootElementType() {
		return DICTIONARY;
	}

	@Override
	public String getID() {
		// The id is spelled exactly as other code expects it.
		return "dictionnary";
	}
}
