package org.garmevio.model;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentSkipListMap;

import org.garmevio.utils.Utilities;
import org.mdiutil.util.ConcurrentHashSet;

/**
 * An article, holding its titles, anchors, notes, includes and other elements.
 */
public class XMLArticle extends AbstractXMLParentArticle implements Comparable<Article> {
     
    private short syntaxType = 0;
    private boolean isTemplate = false;
    /**
     * The package of the article.
     */
    private String pack = null;
    
    private File inputFile = null;
    private String relativePath = null;
    
    private File outputFile = null;
    private File linksFromFile = null;
    
    protected String id = null;
    protected String desc = null;
    
    private final Set<String> titleIDs;
    
    private boolean keepCase = false;
    private boolean notesTwoColumns = false;
    private boolean hasTOC = true;
    
    private Set<String> categories = null;
    
    private final List<XMLSeeAlso> seeAlsoRefs = new ArrayList<>();
    private XMLSeeAlsoHeading seeAlsoHeading = null;
    
    private final Map<String,AnchorElement> anchorElts;
    private final Map<String,XMLAnchor> theAnchors;
    private List<TitledElement> titleEltsList = new ArrayList<>();
    
    private final List<TitleOrIncludeElement> titlesOrIncludeList = new ArrayList<>();
    private boolean titlesResolved = false;
    
    /**
     * The searchable titles of this article, ordered by their normalized ID.
     */
    private final Map<String,TitledElement> searchableTitles;
    private final List<XMLInclude> includes = new ArrayList<>();
    
    private final List<NoteContent> notes = new ArrayList<>();
    private final List<ReviewElement> reviewElements = new ArrayList<>();
    private Map<String, NoteContent> notesByID;
    private final List<XMLInfobox> infoboxes = new ArrayList<>();
    private final Collection<XMLMessageBox> messageBoxes;
    
    private String meta = null;
    
    private boolean hasID = false;
    private boolean hasImageMaps = false;
    private boolean articleNameAlreadyTaken = false;
    
    private int suffix = -1;
    private final List<XMLMap> maps = new ArrayList<>();
    private int countTables = 0;
    
    /**
     * The justification of paragraphs.
     */
    private char justification = '\u0004';
    
    private final Map<String, AlternateTitle> altTitles;
    
    /**
     * Used when the article id can be generated from the description.
     * The created article is not thread safe.
     *
     * @param desc the description.
     * @param keepCase whether to keep the case of the description.
     */
    public XMLArticle(String desc, boolean keepCase) {
        this(desc, keepCase, false);
    }
    
    public XMLArticle(String id, String desc, boolean keepCase) {
        this(id, desc, keepCase, false);
    }
    
    public XMLArticle(String desc, boolean keepCase, boolean isConcurrent) {
        this.desc = Utilities.getTitle(desc, keepCase);
        id = Utilities.normalizeString(this, desc);
        this.keepCase = keepCase;
        if (isConcurrent) {
            anchorElts = new ConcurrentHashMap<>();
            theAnchors = new ConcurrentHashMap<>();
            altTitles = new ConcurrentHashMap<>();
            notesByID = new ConcurrentHashMap<>();
            messageBoxes = new ConcurrentLinkedQueue<>();
            searchableTitles = new ConcurrentSkipListMap<>();
            titleIDs = new ConcurrentHashSet();
        }
        else {
            anchorElts = new HashMap<>();
            theAnchors = new HashMap<>();
            altTitles = new HashMap<>();
            notesByID = new HashMap<>();
            messageBoxes = new ArrayList<>();
            searchableTitles = new TreeMap<>();
            titleIDs = new HashSet<>();
        }
    }
    
    public XMLArticle(String id, String desc, boolean keepCase, boolean isConcurrent) {
        this.desc = Utilities.getTitle(desc, keepCase);
        if (id == null) {
            this.id = Utilities.normalizeString(this, desc);
        }
        else {
            this.id = id;
            hasID = true;
        }
        this.keepCase = keepCase;
        if (isConcurrent) {
            anchorElts = new ConcurrentHashMap<>();
            theAnchors = new ConcurrentHashMap<>();
            altTitles = new ConcurrentHashMap<>();
            notesByID = new ConcurrentHashMap<>();
            searchableTitles = new ConcurrentSkipListMap<>();
            messageBoxes = new ConcurrentLinkedQueue<>();
            titleIDs = new ConcurrentHashSet();
        }
        else {
            anchorElts = new HashMap<>();
            theAnchors = new HashMap<>();
            altTitles = new HashMap<>();
            notesByID = new HashMap<>();
            searchableTitles = new TreeMap<>();
            messageBoxes = new ArrayList<>();
            titleIDs = new HashSet<>();
        }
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
        return 1;
    }
    
