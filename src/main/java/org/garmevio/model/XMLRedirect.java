package org.garmevio.model;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.garmevio.model.globals.RootDirectory;
import org.garmevio.utils.Utilities;

/**
 * Article that stands for another article; header and categories come from the bound target when
 * not set here.
 */
public class XMLRedirect implements Article, ArticleReference {

    private File inputFile = null;
    private RootDirectory root = null;
    private String id = null;
    private String desc = null;
    private boolean keepCase = false;
    private String meta = null;
    private boolean hasID = false;
    private String refID = null;
    private XMLParentArticle refArticle = null;
    private AnchorElement anchor = null;
    private final Set<String> altTitles = new HashSet<>();
    private String pack = null;
    private int lineNumber = -1;
    private int suffix = -1;

    public XMLRedirect(String desc, boolean keepCase) {
        this.desc = Utilities.getTitle(desc, keepCase);
        // Without an explicit id, the ID is always derived from desc and hasID stays false.
        // The two-argument normalizeString is given this redirect as context when deriving the ID.
        this.id = Utilities.normalizeString(this, desc);
        this.keepCase = keepCase;
    }

    public XMLRedirect(String id, String desc, boolean keepCase) {
        this.desc = Utilities.getTitle(desc, keepCase);
        if (id == null) {
            this.id = Utilities.normalizeString(this, desc);
        } else {
            this.id = id;
            hasID = true;
        }
        this.keepCase = keepCase;
    }

    /**
     * Returns the redirect article type.
     *
     * @return the redirect article type
     */
    @Override

    public short getArticleType() {
        // Fixed article type code for redirects.
        return 3;
    }

    /**
     * Sets the line number in the asc file where the issue occurs.
     *
     * @param lineNumber the line number in the asc file where the issue occurs
     */
    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    /**
     * Returns the line number in the asc file where the issue occurs.
     *
     * @return the line number in the asc file where the issue occurs.
     */
    @Override
    public int getLineNumber() {
        return lineNumber;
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

    /**
     * A redirect reports its own package as the referenced package.
     */
    @Override
    public String getRefPackage() {
        return pack;
    }

    public void setKeepCase(boolean keepCase) {
        this.keepCase = keepCase;
    }

    @Override
    public boolean isKeepingCase() {
        return keepCase;
    }

    @Override
    public String getHeader(boolean escaping) {
        // An explicit meta header takes precedence; otherwise the header is borrowed from the
        // bound article, and is null when unbound.
        if (meta != null) {
            return meta;
        }
        if (refArticle != null) {
            return refArticle.getHeader(escaping);
        }
        return null;
    }

    @Override

    public boolean hasID() {
        return hasID;
    }

    @Override
    public boolean hasAlternateTitles() {
        return !altTitles.isEmpty();
    }

    @Override
    public boolean addAlternateTitle(String title, boolean keepCase, boolean inDictionnary) {
        // The processed title, not its normalized form, is what gets stored; titles normalizing to
        // the redirect ID are refused.
        title = Utilities.getTitle(title, keepCase);
        String _desc = Utilities.normalizeString(this, title);
        if (!_desc.equals(id)) {
            altTitles.add(title);
            return true;
        }
        return false;
    }

    @Override
    public Set<String> getAlternateTitles() {
        return altTitles;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    @Override
    public String getMeta() {
        return meta;
    }

    /**
     * Sets input file of this XMLRedirect class object.
     *
     * @param file input file asc file.
     */
    @Override
    public void setInputFile(File file) {
        this.inputFile = file;
    }

    /**
     * Returns input file of this XMLRedirect class object.
     *
     * @return file input file asc file.
     */
    @Override
    public File getInputFile() {
        return inputFile;
    }

    @Override
    public void setRoot(RootDirectory root) {
        this.root = root;
    }

    @Override
    public RootDirectory getRoot() {
        return root;
    }

    @Override
    public String getDescription() {
        return desc;
    }

    @Override
    public String getID() {
        return id;
    }

    @Override
    public void setID(String id) {
        // The normalized value is overwritten, so the raw ID is kept.
        this.id = Utilities.normalizeString(this, id);
        this.id = id;
        hasID = true;
    }

    @Override

    public void setDescription(String id, String desc, boolean keepCase) {
        this.desc = Utilities.getTitle(desc, keepCase);
        if (id == null) {
            this.id = Utilities.normalizeString(this, desc);
        } else {
            this.id = id;
            hasID = true;
        }
        this.keepCase = keepCase;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    public void setRefID(String refID) {
        this.refID = refID;
    }

    @Override
    public String getRefID() {
        return refID;
    }

    @Override

    public AnchorElement getAnchorElement() {
        return anchor;
    }

    @Override

    public Set<ArticleRef> getReferences() {
        return null;
    }

    /**
     * Gets the categories to which this article belongs.
     *
     * @return Set of categories for this article.
     */
    @Override
    public Set<String> getCategories() {
        // Categories come from the target article; an unbound redirect gets a fresh empty set each
        // call, so additions to it are lost.
        if (refArticle != null) {
            return refArticle.getCategories();
        }
        return new HashSet<>();
    }

    @Override
    public void bind(XMLParentArticle article) {
        refArticle = article;
    }

    /**
     * Returns the ArticleRef of the XMLParentArticle class object that is
     * redirected thanks to this redirection.
     *
     * @return the ArticleRef of the XMLParentArticle class object that is
     * redirected thanks to this redirection.
     */
    @Override
    public ArticleRef getArticleRef() {
        if (refArticle != null) {
            return refArticle.getRef();
        }
        return null;
    }

    @Override
    public boolean isValid() {
        return refArticle != null;
    }

    /**
     * Binds this XMLRedirect class object to an XMLParentArticle class object
     * and an AnchorElement class object.
     *
     * @param article the XMLParentArticle class object bound to this
     * XMLRedirect
     * @param anchor the AnchorElement class object bound to this XMLRedirect
     * class object.
     */
    @Override

    public void bind(XMLParentArticle article, AnchorElement anchor) {
        this.refArticle = article;
        // Requires a non-null article: the reference ID is taken from it, overwriting any ID set
        // through setRefID.
        this.refID = refArticle.getID();
        this.anchor = anchor;
    }

    /**
     * Returns the description of that XMLRedirect.
     *
     * @return the description of that XMLRedirect.
     */
    @Override
    public String toString() {
        return getDescription();
    }

    /**
     * Returns the XMLParentArticle class object that this XMLRedirect class
     * object is bound to.
     *
     * @return the XMLParentArticle class object thas this XMLRedirect class
     * object is bound to.
     */
    @Override
    public XMLParentArticle getArticle() {
        return refArticle;
    }

    /**
     * Returns the XMLParentArticle class object that this XMLRedirect class
     * object is bound to.
     *
     * @return the XMLParentArticle class object thas this XMLRedirect class
     * object is bound to.
     */
    @Override
    public XMLParentArticle getReferencedArticle() {
        return refArticle;
    }

    @Override
    public boolean isBound() {
        return refArticle != null;
    }
}
