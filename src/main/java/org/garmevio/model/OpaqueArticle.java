package org.garmevio.model;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.garmevio.model.incremental.StateArticle;
import org.garmevio.utils.Utilities;

/**
 * An article left as the previous generation wrote it: it is not parsed again, its content is not
 * known, and it takes part in the model through what the wiki state file recorded of it (names,
 * titles, anchors, references and categories), so that other articles can still link to it.
 */
public class OpaqueArticle extends AbstractXMLParentArticle {

	/**
	 * Names, files and titles are copied from the state at construction, so the setters do not
	 * write back to it. Categories and references are still read from the state on each call.
	 */
	private final StateArticle state;
	private String id;
	private String desc;
	private boolean keepCase;
	private String pack;
	private File inputFile;
	private File outputFile;
	private File linksFromFile = null;
	private int suffix = -1;
	private final Map<String, AlternateTitle> altTitles = new HashMap<>();
	/**
	 * A TreeMap, so searchable titles come out sorted by ID.
	 */
	private final Map<String, TitledElement> searchableTitles = new TreeMap<>();
	private final Map<String, AnchorElement> anchors = new HashMap<>();

	public OpaqueArticle(StateArticle state) {
		this.state = state;
		this.id = state.getRef().getID();
		// without a recorded description the ID stands for it
		this.desc = state.getDescription() == null ? id : state.getDescription();
		this.keepCase = state.isKeepingCase();
		this.pack = state.getPackage();
		this.inputFile = state.getInputFile();
		this.outputFile = state.getOutputFile();
		for (AlternateTitle altTitle : state.getAltTitles().values()) {
			// Records without a title text are skipped.
			if (altTitle.getDescription() == null) {
				continue;
			}
			addAlternateTitle(altTitle.getDescription(), altTitle.isKeepingCase(), altTitle.isInDictionary());
		}
		for (StateArticle.StateTitle stateTitle : state.getTitles()) {
			if (stateTitle.getTitle() == null) {
				continue;
			}
			// Each recorded title becomes an already-resolved XMLTitle, keyed by its ID.
			XMLTitle title = new XMLTitle(1, stateTitle.getTitle(), stateTitle.isKeepingCase());
			title.setSearchable(stateTitle.isSearchable());
			title.setResolved();
			// For a repeated ID the last title wins in anchors, but the first wins among
			// searchable titles.
			anchors.put(title.getID(), title);
			if (stateTitle.isSearchable() && !searchableTitles.containsKey(title.getID())) {
				searchableTitles.put(title.getID(), title);
			}
		}
		for (String anchorID : state.getAnchors()) {
			// A title takes precedence over a plain anchor with the same ID.
			if (!anchors.containsKey(anchorID)) {
				anchors.put(anchorID, new Anchor(anchorID));
			}
		}
	}

	/**
	 * @return the wiki state record of this article
	 */
	public StateArticle getState() {
		return state;
	}

	@Override
	public short getArticleType() {
		// 4 is the opaque article code in Article.
		return 4;
	}

	@Override
	public boolean isXMLArticle() {
		return state.isXMLArticle();
	}

	@Override
	public boolean isDirect() {
		// The article counts as direct though its content is unknown, so getArticle returns
		// itself.
		return true;
	}

	/**
	 * An article recorded as included in others is a template.
	 */
	@Override
	public boolean isTemplate() {
		return state.getType() == StateArticle.TYPE_INCLUDED_ARTICLE;
	}

	/**
	 * The ID comes from the wiki state, not from the description.
	 */
	@Override
	public boolean hasID() {
		return true;
	}

	@Override
	public String getID() {
		return id;
	}

	@Override
	public void setID(String id) {
		this.id = id;
	}

	@Override
	public void setDescription(String id, String desc, boolean keepCase) {
		this.desc = Utilities.getTitle(desc, keepCase);
		// A null ID is derived from the description as passed, not from the getTitle form.
		this.id = id == null ? Utilities.normalizeString(this, desc) : id;
		this.keepCase = keepCase;
	}

	@Override
	public String getDescription() {
		return desc;
	}

	@Override
	public boolean isKeepingCase() {
		return keepCase;
	}

	@Override
	public void setPackage(String pack) {
		this.pack = pack;
	}

	@Override
	public String getPackage() {
		return pack;
	}

	@Override
	public int getSuffix() {
		return suffix;
	}

	@Override
	public void setSuffix(int suffix) {
		this.suffix = suffix;
	}

	/**
	 * The content is not known, so there is no header.
	 */
	@Override
	public String getHeader(boolean escaping) {
		return null;
	}

	/**
	 * Adds an alternate title, unless it normalizes to the ID of this article.
	 */
	@Override
	public boolean addAlternateTitle(String title, boolean keepCase, boolean inDictionnary) {
		String _title = Utilities.getTitle(title, keepCase);
		String _desc = Utilities.normalizeString(this, _title);
		// A title that normalizes to the ID is refused. Titles with the same normalized key
		// replace each other.
		if (!_desc.equals(id)) {
			altTitles.put(_desc, new AlternateTitle(_title, keepCase, inDictionnary));
			return true;
		}
		return false;
	}

	@Override
	public Map<String, AlternateTitle> getAlternateTitlesMap() {
		// The live map is returned; changes to it change this article.
		return altTitles;
	}

	@Override
	public Set<String> getCategories() {
		return state.getCategories();
	}

	@Override
	public Set<ArticleRef> getReferences() {
		return state.getReferences();
	}

	@Override
	public Map<String, TitledElement> getSearchableTitles() {
		return searchableTitles;
	}

	/**
	 * The titles and anchors recorded in the wiki state, by ID.
	 */
	@Override
	public Map<String, AnchorElement> getAnchorElements() {
		return anchors;
	}

	@Override
	public AnchorElement getAnchor(String id) {
		return anchors.get(id);
	}

	@Override
	public OpaqueArticle getArticle() {
		return this;
	}

	@Override
	public XMLParent getParent() {
		return null;
	}

	@Override
	public void setInputFile(File file) {
		this.inputFile = file;
	}

	@Override
	public File getInputFile() {
		return inputFile;
	}

	@Override
	public void setOutputFile(File file) {
		this.outputFile = file;
	}

	@Override
	public File getOutputFile() {
		return outputFile;
	}

	@Override
	public void setLinksFromFile(File file) {
		this.linksFromFile = file;
	}

	@Override
	public File getLinksFromFile() {
		return linksFromFile;
	}

	@Override
	public String toString() {
		return desc;
	}

	/**
	 * An anchor known only by its ID.
	 */
	private static class Anchor implements AnchorElement {

		/**
		 * Changing the ID does not rekey the anchors map, which keeps the old key.
		 */
		private String id;

		private Anchor(String id) {
			this.id = id;
		}

		@Override
		public String getID() {
			return id;
		}

		@Override
		public void setID(String id) {
			this.id = id;
		}
	}
}