    @Override
    public boolean isXMLArticle() {
        return true;
    }
    
    @Override
    public int getSuffix() {
        return suffix;
    }
    
    @Override
    public void setSuffix(int suffix) {
        this.suffix = suffix;
    }
    
    @Override
    public void setID(String id) {
        this.id = Utilities.normalizeString(this, id);
        this.id = id;
        hasID = true;
    }
    
    @Override
    public void setDescription(String id, String desc, boolean keepCase) {
        this.desc = Utilities.getTitle(desc, keepCase);
        if (id == null) {
            this.id = Utilities.normalizeString(this, desc);
        }
        else {
            this.id = id;
            hasID = true;
        }
        this.keepCase = keepCase;
    }
    
    public void setSyntaxType(short syntaxType) {
        this.syntaxType = syntaxType;
    }
    
    public short getSyntaxType() {
        return syntaxType;
    }
    
    public void setNotesTwoColumns(boolean notesTwoColumns) {
        this.notesTwoColumns = notesTwoColumns;
    }
    
    /**
     *
     * @return whether notes must be displayed on two columns.
     */
    @Override
    public boolean isNotesTwoColumns() {
        return notesTwoColumns;
    }
    
    @Override
    public void setPackage(String pack) {
        this.pack = pack;
    }
    
    /**
     *
     * @return the number of sortable Tables contained in this article.
     */
    @Override
    public int countSortableTables() {
        return countTables;
    }
    
    @Override
    public void incrementSortableTables(int inc) {
        countTables += inc;
    }
    
    @Override
    public String getPackage() {
        return pack;
    }
    
    @Override
    public boolean hasPackage() {
        return pack != null;
    }
    
    public void setKeepCase(boolean keepCase) {
        this.keepCase = keepCase;
    }
    
    @Override
    public boolean isKeepingCase() {
        return keepCase;
    }
    
    public void setTOC(boolean hasTOC) {
        this.hasTOC = hasTOC;
    }
    
    @Override
    public boolean hasTOC() {
        return hasTOC;
    }
    
    @Override
    public String getHeader(boolean escaping) {
        if (meta != null) {
            return meta;
        }
        else if (!paragraphs.isEmpty()) {
            String text = Utilities.getText(paragraphs.get(0), escaping).trim();
            return text.isEmpty() ? null : text;
        }
        return null;
    }
    
    @Override
    public String getHeader() {
        if (meta != null) {
            return meta;
        }
        else if (!paragraphs.isEmpty()) {
            String text = Utilities.getText(paragraphs.get(0)).trim();
            return text.isEmpty() ? null : text;
        }
        return null;
    }
    
    @Override
    public boolean hasID() {
        return hasID;
    }
    
    /**Adds an alternate title, unless it normalizes to the ID of this article.
     */
    @Override
    public boolean addAlternateTitle(String title, boolean keepCase, boolean inDictionnary) {
        String _title = Utilities.getTitle(title, keepCase);
        String _desc = Utilities.normalizeString(this, _title);
        if (!_desc.equals(id)) {
            altTitles.put(_desc, new AlternateTitle(_title, keepCase, inDictionnary));
            return true;
        }
        return false;
    }
    
    @Override
    public Set<String> getAlternateTitles() {
        return altTitles.keySet();
    }
    
    @Override
    public Map<String, AlternateTitle> getAlternateTitlesMap() {
        return altTitles;
    }
    
    public void setMeta(String meta) {
        this.meta = meta;
    }
    
    /**
     *
     * @return the meta string.
     */
    @Override
    public String getMeta() {
        return meta;
    }
    
    public void setTemplate(boolean isTemplate) {
        this.isTemplate = isTemplate;
    }
    
    @Override
    public boolean isTemplate() {
        return isTemplate;
    }
    
