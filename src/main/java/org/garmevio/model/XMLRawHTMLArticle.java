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
 * This class is used when a raw-html article is made. Title elements are stored
 * as searchable titles.
 * <br/><br/>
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
    private boolean articleNameAlreadyTaken = false;
    private boolean removeH1Titles = false;
    private String pack = null;
    /**
     * Eventual header meta.
     */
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
     * With isConcurrent the title maps are thread-safe; searchable titles stay sorted by ID either
     * way, through TreeMap or ConcurrentSkipListMap.
     */
    public XMLRawHTMLArticle(String id, String desc, boolean keepCase, boolean isConcurrent) {
        if (isConcurrent) {
            altTitles = new ConcurrentHashMap<>();
            searchableTitles = new ConcurrentSkipListMap<>();
        } else {
            altTitles = new HashMap<>();
            searchableTitles = new TreeMap<>();
        }
        // Must run after the maps are created, since setDescription is final and may be called
        // from the constructor without touching uninitialised state.
        setDescription(id, desc, keepCase);
    }

    @Override
    public void setArticleNameAlreadyTaken(boolean articleNameAlreadyTaken) {
        this.articleNameAlreadyTaken = articleNameAlreadyTaken;
    }

    @Override
    public boolean articleNameAlreadyTaken() {
        return articleNameAlreadyTaken;
    }

    @Override
    public short getArticleType() {
        // Fixed article type code for raw HTML articles.
        return 5;
    }

    /**
     * Sets the Jsoup {@link org.jsoup.nodes.Document} of this raw HTML article
     * that is used to create the current XMLRawHTMLArticle object.
     *
     * @param doc the Jsoup {@link org.jsoup.nodes.Document} of this raw HTML
     * article.
     */
    public void setDocument(Document doc) {
        this.doc = doc;
    }

    /**
     * Gets the Jsoup {@link org.jsoup.nodes.Document} of this raw HTML article.
     *
     * @return the Jsoup {@link org.jsoup.nodes.Document} of this raw HTML
     * article.
     */
    public Document getDocument() {
        return doc;
    }

    /**
     * Tells if this article element is valid.
     *
     * @return <code>true</code> if this element is valid, <code>false</code>
     * otherwise.
     */
    @Override
    public boolean isValid() {
        // Validity depends only on the parsed Jsoup document having been set.
        return doc != null;
    }

    /**
     * Tells if this XMLRawHTMLArticle is a direct article.
     *
     * @return <code>true</code> because the article is direct.
     */
    @Override
    public boolean isDirect() {
        return true;
    }

    /**
     * Tells if this article is originally a raw HTML article.
     *
     * @return <code>true</code> because this article comes from a raw HTML
     * article.
     */
    @Override
    public boolean isRawHTMLArticle() {
        return true;
    }

    /**
     * Return the description ID.
     *
     * @return the description ID.
     */
    @Override
    public String getID() {
        return id;
    }

    /**
     * Tells if this article is created with an ID or automatically generated
     * from the description.
     *
     * @return <code>true</code> if this article is created with an ID,
     * <code>false</code> otherwise.
     */
    @Override
    public boolean hasID() {
        return hasID;
    }

    /**
     * Sets if this article is in a frame or not.
     *
     * @param inFrame <code>true</code> if it is in a frame, <code>false</code>
     * otherwise.
     */
    public void setInFrame(boolean inFrame) {
        this.inFrame = inFrame;
    }

    /**
     * Tells if this article is implemented in a frame or not.
     *
     * @return <code>true</code> if it is implemented in a frame,
     * <code>false</code> otherwise.
     */
    public boolean isInFrame() {
        return inFrame;
    }

    /**
     * Sets if the nav must be removed or not.
     *
     * @param removeNav <code>true</code> if the nav must be removed,
     * <code>false</code> otherwise.
     */
    public void removeNav(boolean removeNav) {
        this.removeNav = removeNav;
    }

    /**
     * Tells if the nav must be removed or not.
     *
     * @return <code>true</code> if the nav must be removed, <code>false</code>
     * otherwise.
     */
    public boolean isRemovingNav() {
        return removeNav;
    }

    public void removeH1Titles(boolean removeH1Titles) {
        this.removeH1Titles = removeH1Titles;
    }

    public boolean isRemovingH1Titles() {
        return removeH1Titles;
    }

    /**
     * Returns the case setting of the article description.
     *
     * @return <code>true</code> if the case of the description is kept,
     * <code>false</code> otherwise.
     */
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
    public boolean hasPackage() {
        return pack != null;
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
     * Adds a searchable title.
     *
     * @param title the title to add as searchable title.
     */
    public void addTitle(XMLTitle title) {
        // The title is marked resolved even when it is not stored below.
        title.setResolved();
        String idS = title.getID();
        // The first title registered under an ID wins; later titles with the same ID, and titles
        // flagged as duplicates, are ignored.
        if (!searchableTitles.containsKey(idS)) {
            if (!title.isDuplicate()) {
                searchableTitles.put(idS, title);
            }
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
        // The normalized value is immediately overwritten, so the stored ID is the raw argument as
        // given.
        this.id = Utilities.normalizeString(id);
        this.id = id;
        hasID = true;
    }

    /**
     * Sets the description of the XMLRawHTMLArticle class object.
     *
     * @param id the ID of the article.
     * @param desc the description of the element.
     * @param keepCase the case of the description.
     */
    @Override
    public final void setDescription(String id, String desc, boolean keepCase) {
        // The description is stored through getTitle, while a derived ID comes from the raw
        // description, not the processed title.
        this.desc = Utilities.getTitle(desc, keepCase);
        if (id == null) {
            // without an explicit ID, the ID is derived from the description
            this.id = Utilities.normalizeString(desc);
        } else {
            this.id = id;
            hasID = true;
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
        // An alternate title whose normalized form equals the article ID is rejected and reported
        // with false; otherwise it replaces any entry with the same normalized key.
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

    /**
     * Returns the <code>&lt;meta&gt;</code> header set in this article.
     *
     * @return the <code>&lt;meta&gt;</code> header set in this class object.
     */
    @Override
    public String getMeta() {
        return meta;
    }

    /**
     * Sets the categories to which this article belongs.
     *
     * @param categories set of categories.
     */
    public void setCategories(Set<String> categories) {
        this.categories = categories;
    }

    @Override
    public Set<String> getCategories() {
        // Created lazily so callers never receive null; the returned set is the live field and may
        // be modified.
        if (categories == null) {
            categories = new HashSet<>();
        }
        return categories;
    }

    /**
     * Sets the RootDirectory class object that homes this article.
     *
     * @param root the RootDirectory class object that homes this article.
     */
    @Override
    public void setRoot(RootDirectory root) {
        this.root = root;
    }

    /**
     * Gets the RootDirectory class object that homes this article.
     *
     * @return the RootDirectory class object that homes this article.
     */
    @Override
    public RootDirectory getRoot() {
        return root;
    }

    /**
     * Raw HTML articles keep no link or reference bookkeeping, so these members do nothing or
     * return null; callers must handle the nulls.
     */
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

    /**
     * Adds a link from article object. Does nothing for a raw HTML article.
     *
     * @param article an article that references this current object at any
     * place.
     */
    @Override
    public void addLinkFromArticle(XMLParentArticle article) {

    }

    /**
     * Sets the map of linked articles of this object. Does nothing for a raw
     * HTML article.
     *
     * @param linksFrom the map of linked articles of this object.
     */
    @Override
    public void setLinkFromArticles(SortedMap<String, XMLParentArticle> linksFrom) {
    }

    /**
     * Returns the map of linked articles from this object.
     *
     * @return null for a raw HTML article.
     */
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
        this.outputFile = file;
    }

    @Override
    public File getOutputFile() {
        // In a frame the frame file is the output; getRawHTMLFile still gives the plain output
        // file.
        if (inFrame) {
            return frameFile;
        }
        return outputFile;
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

    /**
     * Returns null because raw HTML article has no parent.
     *
     * @return null
     */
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
     * Compares this raw HTML article with the specified article for order.
     * Raw HTML articles are sorted using their <code>id</code> attribute, then
     * their package.
     *
     * @param article the object to be compared.
     * @return a negative integer, zero, or a positive integer as this object is
     * less than, equal to, or greater than the specified object.
     */
    @Override
    public int compareTo(Article article) {
        // Orders by ID, then by package, with a null package sorting before any non-null one; two
        // null packages compare equal. Requires a non-null ID on both sides.
        if (id.equals(article.getID())) {
            if (pack == null && article.getPackage() == null) {
                return 0;
            }
            if (pack == null) {
                return -1;
            }
            if (article.getPackage() == null) {
                return 1;
            }
            return pack.compareTo(article.getPackage());
        }
        return id.compareTo(article.getID());
    }
}
