package org.garmevio.model;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

import org.garmevio.utils.Utilities;
import org.mdiutil.util.ConcurrentHashSet;

/**
 * An article, holding its titles, anchors, notes, includes and other elements.
 */
public class XMLArticle extends AbstractXMLParentArticle implements Comparable<Article> {

    // ATTRIBUTES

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
    private final List<XMLSeeAlso> seeAlsoRefs = new ArrayList<XMLSeeAlso>();
    private XMLSeeAlsoHeading seeAlsoHeading = null;
    private final Map<String,AnchorElement> anchorElts;
    private final Map<String,XMLAnchor> theAnchors;
    private List<TitledElement> titleEltsList = new ArrayList<TitledElement>();
    private final List<TitleOrIncludeElement> titlesOrIncludeList = new ArrayList<TitleOrIncludeElement>();
    private boolean titlesResolved = false;
    /**
     * The searchable titles of this article, ordered by their normalized ID.
     */
    private final Map<String,TitledElement> searchableTitles;
    private final List<XMLInclude> includes = new ArrayList<XMLInclude>();
    private final List<NoteContent> notes = new ArrayList<NoteContent>();
    private final List<ReviewElement> reviewElements = new ArrayList<ReviewElement>();
    private Map<String,NoteContent> notesByID;
    private final List<XMLInfobox> infoboxes = new ArrayList<XMLInfobox>();
    private String meta = null;
    private boolean hasID = false;
    private boolean hasImageMaps = false;
    private int suffix = -1;
    private final List<XMLMap> maps = new ArrayList<XMLMap>();
    private int countTables = 0;
    /**
     * The justification of paragraphs.
     */
    private char justification = '\u0004';
    private final Map<String,AlternateTitle> altTitles;