    /**
     * For an article always false.
     * @return 
     */
    @Override
    public boolean isIndex() {
        return false;
    }
    
    /**
     * For an article always null.
     * @return 
     */
    @Override
    public XMLParent getParent() {
        return null;
    }
    
    @Override
    public void setInputFile(File file) {
        inputFile = file;
    }
    
    public void setRelativePath(String path) {
        relativePath = path;
    }
    
    @Override
    public String getRelativePath() {
        return relativePath;
    }
    
    @Override
    public File getInputFile() {
        return inputFile;
    }
    
    @Override
    public void setOutputFile(File file) {
        outputFile = file;
    }
    
    @Override
    public File getOutputFile() {
        return outputFile;
    }
    
    @Override
    public void setLinksFromFile(File file) {
        linksFromFile = file;
    }
    
    @Override
    public File getLinksFromFile() {
        return linksFromFile;
    }
    
    @Override
    public String getDescription() {
        return desc;
    }
    
    @Override
    public String getID() {
        return id;
    }
    
    public ArticleRef getArticleRef() {
        if (pack == null) {
            return new ArticleRef(id);
        }
        else {
            return new ArticleRef(id, pack);
        }
    }
    
    public void setCategories(Set<String> categories) {
        this.categories = categories;
    }
    
    public void addCategory(String category) {
        if (categories == null) {
            categories = new HashSet<>();
        }
        categories.add(category);
    }
    
    @Override
    public Set<String> getCategories() {
        return categories;
    }
    
    public void addSeeAlsoReference(XMLSeeAlso ref) {
        seeAlsoRefs.add(ref);
    }
    
    public void setSeeAlsoHeading(XMLSeeAlsoHeading seeAlsoHeading) {
        this.seeAlsoHeading = seeAlsoHeading;
    }
    
    @Override
    public List<XMLSeeAlso> getSeeAlso() {
        return seeAlsoRefs;
    }
    
    @Override
    public XMLSeeAlsoHeading getSeeAlsoHeading() {
        return seeAlsoHeading;
    }
    
    public void setJustification(char justification) {
        this.justification = justification;
    }
    
    public char getJustification() {
        return justification;
    }
    
    public void addComment(XMLComment comment) {
        reviewElements.add(comment);
    }
    
    public void addTodo(TodoElement todo) {
        reviewElements.add(todo);
    }
    
    public void addNote(NoteContent note) {
        notes.add(note);
        note.setIndex(notes.size());
        if (note.getID() != null) {
            notesByID.put(note.getID(), note);
        }
    }
    
    public boolean hasNote(String id) {
        return notesByID.containsKey(id);
    }
    
    public NoteContent getNote(String id) {
        return notesByID.get(id);
    }
    
    public Map<String,NoteContent> getNotesByID() {
        return notesByID;
    }
    
    @Override
    public List<NoteContent> getNotes() {
        return notes;
    }
    
    @Override
    public List<ReviewElement> getReviewElements() {
        return reviewElements;
    }
    
    /**
     *
     * @return true whether the article contains comments / todos.
     */
    public boolean hasReviewElements() {
        return !reviewElements.isEmpty();
    }
    
    public void addMessageBox(XMLMessageBox messageBox) {
        messageBoxes.add(messageBox);
    }
    
    @Override
    public Collection<XMLMessageBox> getMessageBoxes() {
        return messageBoxes;
    }
    
    /**
     *
     * @return true whether the article contains {@code <message>} tags.
     */
    @Override
    public boolean hasMessageBoxes() {
        return !messageBoxes.isEmpty();
    }
    
    public void addInfobox(XMLInfobox infobox) {
        infoboxes.add(infobox);
    }
    
    @Override
    public List<XMLInfobox> getInfoboxes() {
        return infoboxes;
    }
    
    /**
     *
     * @return whether the article contains {@code <infobox>} tags.
     */
    @Override
    public boolean hasInfoboxes() {
        return !infoboxes.isEmpty();
    }
    
    public void addInclude(XMLInclude include) {
        includes.add(include);
        titlesOrIncludeList.add(include);
    }
    
    @Override
    public List<XMLInclude> getIncludes() {
        return includes;
    }
    
    /**
     *
     * @return true whether the article contains includes.
     */
    @Override
    public boolean hasIncludes() {
        return !includes.isEmpty();
    }
    
