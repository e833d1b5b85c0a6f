/*
 * Builds a full-text search index over article text and writes it to a JSON file. The constructor
 * reads the search options from Configuration and creates an ElasticLunr index with a single body
 * field. Articles are then added or removed by ID, and saveIndex serializes the index, indented
 * when the compression level is 0. As a root element it has a fixed ID and no input file or root
 * directory, and its output file is set separately.
 */
package org.garmevio.model.globals;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.garmevio.main.Configuration;
import org.garmevio.model.ArticleRef;
import org.garmevio.model.HTMLOutput;
import org.garmevio.model.XMLArticle;
import org.garmevio.model.XMLRootElement;
import org.garmevio.model.incremental.IncrementalGenerationState;
import org.garmevio.utils.Utilities;
import org.elasticlunr.ElasticLunr;
import org.elasticlunr.Index;
import org.json.FileUtils;
import org.json.JSONObject;

public class FullTextSearch implements HTMLOutput, XMLRootElement {
	
	private Configuration conf = Configuration.getInstance();
	
	private Index index = null;
	
	private File file;
	
	private boolean indent = true;
	
	private boolean isCompressed = false;
	
	public FullTextSearch () {
		createIndex();
	}
	
	private void createIndex () {
		isCompressed = conf.isFullTextSearchCompressed();
		indent = conf.getFullTextSearchCompressionLevel() == 0;
		final Localization localization = Localization.getInstance();
		// The options form a bit set: accent removal adds 2 and metaphone adds 1, so enabling both
		// gives 3.
		int options = 0;
		if (conf.isFullTextSearchRemovingAccents()) options += 2;
		if (conf.isFullTextSearchUseMetaphone()) options += 1;
		index = ElasticLunr.createIndex(localization.getLocalization(), options, isCompressed);
		index.addField("body");
		index.saveDocument(false);	
	}

	@Override
	public short getRootElementType() {
		return FULL_TEXT_SEARCH;
	}

	@Override
	public RootDirectory getRoot() {
		return null;
	}

	@Override
	public String getID() {
		return "fullTextSearch";
	}

	@Override
	public void setInputFile(File file) {
		// nothing to do
	}

	@Override
	public File getInputFile() {
		return null;
	}
	
	/**
	 * For an article the incremental state already knows, the old document is dropped first so the
	 * re-added one does not sit beside it. If the article now has no text, it simply leaves the
	 * index.
	 */
	public void addArticle (final String id, final XMLArticle article, final ArticlesModel model,
			final IncrementalGenerationState wikiState) {
		final ArticleRef ref = article.getRef();
		if (wikiState.hasArticle(ref)) {
			index.removeDocByRef(id);
		}
		addArticle(id, article, model);	
	}
	
	public void removeArticle (final String id) {
		index.removeDocByRef(id);
	}
	
	/**
	 * Lines are joined with single spaces, so ["a", "b"] becomes the body "a b"; an article
	 * without text adds no document.
	 */
	public void addArticle (final String id, final XMLArticle article, final ArticlesModel model) {		
		final List<String> lines = Utilities.getAllText(article, model, false);
		if (lines.isEmpty()) {
			return;
		}
		final StringBuilder buf = new StringBuilder();
		boolean started = false;
		for (final String line : lines) {
			if (started) {
				buf.append(" ").append(line);
			} else {
				buf.append(line);
				started = true;
			}
		}
		final JSONObject doc = new JSONObject();	
		doc.put("id", id);
		doc.put("body", buf.toString());
		index.addDoc(doc);		
	}
	
	public Index getIndex () {
		return index;
	}
	
	/**
	 * A null var falls back to saveIndex(file); otherwise var is passed on to FileUtils with the
	 * same indentation choice.
	 */
	public void saveIndex (final File file, final String var) throws IOException {
		if (var == null) {
			saveIndex(file);
		} else if (indent) {
			FileUtils.toFile(index.toJSON(), file, 2, 2, var);
		} else {
			FileUtils.toFile(index.toJSON(), file, var);	
		}	
	}	
	
	public void saveIndex (final File file) throws IOException {
		if (indent) {
			FileUtils.toFile(index.toJSON(), file, 2, 2);
		} else {
			FileUtils.toFile(index.toJSON(), file);	
		}		
	}

	public void setOutputFile(final File file) {
		this.file = file;
	}

	@Override
	public File getOutputFile() {
		return file;
	}
}
