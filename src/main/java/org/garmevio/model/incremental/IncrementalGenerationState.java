package org.garmevio.model.incremental;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.garmevio.model.ArticleRef;

/**
 * The state of the previous generation, read from the wiki state file: when it ran, with which
 * options, and which packages, images and articles it had. An empty state (no file) stands for a
 * first generation.
 */
public class IncrementalGenerationState {

	/**
	 * Null for the empty state of a first generation, made by the no-argument constructor.
	 */
	private final File file;
	/**
	 * Time of the previous generation in milliseconds, -1 when unknown.
	 */
	private long time = -1;
	private final IncrementalGenerationOptions options = new IncrementalGenerationOptions();
	/**
	 * Packages keep their read order and a repeated name is stored once.
	 */
	private final Set<String> packages = new LinkedHashSet<>();
	/**
	 * Images keep their read order, repeats included.
	 */
	private final List<OpaqueImageDefinition> images = new ArrayList<>();
	/**
	 * Keyed by the article's ref; re-adding an equal ref replaces the article but keeps its first
	 * position.
	 */
	private final Map<ArticleRef, StateArticle> articles = new LinkedHashMap<>();

	/**
	 * Creates an empty state.
	 */
	public IncrementalGenerationState() {
		this(null);
	}

	/**
	 * @param file the wiki state file the state is read from
	 */
	public IncrementalGenerationState(final File file) {
		this.file = file;
	}

	public void setTime(final long time) {
		this.time = time;
	}

	public long getTime() {
		return time;
	}

	public IncrementalGenerationOptions getGenerationOptions() {
		return options;
	}

	public void addPackage(final String pack) {
		packages.add(pack);
	}

	public void addImage(final OpaqueImageDefinition image) {
		images.add(image);
	}

	public void addArticle(final StateArticle article) {
		articles.put(article.getRef(), article);
	}

	public boolean hasArticle(final ArticleRef ref) {
		return articles.containsKey(ref);
	}

	public StateArticle getArticle(final ArticleRef ref) {
		return articles.get(ref);
	}

	public Map<ArticleRef, StateArticle> getArticles() {
		return articles;
	}
}