    @Override
    public void addChapter(XMLChapter chapter) {
        String idS = chapter.getID();
        idS = Utilities.normalizeString(this, idS);
        anchorElts.put(idS, chapter);
        titlesOrIncludeList.add(chapter);
    }
    
    public int countTitles() {
        return titleEltsList.size();
    }
    
    @Override
    public boolean isDirect() {
        return true;
    }
    
    @Override
    public XMLArticle getArticle() {
        return this;
    }
    
    @Override
    public Map<String,TitledElement> getSearchableTitles() {
        return searchableTitles;
    }
    
    @Override
    public boolean hasSearchableTitles() {
        return !searchableTitles.isEmpty();
    }
    
    /**
     *
     * @return true whether the article contains anchors.
     */
    @Override
    public boolean hasAnchors() {
        return !theAnchors.isEmpty();
    }
    
    public void addMap(XMLMap map) {
        maps.add(map);
    }
    
    @Override
    public List<XMLMap> getMaps() {
        return maps;
    }
    
    /**
     *
     * @return whether this article has maps.
     */
    @Override
    public boolean hasMaps() {
        return !maps.isEmpty();
    }
    
    /**
     * <img ismap>
     * @return 
     */
    @Override
    public boolean hasImageMaps() {
        return hasImageMaps;
    }
    
    public void setHasImageMaps(boolean hasImageMaps) {
        this.hasImageMaps = hasImageMaps;
    }
    
    /**
     * Registers a title as an anchor and in the list of titles and includes.
     *
     * @param title the candidate title.
     * @param allowIdenticalTitles true if identical title IDs are allowed.
     */
    public void addTitle(TitledElement title, boolean allowIdenticalTitles) {
        if (!allowIdenticalTitles) {
            checkTitleAvailability(title);
        } else {
            title.setResolved();
        }
        String idS = title.getID();
        anchorElts.put(idS, title);
        titlesOrIncludeList.add(title);
    }
    
    /**
     *
     * @param title the candidate title.
     * @param allowIdenticalTitles true if identical title IDs are allowed.
     */
    public void addResolvedTitle(XMLTitle title, boolean allowIdenticalTitles) {
        addTitle(title, title.isSearchable(), allowIdenticalTitles);
    }
    
    /**
     *
     * @param title the candidate chapter.
     * @param allowIdenticalTitles true if identical title IDs are allowed.
     */
    public void addResolvedChapter(XMLChapter title, boolean allowIdenticalTitles) {
        addChapter(title, true, allowIdenticalTitles);
    }
    
    /**
     * Disambiguates the title ID by appending an index if it is already used.
     * 
     * @param title the title to disambiguate.
     */
    private void checkTitleAvailability(TitledElement title) {
        if (title.isResolved()) {
            return;
        }
        String theTitleID = title.getID();
        String root = theTitleID;
        if (titleIDs.contains(theTitleID)) {
            int index = 1;
            while (true) {
                theTitleID = root + " " + index;
                if (!titleIDs.contains(theTitleID)) {
                    title.setID(theTitleID);
                    break;
                }
                ++index;
            }
        }
        title.setResolved();
        titleIDs.add(theTitleID);
    }
    
    /**
     *
     * @param title the candidate title.
     * @param includeInSearch true if the title can be added to the searchable titles.
     * @param allowIdenticalTitles true if identical title IDs are allowed.
     */
    public void addTitle(XMLTitle title, boolean includeInSearch, boolean allowIdenticalTitles) {
        if (!allowIdenticalTitles) {
            checkTitleAvailability(title);
        } else {
            title.setResolved();
        }
        String idS = title.getID();
        anchorElts.put(idS, title);
        idS = Utilities.normalizeString(this, idS);
        titleEltsList.add(title);
        if (includeInSearch && !searchableTitles.containsKey(idS) && !title.isDuplicate())
            searchableTitles.put(idS, title);
    }
    
