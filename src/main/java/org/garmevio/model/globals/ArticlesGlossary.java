/*
 * Collects glossary words under upper-cased first letters. Each Word gathers the articles and
 * context lines where it appears, its word anchors grouped per article, its alternate terms and an
 * optional binding to a defining article. addWord finds or creates a Word by its exact text, so
 * repeated calls return the same Word, and the flat words map mirrors the letter buckets. A
 * separate anchors map groups XMLWord anchors by their word text. isFound and manualPolicy are
 * plain flags, and manualPolicy defaults to true.
 */
package org.garmevio.model.globals;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentSkipListMap;

import org.garmevio.model.AbstractXMLParent;
import org.garmevio.model.AnchorElement;
import org.garmevio.model.Article;
import org.garmevio.model.ArticleRef;
import org.garmevio.model.HTMLOutput;
import org.garmevio.model.ParagraphArticleReference;
import org.garmevio.model.StyledElement;
import org.garmevio.model.XMLArticle;
import org.garmevio.model.XMLParent;
import org.garmevio.model.XMLParentArticle;
import org.garmevio.model.XMLWord;

public class ArticlesGlossary extends XMLArticle {

	private final SortedMap<String, Letter> glossary;
	/**
	 * A flat index by exact word text, filled only when addWord creates a new Word.
	 */
	private final Map<String, Word> words = new HashMap<String, Word>();
	/**
	 * Maps word text to its XMLWord anchors in the order they were added.
	 */
	private Map<String, List<XMLWord>> anchors = new HashMap<String, List<XMLWord>>();
	private ArticlesModel model = null;
	private File inputFile = null;
	private File file;
	private boolean isFound = false;
	private boolean manualPolicy = true;

	// ----------------------------------------------------------------------------//

	public ArticlesGlossary(final ArticlesModel model) {
		super("glossary", false, model.isConcurrent());
		this.model = model;

		// Only this outer letter map follows the concurrent flag; Letter and Word use plain
		// TreeMaps.
		if (model.isConcurrent()) {
			glossary = new ConcurrentSkipListMap<String, Letter>();
		} else {
			glossary = new TreeMap<String, Letter>();
		}
	}

	// ----------------------------------------------------------------------------//

	@Override
	public short getRootElementType() {
		return GLOSSARY;
	}

	@Override
	public String getID() {
		return "glossary";
	}

	// ----------------------------------------------------------------------------//

	public void setFound(final boolean isFound) {
		this.isFound = isFound;
	}

	public boolean isFound() {
		return isFound;
	}

	// ----------------------------------------------------------------------------//

	public void setManualPolicy(final boolean manualPolicy) {
		this.manualPolicy = manualPolicy;
	}

	public boolean isManualPolicy() {
		return manualPolicy;
	}

	// ----------------------------------------------------------------------------//

	public ArticlesModel getModel() {
		return model;
	}

	@Override
	public void setInputFile(final File file) {
		this.inputFile = file;
	}

	@Override
	public File getInputFile() {
		return inputFile;
	}

	// ----------------------------------------------------------------------------//

	public SortedMap<String, Letter> getGlossary() {
		return glossary;
	}

	// ----------------------------------------------------------------------------//

	public void addWordAnchor(final XMLWord word) {

		final String theWord = word.getWord();
		List<XMLWord> list;
		// Find-or-create the anchor list for this word text.
		if (anchors.containsKey(theWord)) {
			list = anchors.get(theWord);
		} else {
			list = new ArrayList<XMLWord>();
			anchors.put(theWord, list);
		}

		list.add(word);
	}

	public Map<String, List<XMLWord>> getWordAnchors() {
		return anchors;
	}

	// ----------------------------------------------------------------------------//

	public synchronized Word addWord(final String word, final boolean keepCase) {

		// A Word is built up front and discarded if one already exists. The method is
		// synchronized, so the check-and-add across the letter and the words map cannot interleave
		// with other addWord calls.
		Word theWord = new Word(word, keepCase);
		// The bucket key is the upper-cased first character, so "zebra" goes under "Z"; word must
		// be non-empty.
		final String _firstLetter = word.substring(0, 1).toUpperCase();

		Letter letter;
		if (glossary.containsKey(_firstLetter)) {
			letter = glossary.get(_firstLetter);
		} else {
			letter = new Letter();
			glossary.put(_firstLetter, letter);
		}

		// Lookup uses the exact text: "Apple" and "apple" share letter "A" but become two Words.
		// For an existing Word, the keepCase argument of a later call has no effect.
		if (letter.hasWord(word)) {
			theWord = letter.getWord(word);
		} else {
			letter.addWord(theWord);
			words.put(word, theWord);
		}

		return theWord;
	}

	// ----------------------------------------------------------------------------//

	public Map<String, Word> getWords() {
		return words;
	}

	// ----------------------------------------------------------------------------//

	public static class Letter {

		/**
		 * Sorted by word text, and a Word with the same text replaces the earlier one.
		 */
		private final SortedMap<String, Word> words;

		// ----------------------------------------------------------------------------//