    // CONSTRUCTORS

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
        this.id = Utilities.normalizeString(desc);
        this.keepCase = keepCase;
        if (isConcurrent) {
            anchorElts = new ConcurrentHashMap<String, AnchorElement>();
            theAnchors = new ConcurrentHashMap<String, XMLAnchor>();
            altTitles = new ConcurrentHashMap<String, AlternateTitle>();
            notesByID = new ConcurrentHashMap<String, NoteContent>();
            searchableTitles = new ConcurrentSkipListMap<String, TitledElement>();
            titleIDs = new ConcurrentHashSet();
        } else {
            anchorElts = new HashMap<String, AnchorElement>();
            theAnchors = new HashMap<String, XMLAnchor>();
            altTitles = new HashMap<String, AlternateTitle>();
            notesByID = new HashMap<String, NoteContent>();
            searchableTitles = new TreeMap<String, TitledElement>();
            titleIDs = new HashSet<String>();
        }
    }

    public XMLArticle(String id, String desc, boolean keepCase, boolean isConcurrent) {
        this.desc = Utilities.getTitle(desc, keepCase);
        if (id == null) {
            this.id = Utilities.normalizeString(desc);
        } else {
            this.id = id;
            hasID = true;
        }
        this.keepCase = keepCase;
        if (isConcurrent) {
            anchorElts = new ConcurrentHashMap<String, AnchorElement>();
            theAnchors = new ConcurrentHashMap<String, XMLAnchor>();
            altTitles = new ConcurrentHashMap<String, AlternateTitle>();
            notesByID = new ConcurrentHashMap<String, NoteContent>();
            searchableTitles = new ConcurrentSkipListMap<String, TitledElement>();
            titleIDs = new ConcurrentHashSet();
        } else {
            anchorElts = new HashMap<String, AnchorElement>();
            theAnchors = new HashMap<String, XMLAnchor>();
            altTitles = new HashMap<String, AlternateTitle>();
            notesByID = new HashMap<String, NoteContent>();
            searchableTitles = new TreeMap<String, TitledElement>();
            titleIDs = new HashSet<String>();
        }
    }

    // CODE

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
        this.id = Utilities.normalizeString(id);
        this.id = id;
        hasID = true;
    }

    @Override
    public void setDescription(String id, String desc, boolean keepCase) {
        this.desc = Utilities.getTitle(desc, keepCase);
        if (id == null) {
            this.id = Utilities.normalizeString(desc);
        } else {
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

    @Override
    public boolean isNotesTwoColumns() {
        return notesTwoColumns;
    }

    public void setPackage(String pack) {
        this.pack = pack;
    }

    @Override
    public int countSortableTables() {
        return countTables;
    }

    public void incrementSortableTables(int inc) {
        countTables += inc;
    }

    @Override
    public String getPackage() {
        return pack;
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
        if (!paragraphs.isEmpty()) {
            String text = Utilities.getText(paragraphs.get(0), escaping).trim();
            if (text.isEmpty()) {
                return null;
            } else {
                return text;
            }
        }
        return null;
    }

    @Override
    public String getHeader() {
        if (meta != null) {
            return meta;
        }
        if (!paragraphs.isEmpty()) {
            String text = Utilities.getText(paragraphs.get(0)).trim();
            if (text.isEmpty()) {
                return null;
            } else {
                return text;
            }
        }
        return null;
    }

    @Override
    public boolean hasID() {
        return hasID;
    }

    @Override
    public boolean addAlternateTitle(String title, boolean keepCase, boolean inDictionnary) {
        String _title = Utilities.getTitle(title, keepCase), _desc = Utilities.normalizeString(_title);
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

    @Override
    public boolean isIndex() {
        return false;
    }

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
        } else {
            return new ArticleRef(id, pack);
        }
    }

    public void setCategories(Set<String> categories) {
        this.categories = categories;
    }

    public void addCategory(String category) {
        if (categories == null) {
            categories = new HashSet<String>();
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

    public boolean hasReviewElements() {
        return !reviewElements.isEmpty();
    }

    public void addInfobox(XMLInfobox infobox) {
        infoboxes.add(infobox);
    }

    @Override
    public List<XMLInfobox> getInfoboxes() {
        return infoboxes;
    }

    @Override
    public boolean hasInfoboxes() {
        return !infoboxes.isEmpty();
    }

    public void addInclude(XMLInclude include) {
        includes.add(include);
        titlesOrIncludeList.add(include);
    }

    public List<XMLInclude> getIncludes() {
        return includes;
    }

    public boolean hasIncludes() {
        return !includes.isEmpty();
    }

    @Override
    public void addChapter(XMLChapter chapter) {
        String idS = chapter.getID();
        idS = Utilities.normalizeString(idS);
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

    @Override
    public boolean hasMaps() {
        return !maps.isEmpty();
    }

    @Override
    public boolean hasImageMaps() {
        return hasImageMaps;
    }

    public void setHasImageMaps(boolean hasImageMaps) {
        this.hasImageMaps = hasImageMaps;
    }

    /**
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
     * @param chapter the candidate chapter.
     * @param allowIdenticalTitles true if identical title IDs are allowed.
     */
    public void addResolvedChapter(XMLChapter chapter, boolean allowIdenticalTitles) {
        addChapter(chapter, true, allowIdenticalTitles);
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
            while (titleIDs.contains(theTitleID = (root+" "+index))) {
                index++;
            }
            title.setID(theTitleID);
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
        idS = Utilities.normalizeString(idS);
        titleEltsList.add(title);
        if (includeInSearch && !searchableTitles.containsKey(idS) && !title.isDuplicate()) {
            searchableTitles.put(idS, title);
        }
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
        idS = Utilities.normalizeString(idS);
        titleEltsList.add(chapter);
        if (includeInSearch && !searchableTitles.containsKey(idS) && !chapter.isDuplicate()) {
            searchableTitles.put(idS, chapter);
        }
    }

    /**
     *
     * @return whether this article has titles.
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
        if (anchor instanceof XMLAnchor) {
            theAnchors.put(idS, (XMLAnchor) anchor);
        }
    }

    /**
     * @param id the ID to read.
     * @return whether this article has anchor with ID.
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
        return titlesResolved;
    }

    public void resolveTitles() {
        this.titlesResolved = true;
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
     * Looks the anchor up in this article, then in the included articles.
     *
     * @param id the anchor ID.
     */
    @Override
    public AnchorElement getAnchor(String id) {
        if (anchorElts.containsKey(id)) {
            return anchorElts.get(id);
        } else {
            if (includes.isEmpty()) {
                return null;
            } else {
                for(XMLInclude include:includes) {
                    XMLParentArticle included = include.getArticle();
                    if (included.hasAnchor(id)) {
                        return included.getAnchor(id);
                    }
                }
                return null;
            }
        }
    }

    /**
     * Returns true if this article or one of its included articles has an anchor with the given ID.
     *
     * @param id the anchor ID.
     * @return true if the anchor is found.
     */
    @Override
    public boolean hasAnchor(String id) {
        boolean hasAnchor;
        if (!(hasAnchor = anchorElts.containsKey(id))) {
            if (includes.isEmpty()) {
                return false;
            } else {
                for(XMLInclude include:includes) {
                    XMLParentArticle included = include.getArticle();
                    if (included == null) {
                        return false;
                    }
                    if (included.hasAnchor(id)) {
                        return true;
                    }
                }
                return false;
            }
        }
        return hasAnchor;
    }

    @Override
    public String toString() {
        return getDescription();
    }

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
        if (!other.id.equals(this.id)) {
            return false;
        } else {
            if (pack == null && other.pack == null) {
                return true;
            }
            if (pack == null) {
                return false;
            }
            if (other.pack == null) {
                return false;
            }
            return (pack.equals(other.pack));
        }
    }

    @Override
    public int compareTo(Article article) {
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
        } else {
            return id.compareTo(article.getID());
        }
    }

}
