package org.garmevio.model;

import java.util.HashSet;
import java.util.Set;

import org.garmevio.utils.Utilities;

/**
 * Link from an article to another article or anchor; the link text is worked out in getDesc once
 * bound.
 */
public class XMLReference implements ParagraphArticleReference, StyledElement {
	protected String id = null;
	protected String rawID = null;
	protected boolean idMayBeDesc = false;
	private String pack = null;
	protected String desc = null;
	private Article origArticle = null;
	private XMLParentArticle refArticle = null;
	private AnchorElement anchor = null;
	private boolean lowerCase = false;
	private boolean isBareReference = false;
	private String styleClass = null;
	private String style = null;
	private int lineNumber = -1;
	private Set<String> classes = null;
	private boolean isAutoDesc = true;
	
	public XMLReference(Article article) {
		this.origArticle = article;
	}
	
	public XMLReference(Article article, String rawID, String pack, boolean isBareReference) {
		this.rawID = rawID;
		// A raw ID without '#' or '_' may be plain title text and can then serve as the link text.
		if (rawID != null && !rawID.contains("#") && !rawID.contains("_")) {
			idMayBeDesc = true;
		}
		this.id = Utilities.normalizeString(rawID);
		this.origArticle = article;
		this.pack = pack;
		this.isBareReference = isBareReference;
	}
	
	public XMLReference(Article article, String rawID, String pack) {
		this(article, rawID, pack, false);
	}

	public XMLReference(String rawID, String pack) {
		this(null, rawID, pack, false);
	}
	
	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}
	
	public int getLineNumber() {
		return lineNumber;
	}
	
	@Override
	public String toString() {
		if (rawID != null) {
			return rawID;
		} else {
			return origArticle.getID();
		}
	}
	
	@Override
	public String getDeclaration() {
		return "ref";
	}
	
	@Override
	public boolean isAutoDesc() {
		return isAutoDesc;
	}
	
	@Override
	public boolean isBareReference() {
		return isBareReference;
	}
	
	public void setStyle(String style) {
		this.styleClass = style;
	}
	
	@Override
	public String getStyle() {
		return styleClass;
	}
	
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
		// The same set is reused and refilled so earlier entries do not remain; a null argument
		// would throw.
		if (this.classes == null) {
			this.classes = new HashSet<String>();
		} else {
			this.classes.clear();
		}
		
		this.classes.addAll(classes);
	}
	
	@Override
	public Set<String> getCustomStyles() {
		return classes;
	}
	
	public void setLowerCase(boolean lowerCase) {
		this.lowerCase = lowerCase;
		// Lowercasing means the text is no longer the automatic description.
		isAutoDesc = false;
	}
	
	public Article getOriginArticle() {
		return origArticle;
	}
	
	public XMLParentArticle getArticle() {
		return refArticle;
	}
	
	public boolean isBound() {
		return refArticle != null;
	}
	
	public void setDesc(String desc) {
		this.desc = desc;
		if (desc != null) {
			isAutoDesc = false;
		}
	}

	public String getRefID() {
		return id;
	}
	
	public String getRefPackage() {
		return pack;
	}
	
	/**
	 * Returns the raw ID as written when it matches one of the target's alternate titles after
	 * normalizing, else the target's description. refID is unused here.
	 */
	protected String getDescription(XMLParentArticle article, String refID) {
		Set<String> altTitles = article.getAlternateTitles();
		if (altTitles != null && !altTitles.isEmpty()) {
			altTitles = article.getNormalizedAlternateTitles();
			String normalized = Utilities.normalizeString(rawID);
			if (altTitles.contains(normalized)) {
				return rawID;
			} else {
				return article.getDescription();
			}
		} else {
			return article.getDescription();
		}
	}
	
	/**
	 * Order of precedence: explicit desc, raw ID usable as text, target description for another
	 * article or a bare article link, then anchor text or title, falling back to the ID.
	 * Lowercasing changes only the first character and needs a non-empty string.
	 */
	public String getDesc() {
		if (desc != null) {
			return desc;
		} else if (rawID != null && idMayBeDesc) {
			return rawID;
		} else if (refArticle != null && origArticle != refArticle) {
			String _desc = getDescription(refArticle, id);
			if (lowerCase) {
				_desc = _desc.substring(0, 1).toLowerCase() + _desc.substring(1);
			}
			
			return _desc;
		} else if (anchor == null && refArticle != null) {
			String _desc = getDescription(refArticle, id);
			if (lowerCase) {
				_desc = _desc.substring(0, 1).toLowerCase() + _desc.substring(1);
			}
			
			return _desc;
		} else if (anchor == null) {
			return id;
		} else if (anchor instanceof XMLAnchor) {
			String text = ((XMLAnchor)anchor).getText();
			if (text != null) {
				return text;
			} else {
				return id;
			}
		} else if (anchor instanceof TitledElement) {
			TitledElement title = (TitledElement) anchor;
			if (title.getTitle() == null) {
				return id;
			} else if (origArticle != refArticle) {
				return id;
			} else if (title.hasSeq()) {
				// When the anchor ID equals the normalized sequence, the sequence itself is shown
				// instead of the title.
				String _id = Utilities.normalizeString(title.getSeq(), true);
				if (anchor.getID().equals(_id)) {
					return title.getSeq();
				} else {
					String _title = title.getTitle();
					if (lowerCase) {
						_title = _title.substring(0, 1).toLowerCase() + _title.substring(1);
					}
					return _title;
				}
			} else {
				String _title = title.getTitle();
				if (lowerCase) {
					_title = _title.substring(0, 1).toLowerCase() + _title.substring(1);
				}
				
				return _title;
			}
		} else if (anchor.getTitle() != null) {
			return anchor.getTitle();
		} else {
			return anchor.getID();
		}
	}
	
	public AnchorElement getAnchorElement() {
		return anchor;
	}
	
	public ArticleRef getArticleRef() {
		return refArticle.getRef();
	}
	
	public void bind(XMLParentArticle article) {
		this.refArticle = article;
	}
	
	public void bind(XMLParentArticle article, AnchorElement anchor) {
		this.refArticle = article;
		// Binding to an anchor replaces the normalized raw ID with the target article's ID.
		this.id = refArticle.getID();
		this.anchor = anchor;
	}
}
