/*
 * Models a disambiguation page that groups the articles sharing one description. Callers first
 * feed it articles through addDisambArticle (and article references through addDisambElement),
 * then call resolve, which turns the collected articles into a paragraph holding an introductory
 * sentence and a list with one linked item per article. The description, ID and case flag are set
 * together by the constructor or setDescription, and the title and header are both built from the
 * localized disambiguation text plus the description. The page has no parent, no package and no ID
 * of its own for hasID.
 */
package org.garmevio.model;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.garmevio.model.globals.Localization;
import org.garmevio.utils.Utilities;

/**
 * This class provides an XML disambiguation article which lists the
 * articles sharing the same description.
 */
public class XMLDisambArticle extends AbstractXMLParentArticle {

    private File inputFile = null;
    private File outputFile = null;
    private File linksFromFile = null;
    private String id = null;
    private String desc = null;
    private boolean keepCase = false;
    /**
     * Holds the suffix of the most recently added article, not the largest one: adding suffixes 3
     * then 1 leaves 1.
     */
    private int maxIndex = 0;
    private final List<Article> articles = new ArrayList<>();
    /**
     * Kept apart from articles; resolve reads only the articles list, never these references.
     */
    private final List<ArticleRef> articleIDs = new ArrayList<>();
    /**
     * Starts with the localized disambiguation category; the set itself is returned by
     * getCategories, so callers share it.
     */
    private final Set<String> categories = new HashSet<>();
    
    /**
     * Creates a disambiguation article.
     * 
     * @param desc the description of the article
     * @param keepCase is this article case-sensitive?
     */
    public XMLDisambArticle(String desc, boolean keepCase) {
        // The title form of desc depends on keepCase, while the ID is normalized from the raw
        // desc.
        this.desc = Utilities.getTitle(desc, keepCase);
        this.id = Utilities.normalizeString(desc);
        categories.add(Localization.getInstance().getName("disambCat"));
    }

    @Override
    public short getArticleType() {
        return 2;
    }

    @Override
    public boolean isDirect() {
        return true;
    }

    @Override
    public String getPackage() {
        return null;
    }

    @Override
    public boolean hasPackage() {
        return false;
    }

    /**
     * Marks that this article is case-sensitive.
     * 
     * @param keepCase is this article case-sensitive?
     */
    public void setKeepCase(boolean keepCase) {
        this.keepCase = keepCase;
    }
    
    @Override
    public boolean isKeepingCase() {
        return this.keepCase;
    }

    /**
     * Returns the suffix of the last added disamb article.
     * 
     * @return the max index
     */
    public int getMaxIndex() {
        return this.maxIndex;
    }

    @Override
    public String getHeader(boolean escaping) {
        // The escaping flag is ignored; the header is always the localized prefix, a space, then
        // the description.
        return Localization.getInstance().getName("disambText") + " " + desc;
    }
    
    @Override
    public boolean hasID() {
        return false;
    }
    
    @Override
    public boolean hasAlternateTitles() {
        return false;
    }

    @Override
    public String getMeta() {
        return this.getHeader();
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
    public void setID(String id) {
        this.id = Utilities.normalizeString(id);
        this.id = id;
    }
    
    @Override
    public void setDescription(String id, String desc, boolean keepCase) {
        this.desc = Utilities.getTitle(desc, keepCase);
        // A null id derives the ID from the description; a given id is stored as passed, without
        // normalizing.
        if (id == null) {
            this.id = Utilities.normalizeString(desc);
        }
        else {
            this.id = id;
        }
        this.keepCase = keepCase;
    }
    
    @Override
    public String getDescription() {
        return desc;
    }

    @Override
    public String getTitle() {
        return Localization.getInstance().getName("disambText") + " " + desc;
    }

    @Override
    public String getID() {
        return id;
    }
    
    @Override
    public String toString() {
        return getDescription();
    }
    
    /**
     * Adds a disamb article's ID.
     * 
     * @param id the ID
     */
    public void addDisambElement(ArticleRef id) {
        this.articleIDs.add(id);
    }
    
    /**
     * Returns the disamb article IDs.
     * 
     * @return the IDs
     */
    public List<ArticleRef> getDisambElements() {
        return this.articleIDs;
    }
    
    /**
     * Adds a disamb article.
     * 
     * @param article the disamb article
     */
    public void addDisambArticle(Article article) {
        this.articles.add(article);
        // Overwritten on each call, so it tracks the order of addition.
        this.maxIndex = article.getSuffix();
    }
    
    /**
     * Returns the disamb articles.
     * 
     * @return the disamb articles
     */
    public List<Article> getDisambArticles() {
        return this.articles;
    }
    
    /**
     * Resolves the disambiguation page.
     */
    public void resolve() {
        // Each call appends another paragraph, so it is meant to run once, after every article has
        // been added.
        Localization localization = Localization.getInstance();
        String presText = desc + " " + localization.getName("disambPres");
        XMLParagraph par = new XMLParagraph();
        // The paragraph is attached before it is filled; the sentence and list added below still
        // show up because the same objects are referenced.
        addParagraph(par);

        XMLSentence pres = new XMLSentence(presText);
        par.addElement(pres);
        XMLList list = new XMLList(true);
        par.addElement(list);
        
        for (Iterator<Article> it = articles.iterator(); it.hasNext();) {
            Article article = it.next();
            // Articles of any other type are skipped, so the list can hold fewer items than
            // getDisambArticles returns.
            if (article instanceof XMLArticle) {
                XMLArticle xmlArticle = (XMLArticle)article;
                XMLListItem item = new XMLListItem();
                list.addElement(item);
                XMLReference ref = new XMLReference(this, xmlArticle.getID(), xmlArticle.getPackage());
                // Binding to the article object links the reference directly instead of leaving it
                // to be resolved by ID and package.
                ref.bind(xmlArticle);
                item.addElement(ref);
                String header = xmlArticle.getHeader();
                // A null header still yields an item, whose text after the link is just ": ".
                if (header == null) {
                    header = "";
                }
                pres = new XMLSentence(": " + header);
                item.addElement(pres);
            }
        }
    }

    @Override
    public XMLParentArticle getArticle() {
        return this;
    }

    @Override
    public Set<String> getCategories() {
        return categories;
    }

    /**
     * A disambiguation page always sits at the top level.
     */
    @Override
    public XMLParent getParent() {
        return null;
    }

}