    /**
     *
     * @param chapter the candidate chapter.
     * @param includeInSearch true if the chapter can be added to the searchable titles.
     * @param allowIdenticalTitles true if identical title IDs are allowed.
     */
    public void addChapter(XMLChapter chapter, boolean includeInSearch, boolean allowIdenticalTitles) {
        if (!allowIdenticalTitles) {
            checkTitleAvailability(chapter);
        } else {
            chapter.setResolved();
        }
        String idS = chapter.getID();
        anchorElts.put(idS, chapter);
        idS = Utilities.normalizeString(this, idS);
        titleEltsList.add(chapter);
        if (includeInSearch && !searchableTitles.containsKey(idS) && !chapter.isDuplicate())
            searchableTitles.put(idS, chapter);
    }
    
    /**
     *
     * @return true whether the article contains titles or chapters.
     */
    public boolean hasTitles() {
        return !titleEltsList.isEmpty();
    }
    
    /**
     *
     * @param anchor the anchor to add.
     */
    public void addAnchor(AnchorElement anchor) {
        String idS = anchor.getID();
        anchorElts.put(idS, anchor);
        if (anchor instanceof XMLAnchor)
            theAnchors.put(idS, (XMLAnchor)anchor);
    }
    
    /**
     *
     * @param id the ID to read.
     * @return true, whether the article contains an anchor (title, chapter
     * or anchor), whose the ID is {@code id}.
     */
    public boolean hasAnchorElement(String id) {
        return anchorElts.containsKey(id);
    }
    
    public void setTitledElementsList(List<TitledElement> titledEltsList) {
        this.titleEltsList = titledEltsList;
    }
    
    @Override
    public List<TitledElement> getTitledElementsList() {
        return titleEltsList;
    }
    
    public boolean isTitlesResolved() {
        return this.titlesResolved;
    }
    
    public void resolveTitles() {
        titlesResolved = true;
    }
    
    public List<TitleOrIncludeElement> getTitlesOrIncludes() {
        return titlesOrIncludeList;
    }
    
    @Override
    public boolean hasTitledElementsList() {
        return !titleEltsList.isEmpty();
    }
    
    @Override
    public Map<String,AnchorElement> getAnchorElements() {
        return anchorElts;
    }
    
    @Override
    public Map<String,XMLAnchor> getAnchors() {
        return theAnchors;
    }
    
    /**
     * Search an anchor by its ID; if not found, search in the included articles.
     *
     * @param id the anchor ID.
     * @return the anchor by its ID.
     */
    @Override
    public AnchorElement getAnchor(String id) {
        if (anchorElts.containsKey(id)) {
            return anchorElts.get(id);
        }
        else if (includes.isEmpty()) {
            return null;
        }
        for (XMLInclude include: includes) {
            XMLParentArticle included = include.getReferencedArticle();
            if (included == null) {
                continue;
            }
            if (included.hasAnchor(id)) {
                return included.getAnchor(id);
            }
        }
        return null;
    }
    
    /**
     * Search an anchor by its ID; if not found, search in the included articles.
     *
     * @param id the anchor ID.
     * @return {@code true} if the anchor is found (included).
     */
    @Override
    public boolean hasAnchor(String id) {
        boolean hasAnchor = anchorElts.containsKey(id);
        if (!hasAnchor) {
            if (includes.isEmpty()) {
                return false;
            }
            for (XMLInclude include: includes) {
                XMLParentArticle included = include.getReferencedArticle();
                if (included == null) {
                    continue;
                }
                if (included.hasAnchor(id)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
    
    @Override
    public String toString() {
        return getDescription();
    }
    
    /**
     *
     * @return a hash code from pack and id.
     */
    @Override
    public int hashCode() {
        int hash = 3;
        hash = 23 * hash + Objects.hashCode(this.pack);
        hash = 23 * hash + Objects.hashCode(this.id);
        return hash;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final XMLArticle other = (XMLArticle) obj;
        if (!other.id.equals(id)) {
            return false;
        }
        if (pack == null && other.pack == null) {
            return true;
        }
        else if (pack == null) {
            return false;
        }
        else if (other.pack == null) {
            return false;
        }

        return this.pack.equals(other.pack);
    }
    
    @Override
    public int compareTo(Article article) {
        if (id.equals(article.getID())) {
            if (pack == null && article.getPackage() == null) {
                return 0;
            }
            else if (pack == null) {
                return -1;
            }
            else if (article.getPackage() == null) {
                return 1;
            }
            return (pack.compareTo(article.getPackage()));
        }

        return (id.compareTo(article.getID()));  
    }
    
    
}
