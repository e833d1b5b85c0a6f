package org.garmevio.model;

import java.util.HashSet;
import java.util.Set;

import org.garmevio.utils.Utilities;

/**
 * XML implementation of the reference objects. These objects will be
 * represented as links in the documentation with eventual anchors referencing
 * this article.
 * <br/><br/>
 * A custom description may be set; by default, the description will be the
 * article title.
 */
public class XMLReference implements ParagraphArticleReference, StyledElement {

    /* ID of the reference : the ID of the referenced article.
     */
    protected String id = null;
    /**
     * rawID keeps the reference text as written, while id holds its normalized form, or the bound
     * article's ID after bind with an anchor.
     */
    protected String rawID = null;
    protected boolean idMayBeDesc = false;
    /* The package of the reference, if any.*/
    private String pack = null;
    /* The reference description if set. */
    protected String desc = null;
    /* The article in which this reference is.*/
    private Article origArticle = null;
    /* The direct parent article in which this reference points.*/
    private XMLParentArticle refArticle = null;
    /* The anchor referenced in the paragraph parent article in which this anchor points.*/
    private AnchorElement anchor = null;
    /* Tells if the retrieved description must be converted to lowercase.*/
    private boolean lowerCase = false;
    private boolean isBareReference = false;
    private String styleClass = null;
    /* Inlined style*/
    private String style = null;
    private int lineNumber = -1;
    private Set<String> classes = null;
    /**
     * Description counts as automatic until an explicit description or a lowercase setting is
     * given.
     */
    private boolean isAutoDesc = true;

    /**
     * Creates a new reference object without any reference ID.
     *
     * @param article the article in which this reference is declared.
     */
    public XMLReference(Article article) {
        this.origArticle = article;
    }

    /**
     * Creates a new reference to an asciidoc article.
     *
     * @param article the origin article of this reference.
     * @param rawID the ID of the referenced article in the Asciidoc documentation.
     * @param pack the ID of the package, null if none.
     * @param isBareReference tells if this reference is a bare reference.
     */
    public XMLReference(Article article, String rawID, String pack, boolean isBareReference) {
        this.rawID = rawID;
        if (rawID != null) {
            // A raw ID with neither '#' nor '_' may be a title rather than an ID, so getDesc can
            // show it as written; for example "Getting started" qualifies, "intro_1" does not.
            if (!rawID.contains("#") && !rawID.contains("_")) {
                this.idMayBeDesc = true;
            }
        }
        // The origin article tells whether the first letter keeps its case.
        this.id = Utilities.normalizeString(article, rawID);
        this.origArticle = article;
        this.pack = pack;
        this.isBareReference = isBareReference;
    }

    /**
     * Creates a new reference to an asciidoc article.
     *
     * @param article the origin article of this reference.
     * @param rawID the ID of the referenced article in the Asciidoc documentation.
     * @param pack the ID of the package, null if none.
     *
     */
    public XMLReference(Article article, String rawID, String pack) {
        this(article, rawID, pack, false);
    }

    /**
     * Creates a new reference to an asciidoc article.
     *
     * @param rawID the ID of the referenced article in the Asciidoc documentation.
     * @param pack the ID of the package, null if none.
     *
     */
    public XMLReference(String rawID, String pack) {
        this(null, rawID, pack);
    }

    /**
     * Set the line number in the asc file where the issue occurs.
     *
     * @param lineNumber the line number in the asc file where the issue occurs.
     */
    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    /**
     * Return the line number in the asc file where the issue occurs.
     *
     * @return the line number in the asc file where the issue occurs.
     */
    @Override
    public int getLineNumber() {
        return lineNumber;
    }

    /**
     * Returns the raw reference, or the ID of the origin article if there is
     * no raw reference.
     *
     * @return the raw reference.
     */
    @Override
    public String toString() {
        if (rawID != null) {
            return rawID;
        } else {
            // With no raw ID the origin article is used, which fails when it is also null.
            return origArticle.getID();
        }
    }

    @Override
    public String getDeclaration() {
        return "ref";
    }

    @Override
    public boolean isAutoDesc() {
        return this.isAutoDesc;
    }

    @Override
    public boolean isBareReference() {
        return isBareReference;
    }

    /**
     * Sets style class for this element.
     *
     * @param style style class
     */
    public void setStyle(String style) {
        this.styleClass = style;
    }

    @Override
    public String getStyle() {
        return styleClass;
    }

    /**
     * Sets inlined style for this element.
     *
     * @param style inlined style
     */
    @Override
    public void setInlinedStyle(String style) {
        this.style = style;
    }

    @Override
    public String getInlinedStyle() {
        return style;
    }

    @Override
    public void setCustomStyles(Set<String> classes) {
        // Replaces rather than merges: earlier classes are cleared, and the argument must not be
        // null.
        if (this.classes == null) {
            this.classes = new HashSet<>();
        } else {
            this.classes.clear();
        }
        this.classes.addAll(classes);
    }

    @Override
    public Set<String> getCustomStyles() {
        return classes;
    }

    /**
     * Sets if the retrieved description must be converted into lowercase.
     *
     * @param lowerCase <code>true</code> if the retrieved description must be
     * converted to lowercase, <code>false</code> otherwise.
     */
    public void setLowerCase(boolean lowerCase) {
        this.lowerCase = lowerCase;
        // Any call, even with false, marks the description as no longer automatic.
        this.isAutoDesc = false;
    }

    /**
     * Returns the origin article of this reference.
     *
     * @return the origin article of this reference.
     */
    public Article getOriginArticle() {
        return origArticle;
    }

