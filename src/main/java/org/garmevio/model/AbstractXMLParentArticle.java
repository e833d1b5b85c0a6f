/*
 * Keeps the state shared by direct articles: the root folder, a flag for a taken name, a count of
 * sortable tables, and two maps of related articles. getReferences walks the paragraphs and
 * chapters recursively, going down into tables, lists and nested parents, and turns each article
 * reference it meets, plus the see-also entries, into an ArticleRef key. Most content getters here
 * return an empty collection, false or null, so a subclass overrides those its articles hold. The
 * has* methods call those getters, so overriding a getter also changes its has* answer.
 */
package org.garmevio.model;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

import org.garmevio.model.conditions.ConditionElement;
import org.garmevio.model.globals.RootDirectory;

/**
 * Base of the direct articles: holds the paragraphs and chapters, the root folder, the "links
 * from" articles and the including articles. The content elements that only a full article has
 * (notes, see also, infoboxes, includes, maps, titles, anchors) are empty here.
 */
public abstract class AbstractXMLParentArticle extends AbstractXMLParent implements XMLParentArticle {

	private RootDirectory root = null;
	private boolean articleNameAlreadyTaken = false;
	/**
	 * Starts at 0 and changes only through incrementSortableTables.
	 */
	private int countTables = 0;
	/**
	 * Sorted by description. A second article with the same description replaces the first one.
	 */
	private SortedMap<String, XMLParentArticle> linksFrom = new ConcurrentSkipListMap<>();
	/**
	 * Keyed by article ID, so a parent added twice is kept once.
	 */
	private final Map<String, XMLParentArticle> articleParents = new ConcurrentHashMap<>();

	@Override
	public void setRoot(RootDirectory root) {
		this.root = root;
	}

	@Override
	public RootDirectory getRoot() {
		return root;
	}

	@Override
	public void setArticleNameAlreadyTaken(boolean articleNameAlreadyTaken) {
		this.articleNameAlreadyTaken = articleNameAlreadyTaken;
	}

	@Override
	public boolean articleNameAlreadyTaken() {
		return articleNameAlreadyTaken;
	}

	/**
	 * Articles of this base take no alternate titles.
	 */
	@Override
	public boolean addAlternateTitle(String title, boolean keepCase, boolean inDictionnary) {
		return false;
	}

	@Override
	public Set<String> getAlternateTitles() {
		// Taken from the map, so a subclass that overrides getAlternateTitlesMap changes this
		// result too.
		return getAlternateTitlesMap().keySet();
	}

	@Override
	public Map<String, AlternateTitle> getAlternateTitlesMap() {
		return Collections.emptyMap();
	}

	/**
	 * Articles that link to this one, keyed by their description.
	 */
	@Override
	public void addLinkFromArticle(XMLParentArticle article) {
		linksFrom.put(article.getDescription(), article);
	}

	@Override
	public void setLinkFromArticles(SortedMap<String, XMLParentArticle> linksFrom) {
		// Replaces the map object itself, so later calls to addLinkFromArticle put into the map
		// given here.
		this.linksFrom = linksFrom;
	}

	@Override
	public SortedMap<String, XMLParentArticle> getLinksFrom() {
		return linksFrom;
	}

	@Override
	public void addArticleParent(XMLParentArticle article) {
		articleParents.put(article.getID(), article);
	}

	@Override
	public Map<String, XMLParentArticle> getArticleParents() {
		return articleParents;
	}

	/**
	 * Collects the references found in the paragraphs, the chapters and the "see also" part: the
	 * article of a bound reference, else the ID written before any "#" with the given package.
	 * A reference to an anchor of this same article is left out.
	 */
	@Override
	public Set<ArticleRef> getReferences() {
		Set<ArticleRef> refs = new HashSet<>();
		// The content is walked before the see-also part, and the Set drops repeated keys, so many
		// links to one article give a single ArticleRef.
		addReferences(this, refs);
		for (XMLSeeAlso seeAlso : getSeeAlso()) {
			addReference(seeAlso, refs);
		}
		if (getSeeAlsoHeading() != null) {
			addReference(getSeeAlsoHeading(), refs);
		}
		return refs;
	}

	private void addReferences(XMLParent parent, Set<ArticleRef> refs) {
		for (AbstractParagraph par : parent.getParagraphs()) {
			addReferences(par, refs);
		}
		// Each chapter is walked twice: as an element parent for its own elements, and as an
		// XMLParent for its nested paragraphs and chapters.
		for (XMLChapter chapter : parent.getChapters()) {
			addReferences((ParagraphElementParent) chapter, refs);
			addReferences((XMLParent) chapter, refs);
		}
	}

