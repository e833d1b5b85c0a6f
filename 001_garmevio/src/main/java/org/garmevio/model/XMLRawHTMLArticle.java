package org.garmevio.model;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

import org.garmevio.model.globals.RootDirectory;
import org.garmevio.utils.Utilities;
import org.jsoup.nodes.Document;

/**
 * Article read from a raw HTML file rather than built from XML; most structural members (chapters,
 * paragraphs, parents, links) are no-ops returning null, so callers must check for null.
 */
public class XMLRawHTMLArticle implements XMLParentArticle, Comparable<Article> {
	private String id = null;
	private String desc = null;
	private boolean hasID = false;
	private final Map<String, AlternateTitle> altTitles;
	private final Map<String, TitledElement> searchableTitles;
	private Set<String> categories = null;
	private boolean keepCase = false;
	private boolean inFrame = false;
	private boolean removeNav = false;
	private boolean removeH1Titles = false;
	private String pack = null;
	private String meta = null;
	private File inputFile = null;
	private File outputFile = null;
	private File frameFile = null;
	private Document doc = null;
	private RootDirectory root = null;
	
	private URL url = null;
	
	public XMLRawHTMLArticle(String id, String desc, boolean keepCase) {
		this(id, desc, keepCase, false);
	}
	
	/**
	 * With isConcurrent the title maps can be filled from several threads; searchableTitles stays
	 * sorted by ID in both modes, as a TreeMap or a skip-list map.
	 */
	public XMLRawHTMLArticle(String id, String desc, boolean keepCase, boolean isConcurrent) {
		if (isConcurrent) {
			altTitles = new ConcurrentHashMap<String, AlternateTitle>();
			searchableTitles = new ConcurrentSkipListMap<String, TitledElement>();
		} else {
			altTitles = new HashMap<String, AlternateTitle>();
			searchableTitles = new TreeMap<String, TitledElement>();
		}
		setDescription(id, desc, keepCase);
	}
	
	public void setDocument(Document doc) {
		this.doc = doc;
	}
	
	public Document getDocument() {
		return doc;
	}
	
	@Override
	public boolean isValid() {
		return doc != null;
	}
	
	@Override
	public boolean isDirect() {
		return true;
	}
	
	@Override
	public boolean isRawHTMLArticle() {
		return true;
	}
		
	@Override
	public String getID() {
		return id;
	}
	
		@Override
		public boolean hasID() {
			return hasID;
		}

	public void setInFrame(boolean inFrame) {
		this.inFrame = inFrame;
	}
	
	public boolean isInFrame() {
		return inFrame;
	}
	
	public void removeNav(boolean removeNav) {
		this.removeNav = removeNav;
	}
	
	public boolean isRemovingNav() {
		return removeNav;
	}
	
	public void removeH1Titles(boolean removeH1Titles) {
		this.removeH1Titles = removeH1Titles;
	}
	
	public boolean isRemovingH1Titles() {
		return removeH1Titles;
	}
	
	@Override
	public boolean isKeepingCase() {
		return keepCase;
	}
	
	public void setPackage(String pack) {
		this.pack = pack;
	}
	
	@Override
	public String getPackage() {
		return pack;
	}
	
	public void setURL(URL url) {
		this.url = url;
	}
	
	public URL getURL() {
		return url;
	}
	
	@Override
	public String getHeader(boolean escaping) {
		return meta;
	}
	
	@Override
	public String getHeader() {
		return meta;
	}
	
	@Override
	public XMLRawHTMLArticle getArticle() {
		return this;
	}
	
	/**
	 * The title is marked resolved even when it is not stored; the first title for an ID wins and
	 * titles flagged as duplicates are never added.
	 */
	public void addTitle(XMLTitle title) {
		title.setResolved();
		String idS = title.getID();
		if (!searchableTitles.containsKey(idS) && !title.isDuplicate()) {
			searchableTitles.put(idS, title);
		}
	}
	
	@Override
	public Map<String, TitledElement> getSearchableTitles() {
		return searchableTitles;
	}

	@Override
	public boolean hasSearchableTitles() {
		return !searchableTitles.isEmpty();
	}
	
