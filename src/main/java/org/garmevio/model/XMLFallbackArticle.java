package org.garmevio.model;

import java.io.File;
import java.util.Set;

import org.garmevio.model.globals.Localization;

/**
 * This class provides a fallback XML article.
 */
public class XMLFallbackArticle extends AbstractXMLParentArticle implements FallbackArticleType {

    // '\0' = invalid, any other value = not included
    private final char type;
    private File inputFile = null;
    private File outputFile = null;
    private String title = null;
    private String pack = null;
    
    /**
     * Creates a fallback article.
     * 
     * @param type the type of the article, invalid or not included
     * @param title the title of the article
     */
    public XMLFallbackArticle(char type, String title) {
        this.type = type;
        this.title = title;
    }

    /**
     * Creates a fallback article.
     * 
     * @param type the type of the article, invalid or not included
     */
    public XMLFallbackArticle(char type) {
        this.type = type;
        this.title = Localization.getInstance().getName("fallback");
    }

    @Override
    public short getArticleType() {
        // -1 marks a fallback article; a disambiguation article returns 2.
        return -1;
    }
    
    /**
     * Returns the type of the article, invalid or not included.
     * 
     * @return the type
     */
    public char getType() {
        return this.type;
    }
    
    @Override
    public boolean isFallback() {
        return true;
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
        return this.pack != null;
    }

    @Override
    public XMLParentArticle getArticle() {
        return this;
    }

    @Override
    public String getHeader(boolean escaping) {
        return title;
    }
 
    @Override
    public boolean isKeepingCase() {
        // A fallback article is never case-sensitive.
        return false;
    }

    @Override
    public void setDescription(String id, String desc, boolean keepCase) {
        // Only the description is kept, the ID is ignored.
        this.title = desc;
    }
    
    @Override
    public String getDescription() {
        return this.title;
    }

    @Override
    public void setID(String id) {
        // The ID is ignored.
    }
    
    @Override
    public boolean hasID() {
        return false;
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
    }
    
    @Override
    public File getLinksFromFile() {
        return null;
    }

    @Override
    public Set<String> getCategories() {
        // Returns null, not an empty set.
        return null;
    }

    @Override
    public String getID() {
        // Only two IDs exist. All invalid fallbacks share one and all not-included ones share the
        // other, whatever their title or package. Any type other than INVALID counts as not included.
        if (this.type == INVALID) {
            return "fallbackInvalid";
        }
        else {
            return "fallbackNotIncluded";
        }
    }
    
}