    /**
     * Returns the XMLParentArticle class object to which this reference points.
     *
     * @return the XMLParentArticle class object to which this reference points.
     */
    @Override
    public XMLParentArticle getReferencedArticle() {
        return refArticle;
    }

    /**
     * Tells if this reference is bound to any XMLParentArticle class object.
     *
     * @return <code>true</code> if this reference is bound to an
     * XMLParentArticle class object, <code>false</code> otherwise.
     */
    @Override
    public boolean isBound() {
        return refArticle != null;
    }

    @Override
    public void setDesc(String desc) {
        this.desc = desc;
        if (desc != null) {
            // A null description does not restore the automatic flag once it has been cleared.
            this.isAutoDesc = false;
        }
    }

    @Override
    public String getRefID() {
        return id;
    }

    @Override
    public String getRefPackage() {
        return pack;
    }

    /**
     * Evaluates the description to use for the referenced article.
     * <br>
     * <ul>
     * <li> if <code>article.getAlternateTitles()</code> is empty or
     * <code>null</code>, returns the article description;</li>
     * <li> if the normalized raw ID is one of the normalized alternate titles
     * of the article, returns the raw ID;</li>
     * <li> otherwise returns the article description.</li>
     * </ul>
     *
     * @param article the referenced article by this reference object.
     * @param refID the ID used for generating the reference.
     *
     * @return the description to use.
     */
    protected String getDescription(XMLParentArticle article, String refID) {
        Set<String> altTitles = article.getAlternateTitles();

        // Without alternate titles the article description is always used; the refID argument is
        // not consulted.
        if (altTitles == null || altTitles.isEmpty()) {
            return article.getDescription();
        }

        altTitles = article.getNormalizedAlternateTitles();
        String normalized = Utilities.normalizeString(this.origArticle, rawID);
        // If the reference text matches an alternate title after normalization, the text is shown
        // as written, so a link keeps the wording the author used.
        if (altTitles.contains(normalized)) {
            return rawID;
        }
        return article.getDescription();
    }

    /**
     * Returns the description of this reference: the explicit description if
     * set, else the raw ID if it may be a description, else a description
     * derived from the referenced article or anchor, falling back to the ID.
     *
     * @return the description.
     */
    @Override
    public String getDesc() {
        if (desc != null) {
            return desc;
        }

        // Precedence: explicit description, then a title-like raw ID, then derived text.
        if (rawID != null && idMayBeDesc) {
            return rawID;
        }

        /* article != null */
        if (refArticle != null && origArticle != refArticle) {
            String _desc = getDescription(refArticle, id);
            if (lowerCase) {
                // Only the first character is lowercased, e.g. "Installation guide" becomes
                // "installation guide"; an empty description would throw here.
                _desc = _desc.substring(0, 1).toLowerCase() + _desc.substring(1);
            }
            return _desc;
        }

        if (anchor == null && refArticle != null) {
            /* anchor == null *and* article != null*/
            String _desc = getDescription(refArticle, id);
            if (lowerCase) {
                _desc = _desc.substring(0, 1).toLowerCase() + _desc.substring(1);
            }
            return _desc;
        }
        if (anchor == null) {
            /* return ID */
            return id;
        }
        /* anchor != null */
        /* anchor description*/
        if (anchor instanceof XMLAnchor) {
            String text = ((XMLAnchor) anchor).getText();
            if (text != null) {
                return text;
            }
            return id;
        }
        if (anchor instanceof TitledElement) {
            TitledElement title = (TitledElement) anchor;
            if (title.getTitle() == null) {
                return id;
            }
            // For an anchor in another article the ID is shown instead of the anchor title.
            if (origArticle != refArticle) {
                return id;
            }
            if (title.hasSeq()) {
                // A sequence label is shown when the anchor ID equals the normalized sequence,
                // otherwise the title.
                String _id = Utilities.normalizeString(title.getSeq(), true);
                if (anchor.getID().equals(_id)) {
                    return title.getSeq();
                }
                String _title = title.getTitle();
                if (lowerCase) {
                    _title = _title.substring(0, 1).toLowerCase() + _title.substring(1);
                }
                return _title;
            }
            String _title = title.getTitle();
            if (lowerCase) {
                _title = _title.substring(0, 1).toLowerCase() + _title.substring(1);
            }
            return _title;
        }
        /* any other anchor element*/
        if (anchor.getTitle() != null) {
            return anchor.getTitle();
        }
        return anchor.getID();
    }

    /**
     * Get the AnchorElement class object bound to this reference object.
     *
     * @return the AnchorElement class object bound to this reference object.
     */
    @Override
    public AnchorElement getAnchorElement() {
        return anchor;
    }

    /**
     * Returns the ArticleRef of the article to which this reference points.
     *
     * @return the ArticleRef of the referenced article, or null if this
     * reference is not bound.
     */
    @Override
    public ArticleRef getArticleRef() {
        if (refArticle != null) {
            return refArticle.getRef();
        }
        return null;
    }

    /**
     * Binds this reference object to an XMLParentArticle class object.
     *
     * @param article the XMLParentArticle class object bound to this reference
     * object.
     */
    @Override
    public void bind(XMLParentArticle article) {
        this.refArticle = article;
    }

    /**
     * Binds this reference object to an XMLParentArticle class object and an
     * AnchorElement class object.
     *
     * @param article the XMLParentArticle class object bound to this reference
     * object.
     * @param anchor the AnchorElement class object bound to this reference
     * object.
     */
    @Override
    public void bind(XMLParentArticle article, AnchorElement anchor) {
        this.refArticle = article;
        // Requires a non-null article; the normalized reference ID is replaced by the bound
        // article's ID.
        this.id = refArticle.getID();
        this.anchor = anchor;
    }
}
