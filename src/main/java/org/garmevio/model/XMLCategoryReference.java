/*
 * Reference from an article to a category by its ID. It is created with the origin article and ID,
 * then bound later to the resolved ArticleCategory through bind. Until then getCategory returns
 * null, and the line number stays -1 until set.
 */
package org.garmevio.model;

import org.garmevio.model.globals.ArticleCategory;

/**
 * Category reference inside an article.
 * Can be bound to ArticleCategory object.
 *
 */
public class XMLCategoryReference implements ParagraphElement, ElementReference {

    // ATTRIBUTES

    private String catID = null;
    private String desc = null;
    private int lineNumber = -1;
    private XMLArticle origArticle = null;
    private ArticleCategory refcat = null;

    // CONSTRUCTORS

    /**
     *
     * @param article the origin article.
     * @param catID the article category reference.
     */
    public XMLCategoryReference(XMLArticle article, String catID) {
        this.catID = catID;
        this.origArticle = article;
    }

    public XMLArticle getOriginArticle() {
        return this.origArticle;
    }

    public ArticleCategory getCategory() {
        return refcat;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    @Override
    public int getLineNumber() {
        return this.lineNumber;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getID() {
        return catID;
    }

    public String getDesc() {
        // Falls back to the ID when no description was set, so ID "news" with no description
        // yields "news".
        if (desc != null) return desc;
        return catID;
    }

    public void bind(ArticleCategory refCat) {
        // Binding again replaces the earlier category, and binding null makes getCategory return
        // null again.
        refcat = refCat;
    }
    
}