		@Override
		public void setID(String id) {
			// The normalized value is overwritten at once by the raw ID, so the stored ID is the
			// one passed in.
			this.id = Utilities.normalizeString(id);
			this.id = id;
			this.hasID = true;
		}
		
		@Override
		public final void setDescription(String id, String desc, boolean keepCase) {
			this.desc = Utilities.getTitle(desc, keepCase);
			if (id == null) {
				this.id = Utilities.normalizeString(desc);
			} else {
				this.id = id;
				this.hasID = true;
			}
			this.keepCase = keepCase;
		}
		
		@Override
		public String getDescription() {
			return desc;
		}
	
	@Override
	public boolean addAlternateTitle(String title, boolean keepCase, boolean inDictionnary) {
		String _title = Utilities.getTitle(title, keepCase);
		String _desc = Utilities.normalizeString(_title);
		if (!_desc.equals(id)) {
			altTitles.put(_desc, new AlternateTitle(_title, keepCase, inDictionnary));
			return true;
		}
		
		return false;
	}
	
	@Override
	public Map<String, AlternateTitle> getAlternateTitlesMap() {
		return altTitles;
	}
	
	@Override
	public Set<String> getAlternateTitles() {
		return altTitles.keySet();
	}
	
	public void setMeta(String meta) {
		this.meta = meta;
	}
	
	@Override
	public String getMeta() {
		return meta;
	}
	
	public void setCategories(Set<String> categories) {
		this.categories = categories;
	}

	@Override
	public Set<String> getCategories() {
		// Created lazily so callers can always add to the returned set; setCategories(null) brings
		// back this lazy creation.
		if (categories == null) {
			categories = new HashSet<String>();
		}
		
		return categories;
	}
	
	public void setRoot(RootDirectory root) {
		this.root = root;
	}
	
	@Override
	public RootDirectory getRoot() {
		return root;
	}

	@Override
	public void setLinksFromFile(File file) {
	}

	@Override
	public File getLinksFromFile() {
		return null;
	}

	@Override
	public Set<ArticleRef> getReferences() {
		return null;
	}

	@Override
	public void addLinkFromArticle(XMLParentArticle article) {
	}

	@Override
	public void setLinkFromArticles(SortedMap<String, XMLParentArticle> linksFrom) {
	}

	@Override
	public SortedMap<String, XMLParentArticle> getLinksFrom() {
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
	
	public void setOutputFile(File file, File frameFile) {
		outputFile = file;
		this.frameFile = frameFile;
	}
	
	@Override
	public void setOutputFile(File file) {
		outputFile = file;
	}
	
	@Override
	public File getOutputFile() {
		// In frame mode the frame file is the output, while getRawHTMLFile still gives the raw
		// HTML output file.
		if (inFrame) {
			return frameFile;
		} else {
			return outputFile;
		}
	}
	
	public File getFrameFile() {
		return frameFile;
	}
	
	public File getRawHTMLFile() {
		return outputFile;
	}

	@Override
	public void addArticleParent(XMLParentArticle article) {
	}

	@Override
	public Map<String, XMLParentArticle> getArticleParents() {
		return null;
	}

	@Override
	public XMLParent getParent() {
		return null;
	}

	@Override
	public List<XMLChapter> getChapters() {
		return null;
	}

	@Override
	public void addChapter(XMLChapter chapter) {
	}

	@Override
	public List<AbstractParagraph> getParagraphs() {
		return null;
	}

	@Override
	public void addParagraph(AbstractParagraph par) {
	}
	
	/**
	 * Ordered by ID first; on equal IDs a null package sorts before any package, and two null
	 * packages compare equal.
	 */
	@Override
	public int compareTo(Article article) {
		if (this.id.equals(article.getID())) {
			if (this.pack == null && article.getPackage() == null) {
				return 0;
			} else if (this.pack == null) {
				return -1;
			} else if (article.getPackage() == null) {
				return 1;
			} else {
				return this.pack.compareTo(article.getPackage());
			}
		}
		
		return this.id.compareTo(article.getID());
	}
}
