package org.garmevio.model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.garmevio.utils.Utilities;

/**
 * This class is an basic XML chapter.
 */
public class XMLChapter extends AbstractXMLParent implements
        ParagraphElementParent, ParagraphElement, TitledElement, JustifiedElement {

    private String title = null;
    private String id = null;
    private String seq = null;
    private int level = 1; // 1 means root-level of an article
    private boolean keepCase = false;
    private boolean isResolved = false;
    private boolean isDuplicate = false;
    private boolean isSearchable = true;
    private Set<String> classes = null;
    private XMLParent parent = null;
    private List<ParagraphElement> elements = new ArrayList<>();
    private char justification = '\u0004';
    private char alignment = '\0';
    
    /**
     * Creates a chapter.
     * 
     * @param parent the parent of the chapter
     * @param title the title of the chapter
     * @param keepCase if the title is case-sensitive 
     */
    public XMLChapter(XMLParent parent, String title, boolean keepCase) {
        this.title = Utilities.getTitle(title, keepCase);
        this.id = Utilities.normalizeString(null, title);
        this.parent = parent;
        this.keepCase = keepCase;
        if (parent != null && parent instanceof XMLChapter) {
            level = ((XMLChapter)parent).getLevel() + 1;
        }
    }
    
    /**
     * Creates a chapter.
     * 
     * @param parent the parent of the chapter
     * @param title the title of the chapter
     * @param id the id of the chapter
     * @param keepCase if the title is case-sensitive 
     */
    public XMLChapter(XMLParent parent, String title, String id, boolean keepCase) {
        this.title = Utilities.getTitle(title, keepCase);
        this.id = Utilities.normalizeString(null, id);
        this.parent = parent;
        this.keepCase = keepCase;
        if (parent != null && parent instanceof XMLChapter) {
            level = ((XMLChapter)parent).getLevel() + 1;
        }
    }
    
    /**
     * Marks that this chapter is searchable or not.
     * 
     * @param isSearchable is this chapter searchable?
     */
    public void setSearchable(boolean isSearchable) {
        this.isSearchable = isSearchable;
    }

    @Override
    public boolean isSearchable() {
        return isSearchable;
    }
    
    /**
     * Marks that this chapter is duplicate or not.
     * 
     * @param isDuplicate is this chapter duplicate?
     */
    public void setDuplicate(boolean isDuplicate) {
        this.isDuplicate = isDuplicate;
    }

    @Override
    public boolean isDuplicate() {
        return isDuplicate;
    }

    @Override
    public void setElements(List<ParagraphElement> elements) {
        this.elements = elements;
    }

    @Override
    public void addElement(ParagraphElement element) {
        elements.add(element);
    }
    
    @Override
    public void addParagraph(AbstractParagraph par) {
        super.addParagraph(par);
        addElement(par);
    }
    
    @Override
    public List<ParagraphElement> getElements() {
        return this.elements;
    }
    
    /**
     * Removes the last element.
     */
    public void removeLastElement() {
        if (elements != null && !elements.isEmpty()) {
            elements.remove(elements.size()-1);
        }
    }
    
    @Override
    public void setTitle(String title) {
        this.title = title;
    }
    
    @Override
    public void setSeq(String seq) {
        this.seq = seq;
    }

    @Override
    public boolean hasSeq() {
        return this.seq != null;
    }
    
    @Override
    public String getSeq() {
        return this.seq;
    }
    
    @Override
    public String getDeclaration() {
        return "chapter";
    }

    @Override
    public void setAlignment(char alignment) {
        this.alignment = alignment;
    }

    @Override
    public char getAlignment() {
        return alignment;
    }
    
    @Override
    public char getJustification() {
        return this.justification;
    }
    
    @Override
    public void setJustification(char justification) {
        this.justification = justification;
    }

    /**
     * Marks that this chapter is case-sensitive or not.
     * 
     * @param keepCase is this chapter case-sensitive?
     */
    public void setKeepCase(boolean keepCase) {
        this.keepCase = keepCase;
    }
    
    @Override
    public boolean isKeepingCase() {
        return keepCase;
    }

    @Override
    public void setResolved() {
        isResolved = true;
    }

    @Override
    public boolean isResolved() {
        return this.isResolved;
    }
    
    @Override
    public XMLParent getParent() {
        return parent;
    }

    @Override
    public void setCustomStyles(Set<String> classes) {
        if (this.classes == null) {
            this.classes = new HashSet<>();
        }
        else {
            this.classes.clear();
        }
        this.classes.addAll(classes);
    }
    
    @Override
    public Set<String> getCustomStyles() {
        return this.classes;
    }

    @Override
    public int getLevel() {
        return level;
    }
    
    @Override
    public void setID(String id) {
        this.id = Utilities.normalizeString(id, true);
    }

    @Override
    public String getID() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }
    
}
