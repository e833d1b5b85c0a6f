package org.garmevio.model.incremental;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.garmevio.model.AlternateTitle;
import org.garmevio.model.ArticleRef;

/**
 * An article as recorded in the wiki state file by the previous generation: its key, files,
 * names, anchors, references, categories and included articles.
 */
public class StateArticle {

	/**
	 * State of an article or image left as it was.
	 */
	public static final short STATE_UNCHANGED = 0;

	/**
	 * Type of an ordinary article.
	 */
	public static final short TYPE_ARTICLE = 0;

	/**
	 * Type of an article included in others.
	 */
	public static final short TYPE_INCLUDED_ARTICLE = 1;

	/**
	 * The key under which IncrementalGenerationState stores the article.
	 */
	private final ArticleRef ref;
	private final boolean isXMLArticle;
	private final String desc;
	private boolean keepCase = false;
	/**
	 * Input and output files stay null until set.
	 */
	private File inputFile = null;
	private File outputFile = null;
	private String pack = null;
	/**
	 * Ordinary article and unchanged state until the setters say otherwise.
	 */
	private short type = TYPE_ARTICLE;
	private short state = STATE_UNCHANGED;
	/**
	 * Keyed by the title as written, in the order first added.
	 */
	private final Map<String, AlternateTitle> altTitles = new LinkedHashMap<>();
	/**
	 * Unlike alternate titles, a title added twice is kept twice.
	 */
	private final List<StateTitle> titles = new ArrayList<>();
	/**
	 * Anchors, references and categories keep their order of addition and drop repeats.
	 */
	private final Set<String> anchors = new LinkedHashSet<>();
	private final Set<ArticleRef> references = new LinkedHashSet<>();
	private final Set<String> categories = new LinkedHashSet<>();
	/**
	 * Included articles keep their order and repeats; this class does not enter them in the
	 * state's article map.
	 */
	private final List<StateArticle> includedArticles = new ArrayList<>();

	public StateArticle(final ArticleRef ref, final boolean isXMLArticle, final String desc) {
		this.ref = ref;
		this.isXMLArticle = isXMLArticle;
		this.desc = desc;
	}

	public ArticleRef getRef() {
		return ref;
	}

	public boolean isXMLArticle() {
		return isXMLArticle;
	}

	public String getDescription() {
		return desc;
	}

	public void setKeepCase(final boolean keepCase) {
		this.keepCase = keepCase;
	}

	public boolean isKeepingCase() {
		return keepCase;
	}

	public void setInputFile(final File file) {
		this.inputFile = file;
	}

	public File getInputFile() {
		return inputFile;
	}

	public void setOutputFile(final File file) {
		this.outputFile = file;
	}

	public File getOutputFile() {
		return outputFile;
	}

	public void setPackage(final String pack) {
		this.pack = pack;
	}

	public String getPackage() {
		return pack;
	}

	/**
	 * @param type {@link #TYPE_ARTICLE} or {@link #TYPE_INCLUDED_ARTICLE}
	 */
	public void setType(final short type) {
		this.type = type;
	}

	public short getType() {
		return type;
	}

	/**
	 * @param state {@link #STATE_UNCHANGED} or 2 (updated)
	 */
	public void setState(final short state) {
		this.state = state;
	}

	/**
	 * A title given twice keeps its last settings.
	 */
	public void addAltTitle(final String title, final boolean keepCase, final boolean inDictionary) {
		// The position stays that of the first put, as LinkedHashMap keeps insertion order when a
		// value is replaced.
		altTitles.put(title, new AlternateTitle(title, keepCase, inDictionary));
	}

	/**
	 * @return the alternate titles keyed by their title as written
	 */
	public Map<String, AlternateTitle> getAltTitles() {
		return altTitles;
	}

	public void addTitle(final String title, final boolean keepCase, final boolean isSearchable) {
		titles.add(new StateTitle(title, keepCase, isSearchable));
	}

	public List<StateTitle> getTitles() {
		return titles;
	}

	public void addAnchor(final String id) {
		anchors.add(id);
	}

	public Set<String> getAnchors() {
		return anchors;
	}

	public void addReference(final ArticleRef ref) {
		references.add(ref);
	}

	public Set<ArticleRef> getReferences() {
		return references;
	}

	public void addCategory(final String category) {
		categories.add(category);
	}

	public Set<String> getCategories() {
		return categories;
	}

	public void addIncludedArticle(final StateArticle article) {
		includedArticles.add(article);
	}

	public List<StateArticle> getIncludedArticles() {
		return includedArticles;
	}

	/**
	 * A title of the article, with its case setting and whether the search finds it.
	 */
	public static class StateTitle {

		private final String title;
		private final boolean keepCase;
		private final boolean isSearchable;

		private StateTitle(final String title, final boolean keepCase, final boolean isSearchable) {
			this.title = title;
			this.keepCase = keepCase;
			this.isSearchable = isSearchable;
		}

		public String getTitle() {
			return title;
		}

		public boolean isKeepingCase() {
			return keepCase;
		}

		public boolean isSearchable() {
			return isSearchable;
		}
	}
}
