package org.garmevio.parser.markdown;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.garmevio.model.AnchorElement;
import org.garmevio.model.Article;
import org.garmevio.model.TitledElement;
import org.garmevio.model.XMLArticle;
import org.garmevio.model.XMLParentArticle;
import org.garmevio.model.XMLIndex;
import org.garmevio.model.XMLReference;
import org.garmevio.model.globals.ArticlesModel;
import org.garmevio.model.globals.RootDirectory;
import org.garmevio.parser.state.RootStateParser;

/**
 * A parser to analyze an article written using markdown syntax. 
 *
 */
public class MarkdownParser extends RootStateParser {
	/** the minimum title level of all the articles */
	private int minTitleLevel = -1;

	/** an id to associate to the next image found */
	private int imageID = 0;
	/** the list of the intern references */
	private final List<InternalRef> internalRefs = new ArrayList<>();

	/**
	 * Constructor.
	 * @param model the global model
	 */
	public MarkdownParser(ArticlesModel model) {
		// The internal references list is created once with the parser and is not cleared by
		// reset(), so references from every article accumulate until resolve() binds them.
		super(model);
	}

	/**
	 * Reset the parser.
	 */
	@Override
	protected void reset() {
		super.reset();
		// -1 means no title level seen yet; setMinimumTitleLevel() relies on it to accept the
		// first level whatever its value.
		minTitleLevel = -1;
		imageID = 0;
	}

	/**
	 * Add a reference to an anchor in an other file.
	 * @param link the XML reference
	 * @param file the target file
	 * @param anchorID the symbolic ID of the anchor
	 */
	void addInternalReference(XMLReference link, File file, String anchorID) {
		internalRefs.add(new InternalRef(file, link, anchorID));		
	}
	
	/**
	 * Add an internal reference.
	 * @param link the XML reference to the target root
	 * @param ref the target file
	 */
	void addInternalReference(XMLReference link, File ref) {
		internalRefs.add(new InternalRef(ref, link));
	}

	/**
	 * Initialize the states.
	 */
	@Override
	public void initializeState(String name, RootDirectory root, String pack, File file) {
		super.initializeState(name, root, pack, file);
		state = MDInitState.instance();
		previousState = MDInitState.instance();
	}
	
	/**
	 * @param titleLevel the level of the title just parsed
	 */
	public void setMinimumTitleLevel(int titleLevel) {
		// The first title always sets the minimum; after that only lower levels replace it, e.g.
		// titles at levels 2, 3, 2 leave 2.
		if ((this.minTitleLevel == -1) || (titleLevel < minTitleLevel)) 
			minTitleLevel = titleLevel;
	}
	
	/** 
	 * Return an unique ID for an image of the analyzed article.
	 * @return an ID
	 */
	public int getImageID() {
		// Returns the current value and then increments it, so ids run 0, 1, 2 within one article
		// and restart at 0 after reset().
		int res = imageID;
		imageID++;
		return res;
	}

	/** 
	 * Set up the article of this parser.
	 */
	@Override
	public void setupArticle() {
		XMLArticle article;
		// An article named exactly "README" becomes the index and is built without its name.
		if (articleName.equals("README")) {
			isIndex = true;
			article = new XMLIndex(model.isConcurrent());
		}
		else
			article = new XMLArticle(articleName, lowercase, model.isConcurrent());
		article.setInputFile(inputFile);
		Set<String> cat = new HashSet<String>();
		article.setCategories(cat);
		if (meta != null)
			article.setMeta(meta);

		// The article is pushed on parents before being stored, so elements parsed afterwards are
		// added under it.
		parents.push(article);
		this.article = article;
	}

	/**
	 * Resolve the article when the parsing is finished.
	 */
	@Override
	protected void resolve(Article article) {
		if (article instanceof XMLArticle) {
			XMLArticle a = (XMLArticle)article;
			/* decrease the levels of the titles if a minimum title level has been found */
			if (minTitleLevel > 0) {
				for (TitledElement t: a.getSearchableTitles().values()) {
					t.setLevel(t.getLevel()-1);
				}
			}
		}
	}

	/**
	 * Resolve the internal references of the package.
	 */
	@Override
	public void resolve() {
		// Runs after all articles are parsed, so references can target any file known to the
		// model.
		Map<File, Article> articles = model.getArticlesForFiles();
	
		for (InternalRef internalRef: internalRefs) {
			File file = internalRef.file;
			String anchorID = internalRef.anchorID;
			XMLReference ref = internalRef.ref;
			setLocation(ref.getOriginArticle(), ref.getLineNumber());
			if (articles.containsKey(file)) {
				Article a = articles.get(file);
				// an article left as the last generation wrote it is a target too
				if (a instanceof XMLParentArticle) {
					XMLParentArticle t = (XMLParentArticle)a;
					// Without an anchor, the reference points to the article itself.
					if (anchorID == null) 
						ref.bind(t);
					else {
						if (t.hasAnchor(anchorID)) {
							AnchorElement anchor = t.getAnchor(anchorID);
							ref.bind(t, anchor);
						}
						else {
							// An unknown anchor still binds to the article, but an error is
							// reported.
							ref.bind(t);
							addErrorForKey("markdown.intref.incorrect");
						}
					}
				}
				else
					addErrorForKey("markdown.intref.incorrect");
			}
			else {
				// A target file with no article leaves the reference unbound.
				addErrorForKey("markdown.intref.incorrect");
			}
		}	
	}
	
	/**
	 * An internal reference.
	 *
	 */
	private static class InternalRef {
		/** the target file */
		private File file;
		/** the symbolic ID of the anchor */
		private String anchorID = null;
		/** the reference to bind */
		private XMLReference ref;
		
		/**
		 * Constructor.
		 * @param f the file
		 * @param r the reference
		 */
		private InternalRef(File f, XMLReference r) {
			file = f;
			ref = r;
		}
		
		/**
		 * Constructor.
		 * @param f the file
		 * @param r the reference
		 * @param id the symbolic ID of the anchor
		 */
		private InternalRef(File f, XMLReference r, String id) {
			file = f;
			ref = r;
			anchorID = id;
		}
	}
}