	private void addReferences(ParagraphElementParent parent, Set<ArticleRef> refs) {
		List<ParagraphElement> elements = parent.getElements();
		if (elements == null) {
			return;
		}
		for (ParagraphElement elt : elements) {
			// This is a plain if rather than else-if, so an element that is both a reference and a
			// parent is added and also walked.
			if (elt instanceof ArticleReference) {
				addReference((ArticleReference) elt, refs);
			}
			if (elt instanceof XMLTable) {
				// a table holds its content in its header columns and the cells of its rows
				XMLTable table = (XMLTable) elt;
				if (table.getTableHeader() != null) {
					for (XMLTableColumn column : table.getTableHeader().getColumns()) {
						addReferences(column, refs);
					}
				}
				// getAllElements may return condition elements that are not rows. Only real
				// XMLTableRow instances have their cells walked.
				for (ConditionElement<XMLTableRow> row : table.getAllElements()) {
					if (row instanceof XMLTableRow) {
						for (ParagraphElementParent cell : ((XMLTableRow) row).getCells()) {
							addReferences(cell, refs);
						}
					}
				}
			} else if (elt instanceof XMLList) {
				addListReferences((XMLList) elt, refs);
			} else if (elt instanceof ParagraphElementParent) {
				addReferences((ParagraphElementParent) elt, refs);
			}
			// This is a separate if, so a table, list or element parent that is also an XMLParent
			// also has its paragraphs and chapters walked.
			if (elt instanceof XMLParent) {
				addReferences((XMLParent) elt, refs);
			}
		}
	}

	private void addListReferences(XMLList list, Set<ArticleRef> refs) {
		// Nested lists recurse. Items that are neither lists nor element parents add nothing.
		for (Object elt : list.getAllElements()) {
			if (elt instanceof XMLList) {
				addListReferences((XMLList) elt, refs);
			} else if (elt instanceof ParagraphElementParent) {
				addReferences((ParagraphElementParent) elt, refs);
			}
		}
	}

	private void addReference(ArticleReference ref, Set<ArticleRef> refs) {
		// For a bound reference, the key comes from the target article's own ID and package, and
		// the written refID is ignored.
		if (ref.isBound() && ref.getReferencedArticle() != null) {
			refs.add(ref.getReferencedArticle().getRef());
			return;
		}
		String refID = ref.getRefID();
		if (refID == null) {
			return;
		}
		// Example: "Intro#usage" with package "doc" gives ArticleRef("Intro", "doc"). "#usage"
		// leaves an empty ID and adds nothing.
		int index = refID.indexOf('#');
		if (index != -1) {
			refID = refID.substring(0, index);
		}
		if (!refID.isEmpty()) {
			refs.add(new ArticleRef(refID, ref.getRefPackage()));
		}
	}

	public boolean isNotesTwoColumns() {
		return false;
	}

	public boolean hasTOC() {
		return false;
	}

	/**
	 * @return the number of sortable tables of this article
	 */
	public int countSortableTables() {
		return countTables;
	}

	public void incrementSortableTables(int inc) {
		// The amount is not checked, so a negative inc lowers the count.
		countTables += inc;
	}

	@Override
	public Map<String, TitledElement> getSearchableTitles() {
		return Collections.emptyMap();
	}

	public List<TitledElement> getTitledElementsList() {
		return Collections.emptyList();
	}

	public boolean hasTitledElementsList() {
		return !getTitledElementsList().isEmpty();
	}

	public Map<String, AnchorElement> getAnchorElements() {
		return Collections.emptyMap();
	}

	public Map<String, XMLAnchor> getAnchors() {
		return Collections.emptyMap();
	}

	public boolean hasAnchors() {
		return !getAnchors().isEmpty();
	}

	public List<XMLSeeAlso> getSeeAlso() {
		return Collections.emptyList();
	}

	public XMLSeeAlsoHeading getSeeAlsoHeading() {
		return null;
	}

	public List<NoteContent> getNotes() {
		return Collections.emptyList();
	}

	public List<ReviewElement> getReviewElements() {
		return Collections.emptyList();
	}

	public Collection<XMLMessageBox> getMessageBoxes() {
		return Collections.emptyList();
	}

	public boolean hasMessageBoxes() {
		return !getMessageBoxes().isEmpty();
	}

	public List<XMLInfobox> getInfoboxes() {
		return Collections.emptyList();
	}

	public boolean hasInfoboxes() {
		return !getInfoboxes().isEmpty();
	}

	public List<XMLInclude> getIncludes() {
		return Collections.emptyList();
	}

	public boolean hasIncludes() {
		return !getIncludes().isEmpty();
	}

	public List<XMLMap> getMaps() {
		return Collections.emptyList();
	}

	public boolean hasMaps() {
		return !getMaps().isEmpty();
	}

	public boolean hasImageMaps() {
		return false;
	}
}