		public Letter() {
			words = new TreeMap<String, Word>();
		}

		// ----------------------------------------------------------------------------//

		public void addWord(final Word word) {
			words.put(word.getWord(), word);
		}

		public boolean hasWord(final String word) {
			return words.containsKey(word);
		}

		public Word getWord(final String word) {
			return words.get(word);
		}

		public SortedMap<String, Word> getWords() {
			return words;
		}
	}

	// ----------------------------------------------------------------------------//

	public class Word extends AbstractXMLParent implements HTMLOutput, StyledElement, ParagraphArticleReference {

		private final String word;
		/**
		 * Set by setID or by the anchored bind, and a non-null id is what makes the word bound.
		 */
		private String id = null;
		private AnchorElement anchor = null;
		private XMLParentArticle refArticle = null;
		/**
		 * Maps each alternate term to its keep-case flag, sorted by term.
		 */
		private final Map<String, Boolean> altTerms = new TreeMap<String, Boolean>();
		private final SortedMap<String, Article> articles = new TreeMap<String, Article>();
		private final SortedMap<ArticleRef, List<XMLWord>> wordAnchors = new TreeMap<ArticleRef, List<XMLWord>>();
		/**
		 * Maps an article id to the line in which the word was found there, read back by
		 * getContext.
		 */
		private final Map<String, String> linesForArticles = new HashMap<String, String>();
		private boolean keepCase = false;
		private String title = null;

		// ----------------------------------------------------------------------------//

		public Word(final String word) {
			this.word = word;
		}

		public Word(final String word, final boolean keepCase) {
			this.word = word;
			this.keepCase = keepCase;
		}

		// ----------------------------------------------------------------------------//

		public boolean isKeepingCase() {
			return keepCase;
		}

		public void setTitle(final String title) {
			this.title = title;
		}

		@Override
		public int getLineNumber() {
			// A glossary word has no source line, so -1 is returned.
			return -1;
		}

		public void setID(final String id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public boolean hasReference() {
			return id != null;
		}

		@Override
		public boolean isBound() {
			return hasReference();
		}

		// ----------------------------------------------------------------------------//

		public void addAlternateTerm(final String altTerm, final boolean keepCase) {
			altTerms.put(altTerm, keepCase);
		}

		public boolean hasAlternateTerms() {
			return !altTerms.isEmpty();
		}

		public Map<String, Boolean> getAlternateTerms() {
			return altTerms;
		}

		// ----------------------------------------------------------------------------//

		public String getWord() {
			return word;
		}

		public void addArticle(final Article article, final String line) {
			// Only direct articles that are neither index nor template are recorded. Adding the
			// same article id again replaces both the article and its line.
			if (!article.isIndex() && !article.isTemplate() && article.isDirect()) {
				articles.put(article.getID(), article);
				linesForArticles.put(article.getID(), line);
			}
		}

		public SortedMap<String, Article> getArticles() {
			return articles;
		}

		public String getContext(final String articleID) {
			return linesForArticles.get(articleID);
		}

		// ----------------------------------------------------------------------------//

		public void addWordAnchor(final XMLWord wordAnchor) {
			// Anchors are grouped by the anchor's article ref, and the groups are sorted by ref.
			final ArticleRef ref = wordAnchor.getArticleRef();
			List<XMLWord> anchors;
			if (wordAnchors.containsKey(ref)) {
				anchors = wordAnchors.get(ref);
			} else {
				anchors = new ArrayList<XMLWord>();
				wordAnchors.put(ref, anchors);
			}

			anchors.add(wordAnchor);
		}

		public SortedMap<ArticleRef, List<XMLWord>> getWordAnchors() {
			return wordAnchors;
		}

		public boolean hasWordAnchors() {
			return !wordAnchors.isEmpty();
		}

		// ----------------------------------------------------------------------------//

		@Override
		public XMLParent getParent() {
			return null;
		}

		@Override
		public File getOutputFile() {
			// Returns the enclosing glossary's output file.
			return ArticlesGlossary.this.getOutputFile();
		}

		// ----------------------------------------------------------------------------//

		@Override
		public String getRefID() {
			return id;
		}

		@Override
		public ArticleRef getArticleRef() {
			// bind must have been called first, since refArticle stays null until then.
			return refArticle.getRef();
		}

		@Override
		public AnchorElement getAnchorElement() {
			return anchor;
		}

		@Override
		public String getDesc() {
			return word;
		}

		@Override
		public String getRefPackage() {
			// Glossary words carry no package reference.
			return null;
		}

		@Override
		public void bind(final XMLParentArticle article) {
			// This bind leaves id and anchor untouched, so the word stays unbound unless setID or
			// the anchored bind is used.
			this.refArticle = article;
		}

		@Override
		public XMLParentArticle getReferencedArticle() {
			return refArticle;
		}

		@Override
		public void bind(final XMLParentArticle article, final AnchorElement anchor) {
			this.refArticle = article;
			// Copying the article's id here is what makes isBound and hasReference true.
			this.id = refArticle.getID();
			this.anchor = anchor;
		}
	}
}
