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
	private	File inputFile = null;
	private RootDirectory root = null;
	private String id = null;
	private String desc = null;
	private boolean keepCase = false;
	private String meta = null;
	private boolean hasID = false;
	private String refID = null;
	private XMLParentArticle refArticle = null;
	private AnchorElement anchor = null;
	private final Set<String> altTitles = new HashSet<String>();
	private String pack = null;
	private int lineNumber = -1;
	private int suffix = -1;
	
	public XMLRedirect(String desc, boolean keepCase) {
		this.desc = Utilities.getTitle(desc, keepCase);
		// Without an explicit id, the ID is always derived from desc and hasID stays false.
		this.id = Utilities.normalizeString(desc);
	}
	
	public XMLRedirect(String id, String desc, boolean keepCase) {
		this.desc = Utilities.getTitle(desc, keepCase);
		if (id == null) {
			this.id = Utilities.normalizeString(desc);
		} else {
			this.id = id;
			this.hasID = true;
		}
	}
	
	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}
	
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

	public void setPackage(String pack) {
		this.pack = pack;
	}

	@Override
	public String getPackage() {
		return pack;
	}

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
	
	/**
	 * A meta set on the redirect wins over the target's header; null when neither exists.
	 */
	@Override
	public String getHeader(boolean escaping) {
		if (meta != null) {
			return meta;
		} else if (refArticle != null) {
			return refArticle.getHeader(escaping);
		} else {
			return null;
		}
	}
	
	@Override
	public boolean hasID() {
		return hasID;
	}

	@Override
	public boolean hasAlternateTitles() {
		return false;
	}

	@Override
	public boolean addAlternateTitle(String title, boolean keepCase, boolean inDictionnary) {
		title = Utilities.getTitle(title, keepCase);
		String _desc = Utilities.normalizeString(title);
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
	
	public void setInputFile(File file) {
		this.inputFile = file;
	}
	
	@Override
	public File getInputFile() {
		return inputFile;
	}
	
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
			// The normalized value is overwritten at once, so the raw ID is kept.
			this.id = Utilities.normalizeString(id);
			this.id = id;
			this.hasID = true;
		}
		
		@Override
		public void setDescription(String id, String desc, boolean keepCase) {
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

	@Override
	public Set<String> getCategories() {
		if (refArticle != null) {
			return refArticle.getCategories();
		} else {
			// A fresh empty set each call when unbound, so additions to it are lost.
			return new HashSet<String>();
		}
	}
	
	@Override
	public void bind(XMLParentArticle article) {
		this.refArticle = article;
	}

	@Override
	public ArticleRef getArticleRef() {
		// Must only be called after bind, since refArticle is dereferenced.
		return refArticle.getRef();
	}
	
	@Override
	public boolean isValid() {
		return this.refArticle != null;
	}

	@Override
	public void bind(XMLParentArticle article, AnchorElement anchor) {
		this.refArticle = article;
		// The ref ID is taken from the target article, replacing any value set by setRefID.
		this.refID = refArticle.getID();
		this.anchor = anchor;
	}
	
	public String toString() {
		return getDescription();
	}

	@Override
	public XMLParentArticle getArticle() {
		return refArticle;
	}
	
	@Override
	public boolean isBound() {
		return refArticle != null;
	}
}
