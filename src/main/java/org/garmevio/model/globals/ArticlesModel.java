package org.garmevio.model.globals;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.garmevio.main.Configuration;
import org.garmevio.main.props.CountProperty;
import org.garmevio.main.props.Properties;
import org.garmevio.model.Article;
import org.garmevio.model.ArticleRef;
import org.garmevio.model.TodoElement;
import org.garmevio.model.XMLArticle;
import org.garmevio.model.XMLComment;
import org.garmevio.model.XMLCommentList;
import org.garmevio.model.XMLDisambArticle;
import org.garmevio.model.XMLFooter;
import org.garmevio.model.XMLHeader;
import org.garmevio.model.XMLIndex;
import org.garmevio.model.XMLMenu;
import org.garmevio.model.XMLMessageBox;
import org.garmevio.model.XMLParentArticle;
import org.garmevio.model.XMLResource;
import org.garmevio.model.XMLTodoList;
import org.garmevio.model.help.HelpContentDeclaration;
import org.garmevio.model.incremental.IncrementalGenerationState;
import org.garmevio.utils.Utilities;

public class ArticlesModel {

	/**
	 * Shared by every instance, since it is static: addArticle and setIndex increment it, so it
	 * tallies across all models in the process.
	 */
	private static CountProperty count = Properties.getInstance().getCount();
	/**
	 * Package name to its model. addPackage fills it, and the add methods for package-scoped
	 * elements require the package to be present.
	 */
	private final Map<String, PackageModel> packages;
	private PackagesDependencies dependencies = null;
	/**
	 * Only addParsedArticle appends to it, and it keeps insertion order in both the concurrent and
	 * the plain variant.
	 */
	private final Collection<Article> parsedArticles;
	/**
	 * Root articles keyed by ID, or by normalized description when the ID is null. Package
	 * articles are never stored here.
	 */
	private final Map<String, Article> articles;
	/**
	 * Superset of articles used for name resolution: besides the ID, addArticle adds the raw and
	 * normalized description for articles with an ID and the normalized alternate titles.
	 * addDisambArticle also registers here.
	 */
	private final Map<String, Article> allArticles;
	/**
	 * Filled by addArticle for articles that report an input file, keyed by that file.
	 */
	private final Map<File, Article> article4File;
	private XMLIndex index = null;
	private XMLHeader header = null;
	private XMLFooter footer = null;
	private boolean hasRawArticles = false;
	private final ArticlesCategories categories;
	private final Map<String, ImageDefinition> images;
	private final Map<String, ResourceDefinition> resources;
	private final Collection<XMLResource> directResources;
	/**
	 * Disambiguation pages keyed by ID, or by normalized description when the ID is null.
	 * addDisambArticle uses the key to drop duplicates.
	 */
	private final Map<String, XMLDisambArticle> disambs;
	private final Map<String, InfoboxDefinition> infoboxes;
	private final ArticlesDictionary dico;
	private ArticlesGlossary glossary = null;
	private File styleSheet = null;
	private ArticlesMenus menus = null;
	private final Collection<XMLMessageBox> messageBoxes;

	// semantic updated elements
	private XMLTodoList todolist = null;
	private XMLCommentList commentlist = null;
	/**
	 * Maps a concrete (ID, package) reference to the disambiguation page that replaces it.
	 * getArticle falls back to it when a packaged reference finds nothing.
	 */
	private final Map<ArticleRef, XMLDisambArticle> refToDisamb;

	// ranking
	private PageRanks pageRanks = null;

	// flags
	private boolean hasTitles = false;
	/**
	 * Number of direct, non-template articles plus disambiguation pages. It is atomic so
	 * concurrent addArticle calls do not lose increments, and renameArticle decrements it before
	 * re-adding.
	 */
	private final AtomicInteger countArticles = new AtomicInteger();
	private boolean writeArticlesTOC = true;
	private boolean writeScripts = true;
	private boolean writeAnyScripts = true;
	private boolean writeResources = true;
	private boolean writeSubDirectories = true;
	private boolean writeArticleHeaderFrame = true;
	private boolean writeSeeAlso = true;
	private boolean allowIdenticalTitles = true;
	private boolean forceAbsoluteLinks = false;
	private boolean hasLinksFrom = false;

	private FullTextSearch fullTextSearch = null;

	/**
	 * Fixed by the constructor; it only records which collection family was chosen.
	 */
	private volatile boolean isConcurrent;

	private IncrementalGenerationState wikiState = null;

	/**
	 * Cache for getAllArticles: null until the first call, and the same list is returned
	 * afterwards.
	 */
	private List<Article> allArticlesList = null;

	public ArticlesModel() {
		this(false);
	}

	/**
	 * Instanciate the root model.
	 * 
	 */
	public ArticlesModel(boolean isConcurrent) {
		// The menus and their default content are set up first, before any collection exists, so
		// they cannot rely on the maps being present.
		this.menus = new ArticlesMenus(this);
		this.menus.getLeftMenu().initDefaultContent();
		this.menus.getLeftIndexMenu().initDefaultContent();
		this.dico = new ArticlesDictionary(this);
		this.isConcurrent = isConcurrent;
		this.categories = new ArticlesCategories(this);
		// Each map and queue is final and chosen here once. Concurrent models get
		// ConcurrentHashMap and ConcurrentLinkedQueue, so parsing threads may add while others
		// read, and plain models get HashMap and ArrayList.
		if (isConcurrent) {
			this.packages = new ConcurrentHashMap<String, PackageModel>();
			this.dependencies = null;
			this.articles = new ConcurrentHashMap<String, Article>();
			this.allArticles = new ConcurrentHashMap<String, Article>();
			this.article4File = new ConcurrentHashMap<File, Article>();
			this.parsedArticles = new ConcurrentLinkedQueue<Article>();
			this.images = new ConcurrentHashMap<String, ImageDefinition>();
			this.resources = new ConcurrentHashMap<String, ResourceDefinition>();
			this.directResources = new ConcurrentLinkedQueue<XMLResource>();
			this.disambs = new ConcurrentHashMap<String, XMLDisambArticle>();
			this.messageBoxes = new ConcurrentLinkedQueue<XMLMessageBox>();
			this.infoboxes = new ConcurrentHashMap<String, InfoboxDefinition>();
			this.refToDisamb = new ConcurrentHashMap<ArticleRef, XMLDisambArticle>();
		} else {
			this.packages = new HashMap<String, PackageModel>();
			this.dependencies = null;
			this.articles = new HashMap<String, Article>();
			this.allArticles = new HashMap<String, Article>();
			this.article4File = new HashMap<File, Article>();
			this.parsedArticles = new ArrayList<Article>();
			this.images = new HashMap<String, ImageDefinition>();
			this.resources = new HashMap<String, ResourceDefinition>();
			this.directResources = new ArrayList<XMLResource>();
			this.disambs = new HashMap<String, XMLDisambArticle>();
			this.messageBoxes = new ArrayList<XMLMessageBox>();
			this.infoboxes = new HashMap<String, InfoboxDefinition>();
			this.refToDisamb = new HashMap<ArticleRef, XMLDisambArticle>();
		}
	}

	/**
	 * Return true if this model is concurrent. Concurrent models use the
	 * ConcurrentHashMap and ConcurrentLinkedQueue collections from the
	 * java.util.concurrent package, which allow concurrent accesses. Non
	 * concurrent models rely on HashMap and ArrayList collections.
	 * 
	 * @return true is the model is concurrent
	 */
	public boolean isConcurrent() {
		return this.isConcurrent;
	}

	public void setWikiState(IncrementalGenerationState wikiState) {
		this.wikiState = wikiState;
	}

	public IncrementalGenerationState getWikiState() {
		return this.wikiState;
	}

	/**
	 * True once an incremental generation state has been set; addLinksFrom checks it.
	 */
	public boolean hasGenerationByDelta() {
		return this.wikiState != null;
	}

	public boolean hasPageRanks() {
		return this.pageRanks != null;
	}

	public void setPageRanks(PageRanks pageRanks) {
		this.pageRanks = pageRanks;
	}

	public PageRanks getPageRanks() {
		return this.pageRanks;
	}

	public ArticlesMenus getMenus() {
		return menus;
	}

	/**
	 * Only the index side is inspected. With isIndex false the menu stays null and the answer is
	 * false. With isIndex true the left index menu is used, or the left menu if there is no index
	 * menu.
	 */
	public boolean hasCustomGlossaryMenuItem(boolean isIndex) {
		XMLMenu menu = null;
		if (isIndex) {
			menu = this.menus.getLeftIndexMenu();
			if (menu == null) {
				menu = this.menus.getLeftMenu();
			}
		}
		if (menu == null) {
			return false;
		}
		return menu.hasGlossaryItem();
	}

	public void writeArticlesHeaderFrame(boolean value) {
		this.writeArticleHeaderFrame = value;
	}

	public boolean isWritingArticlesHeaderFrame() {
		return this.writeArticleHeaderFrame;
	}

	public void writeArticlesTOC(boolean value) {
		this.writeArticlesTOC = value;
	}

	public boolean isWritingArticlesTOC() {
		return this.writeArticlesTOC;
	}

	public void writeSubDirectories(boolean value) {
		this.writeSubDirectories = value;
	}

	public boolean isWritingSubDirectories() {
		return this.writeSubDirectories;
	}

	public void allowIdenticalTitleIDs(boolean value) {
		this.allowIdenticalTitles = value;
	}

	public boolean isAllowingIdenticalTitleIDs() {
		return this.allowIdenticalTitles;
	}

	public void writeSeeAlso(boolean value) {
		this.writeSeeAlso = value;
	}

	public boolean isWritingSeeAlso() {
		return this.writeSeeAlso;
	}

	public void writeResources(boolean value) {
		this.writeResources = value;
	}

	public boolean isWritingResources() {
		return this.writeResources;
	}

	public void writeScripts(boolean isWriting) {
		this.writeScripts = isWriting;
	}

	public boolean isWritingScripts() {
		return this.writeScripts;
	}

	public void writeAnyScripts(boolean isWriting) {
		this.writeAnyScripts = isWriting;
	}

	public boolean isWritingAnyScripts() {
		return this.writeAnyScripts;
	}

	public void forceAbsoluteLinks(boolean value) {
		this.forceAbsoluteLinks = value;
	}

	public boolean isForcingAbsoluteLinks() {
		return this.forceAbsoluteLinks;
	}

	public void setFulltextSearch(FullTextSearch fullTextSearch) {
		this.fullTextSearch = fullTextSearch;
	}

	/**
	 * The flag is left unchanged while generating by delta, so with a wiki state set hasLinksFrom
	 * stays false unless it was set before the state.
	 */
	public void addLinksFrom() {
		if (!hasGenerationByDelta()) {
			this.hasLinksFrom = true;
		}
	}

	public boolean hasLinksFrom() {
		return this.hasLinksFrom;
	}

	public void addTodo(XMLArticle article, TodoElement todo) {
		if (this.todolist == null) {
			this.todolist = XMLTodoList.getInstance();
		}
		this.todolist.addTodo(article, todo);
		Properties.getInstance().getTodo().increment();
		if (this.commentlist == null) {
			this.commentlist = XMLCommentList.getInstance();
		}
		this.commentlist.addTODO(article, todo);
	}

	public XMLTodoList getTodoList() {
		if (this.todolist == null) {
			this.todolist = XMLTodoList.getInstance();
		}
		return this.todolist;
	}

	public void addComment(XMLArticle article, XMLComment comment) {
		if (this.commentlist == null) {
			this.commentlist = XMLCommentList.getInstance();
		}
		this.commentlist.addComment(article, comment);
		Properties.getInstance().getComments().increment();
	}

	public XMLCommentList getCommentList() {
		if (this.commentlist == null) {
			this.commentlist = XMLCommentList.getInstance();
		}
		return this.commentlist;
	}

	/**
	 * Does not create the comment list: if neither addComment, addTodo nor getCommentList has run,
	 * the answer is false.
	 */
	public boolean hasComments() {
		if (commentlist == null) {
			return false;
		}
		return commentlist.hasComments();
	}

	public ArticlesDictionary getDictionary() {
		return this.dico;
	}

	public FullTextSearch getFullTextSearch() {
		return this.fullTextSearch;
	}

	public boolean hasFullTextSearch() {
		return this.fullTextSearch != null;
	}

	public ArticlesGlossary getGlossary() {
		return this.glossary;
	}

	public boolean hasGlossary() {
		return this.glossary != null;
	}

	public void setGlossary(ArticlesGlossary glossary) {
		this.glossary = glossary;
	}

	/**
	 * Precondition: pack must be a key of packages, because packModel is dereferenced without a
	 * check. Callers test containsKey first. Only the package's direct default imports are
	 * searched, not imports of imports. Imports without a model are skipped, and the first import
	 * that has the ID ends the search.
	 */
	private boolean hasImageFromPackage(String id, String pack) {

		PackageModel packModel = packages.get(pack);
		boolean hasImage = packModel.hasImage(id);
		if (hasImage) {
			return true;
		}
		if (packModel.hasDefaultImports()) {
			Iterator<String> it = packModel.getDefaultImports().iterator();
			while (it.hasNext()) {
				String packImport = it.next();
				PackageModel packImportModel = packages.get(packImport);
				if (packImportModel == null) {
					continue;
				}
				hasImage = packImportModel.hasImage(id);
				if (hasImage) {
					break;
				}
			}
			return hasImage;
		} else {
			return false;
		}
	}

	/**
	 * A non-null pack takes priority and never consults root images. With pack null, root images
	 * are tried first, then origPack and its imports if that package is known. For example,
	 * hasImage("logo", "a", null) is true when the root has "logo" or package "a" or one of its
	 * imports does.
	 */
	public boolean hasImage(String id, String origPack, String pack) {
		if (id == null) {
			return false;
		}
		if (pack == null) {
			if (images.containsKey(id)) {
				return true;
			} else {
				if (origPack == null) {
					return false;
				} else {
					if (packages.containsKey(origPack)) {
						return hasImageFromPackage(id, origPack);
					} else {
						return false;
					}
				}
			}
		} else {
			if (packages.containsKey(pack)) {
				return hasImageFromPackage(id, pack);
			} else {
				return false;
			}
		}
	}

	/**
	 * Unlike hasImage with packages, this scans every package, not just one and its imports, and
	 * stops at the first package that has the ID.
	 */
	public boolean hasImageForAllPackages(String id) {
		if (images.containsKey(id)) {
			return true;
		} else {
			if (!packages.isEmpty()) {
				Iterator<PackageModel> it = packages.values().iterator();
				while (it.hasNext()) {
					PackageModel pack = it.next();
					if (pack.hasImage(id)) {
						return true;
					}
				}
				return false;
			} else {
				return false;
			}
		}
	}

	/**
	 * Same search as hasImageFromPackage, but it returns the definition. It returns null when
	 * neither the package nor any known direct import defines the ID.
	 */
	private ImageDefinition getImageFromPackage(String id, String pack) {

		PackageModel packModel = packages.get(pack);
		ImageDefinition image = packModel.getImage(id);
		if (image != null) {
			return packModel.getImage(id);
		}
		if (packModel.hasDefaultImports()) {
			Iterator<String> it = packModel.getDefaultImports().iterator();
			while (it.hasNext()) {
				String packImport = it.next();
				PackageModel packImportModel = packages.get(packImport);
				if (packImportModel == null) {
					continue;
				}
				image = packImportModel.getImage(id);
				if (image != null) {
					break;
				}
			}
			return image;
		} else {
			return null;
		}
	}

	/**
	 * Root images win; otherwise the first package in map iteration order that has the ID supplies
	 * it, so with several matches the chosen one depends on that order.
	 */
	public ImageDefinition getImageForAllPackages(String id) {
		if (images.containsKey(id)) {
			return images.get(id);
		} else {
			if (!packages.isEmpty()) {
				Iterator<PackageModel> it = packages.values().iterator();
				while (it.hasNext()) {
					PackageModel pack = it.next();
					if (pack.hasImage(id)) {
						return pack.getImage(id);
					}
				}
				return null;
			} else {
				return null;
			}
		}
	}

	public ImageDefinition getImage(String id) {
		return this.getImage(id, null, null);
	}

	/**
	 * Same branch structure as hasImage(id, origPack, pack), except that a null id is not rejected
	 * up front.
	 */
	public ImageDefinition getImage(String id, String origPack, String pack) {
		if (pack == null) {
			if (images.containsKey(id)) {
				return images.get(id);
			} else {
				if (origPack != null && packages.containsKey(origPack)) {
					return getImageFromPackage(id, origPack);
				} else {
					return null;
				}
			}
		} else {
			if (packages.containsKey(pack)) {
				return getImageFromPackage(id, pack);
			} else {
				return null;
			}
		}
	}

	/**
	 * A package-scoped image goes into its package model, and that package must already be
	 * registered, since getPackage returns null for unknown names. Root images are keyed by ID, so
	 * a second image with the same ID replaces the first.
	 */
	public void addImage(ImageDefinition image) {
		if (image.getPackage() != null) {
			PackageModel packModel = this.getPackage(image.getPackage());
			packModel.addImage(image);
		} else {
			images.put(image.getID(), image);
		}
	}

	public Map<String, ImageDefinition> getImages() {
		return this.images;
	}

	/**
	 * Root images first, then each package's images in package iteration order. Images with the
	 * same ID in different packages all appear.
	 */
	public List<ImageDefinition> getAllImages() {
		List<ImageDefinition> all = new ArrayList<ImageDefinition>();
		all.addAll(this.images.values());
		Iterator<PackageModel> it = packages.values().iterator();
		while (it.hasNext()) {
			PackageModel packModel = it.next();
			all.addAll(packModel.getImages().values());
		}
		return all;
	}

	/**
	 * Root images only; package images are not consulted here.
	 */
	public boolean hasImage(String id) {
		return images.containsKey(id);
	}

	public boolean hasImages() {
		if (!images.isEmpty()) {
			return true;
		}
		if (packages == null) {
			return false;
		}
		Iterator<PackageModel> it = packages.values().iterator();
		while (it.hasNext()) {
			PackageModel packModel = it.next();
			if (packModel.hasImages()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same routing as addImage: the package must already exist, and root infoboxes are replaced by
	 * ID.
	 */
	public void addInfobox(InfoboxDefinition infobox) {
		if (infobox.getPackage() != null) {
			PackageModel packModel = this.getPackage(infobox.getPackage());
			packModel.addInfobox(infobox);
		} else {
			infoboxes.put(infobox.getID(), infobox);
		}
	}

	public void addMessageBox(XMLMessageBox messageBox) {
		messageBoxes.add(messageBox);
	}

	public Collection<XMLMessageBox> getMessageBoxes() {
		return this.messageBoxes;
	}

	public boolean hasInfobox(String id) {
		return infoboxes.containsKey(id);
	}

	private boolean hasInfoboxFromPackage(String id, String pack) {

		PackageModel packModel = packages.get(pack);
		boolean hasInfobox = packModel.hasInfobox(id);
		if (hasInfobox) {
			return true;
		}
		if (packModel.hasDefaultImports()) {
			Iterator<String> it = packModel.getDefaultImports().iterator();
			while (it.hasNext()) {
				String packImport = it.next();
				PackageModel packImportModel = packages.get(packImport);
				if (packImportModel == null) {
					continue;
				}
				hasInfobox = packImportModel.hasInfobox(id);
				if (hasInfobox) {
					break;
				}
			}
			return hasInfobox;
		} else {
			return false;
		}
	}

	/**
	 * Resolution order matches getImage: an explicit pack searches only that package and its
	 * imports. With pack null the root map goes first and origPack second.
	 */
	public boolean hasInfobox(String id, String origPack, String pack) {
		if (pack == null) {
			if (infoboxes.containsKey(id)) {
				return true;
			} else {
				if (origPack != null && packages.containsKey(origPack)) {
					return hasInfoboxFromPackage(id, origPack);
				} else {
					return false;
				}
			}
		} else {
			if (packages.containsKey(pack)) {
				return hasInfoboxFromPackage(id, pack);
			} else {
				return false;
			}
		}
	}

	private InfoboxDefinition getInfoboxFromPackage(String id, String pack) {

		PackageModel packModel = packages.get(pack);
		InfoboxDefinition infobox = packModel.getInfobox(id);
		if (infobox != null) {
			return packModel.getInfobox(id);
		}
		if (packModel.hasDefaultImports()) {
			Iterator<String> it = packModel.getDefaultImports().iterator();
			while (it.hasNext()) {
				String packImport = it.next();
				PackageModel packImportModel = packages.get(packImport);
				if (packImportModel == null) {
					continue;
				}
				infobox = packImportModel.getInfobox(id);
				if (infobox != null) {
					break;
				}
			}
			return infobox;
		} else {
			return null;
		}
	}

	public InfoboxDefinition getInfobox(String id) {
		return this.getInfobox(id, null, null);
	}

	public InfoboxDefinition getInfobox(String id, String origPack, String pack) {

		if (pack == null) {
			if (infoboxes.containsKey(id)) {
				return infoboxes.get(id);
			} else {
				if (origPack != null && packages.containsKey(origPack)) {
					return getInfoboxFromPackage(id, origPack);
				} else {
					return null;
				}
			}
		} else {
			if (packages.containsKey(pack)) {
				return getInfoboxFromPackage(id, pack);
			} else {
				return null;
			}
		}
	}

	public Map<String, InfoboxDefinition> getInfoboxes() {
		return this.infoboxes;
	}

	/**
	 * Root infoboxes first, then those of each package in package iteration order.
	 */
	public List<InfoboxDefinition> getAllInfoboxes() {
		List<InfoboxDefinition> all = new ArrayList<InfoboxDefinition>();
		all.addAll(this.infoboxes.values());
		Iterator<PackageModel> it = packages.values().iterator();
		while (it.hasNext()) {
			PackageModel packModel = it.next();
			all.addAll(packModel.getInfoboxes().values());
		}
		return all;
	}

	public void setStyleSheet(File styleSheet) {
		this.styleSheet = styleSheet;
	}

	public File getStyleSheet() {
		return this.styleSheet;
	}

	/**
	 * Gives each root resource, direct resource and root image a unique output name, ignoring
	 * case. Resources and direct resources share one name set, and images get a fresh one after
	 * the clear. An element is renamed only on a clash, and then to the lowercased indexed name.
	 * The first holder keeps its original casing, so "Logo.png" followed by "logo.png" leaves the
	 * first untouched and renames the second to getIndexedName("logo.png", 1) when that is free.
	 * Package resources and images are not touched.
	 */
	public void setupElementDefinitions() {
		// resources and direct resources share the same output names
		Set<String> elementPaths = new HashSet<String>();
		Iterator<ResourceDefinition> it = resources.values().iterator();
		while (it.hasNext()) {
			ResourceDefinition resource = it.next();
			String name = resource.getFileName().toLowerCase();
			if (elementPaths.contains(name)) {
				int _index = 1;
				String currentName;
				// Tries index 1, 2, 3 and so on until the indexed name is free. Since the set is
				// finite this loop always ends.
				while (true) {
					currentName = Utilities.getIndexedName(name, _index);
					if (!elementPaths.contains(currentName)) {
						break;
					}
					_index++;
				}
				name = currentName;
				resource.setFileName(name);
			}
			elementPaths.add(name);
		}

		// Direct resources are checked against names already taken by resources, so a direct
		// resource loses the clash and is the one renamed, through its output path.
		Iterator<XMLResource> it3 = directResources.iterator();
		while (it3.hasNext()) {
			XMLResource resource = it3.next();
			String name = resource.getPath().toLowerCase();
			if (elementPaths.contains(name)) {
				int _index = 1;
				String currentName;
				while (true) {
					currentName = Utilities.getIndexedName(name, _index);
					if (!elementPaths.contains(currentName)) {
						break;
					}
					_index++;
				}
				name = currentName;
				resource.setOutputPath(name);
			}
			elementPaths.add(name);
		}

		// Images use their own namespace, so an image may share an output name with a resource.
		elementPaths.clear();
		Iterator<ImageDefinition> it2 = images.values().iterator();
		while (it2.hasNext()) {
			ImageDefinition image = it2.next();
			String name = image.getFileName();
			// Images without a file name are skipped and reserve no name.
			if (name == null) {
				continue;
			}
			name = name.toLowerCase();
			if (elementPaths.contains(name)) {
				int _index = 1;
				String currentName;
				while (true) {
					currentName = Utilities.getIndexedName(name, _index);
					if (!elementPaths.contains(currentName)) {
						break;
					}
					_index++;
				}
				name = currentName;
				image.setFileName(name);
			}
			elementPaths.add(name);
		}
	}

	public boolean hasResource(String id) {
		return resources.containsKey(id);
	}

	/**
	 * Package resources need their package registered first. Root resources are replaced by ID.
	 */
	public void addResource(ResourceDefinition resource) {
		if (resource.getPackage() != null) {
			PackageModel packModel = this.getPackage(resource.getPackage());
			packModel.addResource(resource);
		} else {
			resources.put(resource.getID(), resource);
		}
	}

	public void addDirectResource(XMLResource resource) {
		directResources.add(resource);
	}

	public boolean hasRawArticles() {
		return this.hasRawArticles;
	}

	private boolean hasResourceFromPackage(String id, String pack) {

		PackageModel packModel = packages.get(pack);
		boolean hasResource = packModel.hasResource(id);
		if (hasResource) {
			return true;
		}
		if (packModel.hasDefaultImports()) {
			Iterator<String> it = packModel.getDefaultImports().iterator();
			while (it.hasNext()) {
				String packImport = it.next();
				PackageModel packImportModel = packages.get(packImport);
				if (packImportModel == null) {
					continue;
				}
				hasResource = packImportModel.hasResource(id);
				if (hasResource) {
					break;
				}
			}
			return hasResource;
		} else {
			return false;
		}
	}

	/**
	 * Same resolution order as hasImage(id, origPack, pack), applied to resources.
	 */
	public boolean hasResource(String id, String origPack, String pack) {
		if (pack == null) {
			if (resources.containsKey(id)) {
				return true;
			} else {
				if (origPack == null) {
					return false;
				} else {
					if (packages.containsKey(origPack)) {
						return hasResourceFromPackage(id, origPack);
					} else {
						return false;
					}
				}
			}
		} else {
			if (packages.containsKey(pack)) {
				return hasResourceFromPackage(id, pack);
			} else {
				return false;
			}
		}
	}

	/**
	 * Same search as getImageFromPackage: the package itself, then its direct default imports in
	 * order, skipping imports with no model.
	 */
	private ResourceDefinition getResourceFromPackage(String id, String pack) {

		PackageModel packModel = packages.get(pack);
		ResourceDefinition resource = packModel.getResource(id);
		if (resource != null) {
			return packModel.getResource(id);
		}
		if (packModel.hasDefaultImports()) {
			Iterator<String> it = packModel.getDefaultImports().iterator();
			while (it.hasNext()) {
				String packImport = it.next();
				PackageModel packImportModel = packages.get(packImport);
				if (packImportModel == null) {
					continue;
				}
				resource = packImportModel.getResource(id);
				if (resource != null) {
					break;
				}
			}
			return resource;
		} else {
			return null;
		}
	}

	public ResourceDefinition getResource(String id, String origPack, String pack) {
		if (pack == null) {
			if (resources.containsKey(id)) {
				return resources.get(id);
			} else {
				if (origPack != null && packages.containsKey(origPack)) {
					return getResourceFromPackage(id, origPack);
				} else {
					return null;
				}
			}
		} else {
			if (packages.containsKey(pack)) {
				return getResourceFromPackage(id, pack);
			} else {
				return null;
			}
		}
	}

	public Map<String, ResourceDefinition> getResources() {
		return this.resources;
	}

	/**
	 * Root resources first, then each package's resources in package iteration order.
	 */
	public List<ResourceDefinition> getAllResources() {
		List<ResourceDefinition> all = new ArrayList<ResourceDefinition>();
		all.addAll(this.resources.values());
		Iterator<PackageModel> it = packages.values().iterator();
		while (it.hasNext()) {
			PackageModel packModel = it.next();
			all.addAll(packModel.getResources().values());
		}
		return all;
	}

	/**
	 * The index is registered like any other article. addArticle does not bump the global count
	 * for articles whose isIndex() is true, so the count is incremented once here.
	 */
	public void setIndex(XMLIndex article, String pack) {
		this.addArticle(article, pack);
		count.increment();
		this.index = article;
	}

	public void setHeader(XMLHeader header) {
		this.header = header;
	}

	public XMLHeader getHeader() {
		return this.header;
	}

	public void setFooter(XMLFooter footer) {
		this.footer = footer;
	}

	public XMLFooter getFooter() {
		return this.footer;
	}

	public boolean hasIndex() {
		return this.index != null;
	}

	public XMLIndex getIndex() {
		return this.index;
	}

	public void setPackagesDependencies(PackagesDependencies dependencies) {
		this.dependencies = dependencies;
	}

	public PackagesDependencies getPackagesDependencies() {
		return this.dependencies;
	}

	public Map<String, PackageModel> getPackages() {
		return this.packages;
	}

	public boolean hasPackage(String pack) {
		return packages.containsKey(pack);
	}

	/**
	 * Walks the root articles first, then each package's articles in package iteration order.
	 * Empty packages are skipped. It reads the live maps, so changing them during iteration
	 * follows the rules of the underlying map type.
	 */
	private class ArticleIterator implements Iterator<Article> {

		private PackageModel pack = null;
		private Iterator<Article> it = articles.values().iterator();
		private final Iterator<PackageModel> it2 = packages.values()
				.iterator();

		@Override
		public boolean hasNext() {
			// When the current iterator is exhausted, this advances to the next non-empty package
			// and keeps that package's iterator for the following next() call.
			if (it.hasNext()) {
				return true;
			} else {
				while (it2.hasNext()) {
					pack = it2.next();
					it = pack.getArticles().values().iterator();
					if (it.hasNext()) {
						return true;
					}
				}
				return false;
			}
		}

		@Override
		public Article next() {
			// Past the last article this returns null instead of throwing NoSuchElementException,
			// so callers must stop on hasNext() or check for null.
			if (it.hasNext()) {
				return it.next();
			} else {
				while (it2.hasNext()) {
					pack = it2.next();
					it = pack.getArticles().values().iterator();
					if (it.hasNext()) {
						return it.next();
					}
				}
				return null;
			}
		}
	}

	public Iterator<Article> getArticlesIterator() {
		return new ArticleIterator();
	}

	public Map<String, Article> getArticles() {
		return this.articles;
	}

	public int countArticles() {
		return this.countArticles.get();
	}

	public Map<String, Article> getArticlesPerAllNames() {
		return this.allArticles;
	}

	/**
	 * The root names map is tried first, and its article is unwrapped through getArticle(). From
	 * packages, only articles that are themselves XMLParentArticle instances are returned, and the
	 * first package in iteration order wins.
	 */
	public XMLParentArticle getFirstArticle(String refID, boolean includePackages) {
		if (allArticles.containsKey(refID)) {
			return allArticles.get(refID).getArticle();
		} else {
			if (includePackages) {
				Iterator<PackageModel> it = packages.values().iterator();
				while (it.hasNext()) {
					PackageModel pack = it.next();
					if (pack.hasArticle(refID)) {
						Article article = pack.getArticle(refID);
						if (article instanceof XMLParentArticle) {
							return (XMLParentArticle) article;
						}
					}
				}
				return null;

			} else {
				return null;
			}
		}
	}

	public XMLParentArticle getFirstArticle(String refID) {
		return this.getFirstArticle(refID, true);
	}

	/**
	 * With pack null, this searches the root names first, then every package, and the first
	 * package match wins. With pack set, the package must exist, and the search covers it and its
	 * direct default imports. The found article is returned through getArticle().
	 */
	private XMLParentArticle getArticleFromPackage(String id, String pack) {
		if (pack == null) {
			Article article = allArticles.get(id);
			if (article == null) {
				Iterator<PackageModel> it = packages.values().iterator();
				while (it.hasNext()) {
					PackageModel packModel = it.next();
					article = packModel.getArticle(id);
					if (article != null) {
						break;
					}
				}
			}
			if (article != null) {
				return article.getArticle();
			} else {
				return null;
			}
		} else {
			PackageModel packModel = packages.get(pack);
			Article article = packModel.getArticle(id);
			if (article != null) {
				return article.getArticle();
			}
			if (packModel.hasDefaultImports()) {
				Iterator<String> it = packModel.getDefaultImports().iterator();
				while (it.hasNext()) {
					String packImport = it.next();
					PackageModel packImportModel = packages.get(packImport);
					if (packImportModel == null) {
						continue;
					}
					article = packImportModel.getArticle(id);
					if (article != null) {
						break;
					}
				}
				if (article != null) {
					return article.getArticle();
				} else {
					return null;
				}
			} else {
				return null;
			}
		}
	}

	/**
	 * Both null means a root-to-root link, which is accepted. A known origPack defers to the
	 * dependency rules when set and accepts otherwise. An origPack that is null or not a known
	 * package gets REFUSE, even when destPack is null.
	 */
	public short acceptDependency(String origPack, String destPack) {
		if (origPack == null && destPack == null) {
			return DependencyType.ACCEPT;
		} else {
			if (origPack != null && packages.containsKey(origPack)) {
				if (dependencies != null) {
					return dependencies.acceptDependency(origPack, destPack);
				} else {
					return DependencyType.ACCEPT;
				}
			} else {
				return DependencyType.REFUSE;
			}
		}
	}

	/**
	 * Provide the article (if any) related to the specified reference, using
	 * its ID and its package.
	 * 
	 * @param articleRef
	 *            an article definition
	 * @return the matching generation item or null
	 */
	public XMLParentArticle getArticle(ArticleRef articleRef) {
		return getArticle(articleRef.getID(), articleRef.getPackage(),
				articleRef.getPackage());
	}

	public XMLParentArticle getArticle(String refID, String pack) {
		return this.getArticle(refID, pack, pack);
	}

	public XMLParentArticle getArticle(String refID) {
		return this.getArticle(refID, null, null);
	}

	/**
	 * Resolution order. With no pack and no origPack, allArticles is searched first, then every
	 * package. With only origPack and that package known, the package and its default imports are
	 * searched. With only origPack and that package unknown, only the root is searched. With pack
	 * set, that package and its default imports are searched. If they have no match, a root
	 * disambiguation article with that ID is returned. If there is no root article at all, the
	 * reference (refID, pack) is looked up in refToDisamb. A root article that is not a
	 * disambiguation gives null.
	 */
	public XMLParentArticle getArticle(String refID, String origPack, String pack) {
		// Both null: getArticleFromPackage searches the root names, then every package.
		if (pack == null) {
			if (origPack == null) {
				return getArticleFromPackage(refID, origPack);
			} else {
				if (packages.containsKey(origPack)) {
					return getArticleFromPackage(refID, origPack);
				} else {
					// An unknown origPack falls back to the root names only; it does not scan
					// packages.
					if (allArticles.containsKey(refID)) {
						return allArticles.get(refID).getArticle();
					} else {
						return null;
					}
				}
			}
		} else {
			if (packages.containsKey(pack)) {
				Article article = getArticleFromPackage(refID, pack);
				if (article != null) {
					return article.getArticle();
				} else {
					// The fallback reads articles, the root map keyed by ID, rather than
					// allArticles, so a match through a description or alternate title does not
					// count here.
					article = articles.get(refID);
					if (article instanceof XMLDisambArticle) {
						return (XMLParentArticle) article;
					} else {
						if (article == null) {
							return this.getDisambArticle(new ArticleRef(refID, pack));
						} else {
							return null;
						}
					}
				}
			} else {
				return null;
			}
		}
	}

	/**
	 * Root articles are removed by ID from articles and allArticles, and the result reports
	 * whether the root map held the ID. Package articles go to their package model, and an unknown
	 * package gives false. countArticles is left unchanged.
	 */
	public boolean removeArticle(Article article) {
		if (article.getPackage() == null) {
			Article theArticle = articles.remove(article.getID());
			allArticles.remove(article.getID());
			return theArticle != null;
		} else {
			String pack = article.getPackage();
			if (packages.containsKey(pack)) {
				PackageModel packModel = packages.get(pack);
				return packModel.removeArticle(article);
			} else {
				return false;
			}
		}
	}

	/**
	 * Tells whether an article is part of the help content being written: every article is when
	 * there is no help content declaration or when it has a default chapter; otherwise an article
	 * is when a chapter or sub-chapter accepts it. An article without categories can only be
	 * declared directly in a chapter.
	 */
	public boolean isIncludingElement(Article article) {
		// The help content declaration comes from the global Configuration, so the answer depends
		// on that shared state rather than on this model.
		HelpContentDeclaration helpDecl = Configuration.getInstance().getHelpContentDeclaration();
		if (helpDecl == null || helpDecl.getDefaultChapter() != null) {
			return true;
		}
		if (!(article instanceof XMLParentArticle)) {
			return false;
		}
		XMLParentArticle parentArticle = (XMLParentArticle) article;
		if (parentArticle.getCategories() == null) {
			return helpDecl.getDirectArticles().containsKey(new ArticleRef(parentArticle));
		}
		return isIncludingElement(parentArticle, helpDecl.getChapters());
	}

	/**
	 * Depth-first search: each chapter is asked whether it accepts the article before its
	 * sub-chapters are searched. The first acceptance returns true, and an empty chapter list
	 * gives false.
	 */
	private boolean isIncludingElement(XMLParentArticle article, List<HelpContentDeclaration.Chapter> chapters) {
		for (HelpContentDeclaration.Chapter chapter : chapters) {
			if (chapter.acceptArticle(article) || isIncludingElement(article, chapter.getChapters())) {
				return true;
			}
		}
		return false;
	}

	public Collection<Article> getParsedArticles() {
		return this.parsedArticles;
	}

	/**
	 * Without page ranks this is the cached getAllArticles list; with them, the ranking computes a
	 * fresh list on each call.
	 */
	public List<Article> getRankedArticles() {
		if (pageRanks == null) {
			return this.getAllArticles();
		} else {
			return pageRanks.computeRankedArticlesList();
		}
	}

	/**
	 * Root articles come in map order, then each package's articles sorted by key through a
	 * TreeMap copy. The list is built once, and later calls return that same list, whatever was
	 * added or removed since.
	 */
	public List<Article> getAllArticles() {
		if (allArticlesList != null) {
			return allArticlesList;
		} else {
			allArticlesList = new ArrayList<Article>();
			allArticlesList.addAll(articles.values());
			Iterator<PackageModel> it = packages.values().iterator();
			while (it.hasNext()) {
				PackageModel packModel = it.next();
				Map<String, Article> _articles = new TreeMap<String, Article>(packModel.getArticles());
				allArticlesList.addAll(_articles.values());
			}
			return allArticlesList;
		}
	}

	/**
	 * Groups articles from the root and from packages under the same name. For example, "intro" at
	 * the root and in packages a and b gives a three-element list, with the root article first and
	 * then the packages in iteration order. Each call builds a new map.
	 */
	public Map<String, List<Article>> getArticlesMap() {
		Map<String, List<Article>> map = new HashMap<String, List<Article>>();
		Iterator<String> it = articles.keySet().iterator();
		while (it.hasNext()) {
			String name = it.next();
			Article article = articles.get(name);
			List<Article> list = new ArrayList<Article>();
			list.add(article);
			map.put(name, list);
		}
		Iterator<PackageModel> it2 = packages.values().iterator();
		while (it2.hasNext()) {
			PackageModel packModel = it2.next();
			Map<String, Article> packArticles = packModel.getArticles();
			it = packArticles.keySet().iterator();
			while (it.hasNext()) {
				String name = it.next();
				Article article = packArticles.get(name);
				List<Article> list;
				if (map.containsKey(name)) {
					list = map.get(name);
				} else {
					list = new ArrayList<Article>();
					map.put(name, list);
				}
				list.add(article);
			}
		}
		return map;
	}

	/**
	 * Keys each root and package article by its reference. If two articles report equal refs, the
	 * one visited later replaces the earlier one.
	 */
	public Map<ArticleRef, Article> getArticlesMapByRef() {
		Map<ArticleRef, Article> map = new HashMap<ArticleRef, Article>();
		Iterator<String> it = articles.keySet().iterator();
		while (it.hasNext()) {
			String name = it.next();
			Article article = articles.get(name);
			map.put(article.getRef(), article);
		}
		Iterator<PackageModel> it2 = packages.values().iterator();
		while (it2.hasNext()) {
			PackageModel packModel = it2.next();
			Map<String, Article> packArticles = packModel.getArticles();
			it = packArticles.keySet().iterator();
			while (it.hasNext()) {
				String name = it.next();
				Article article = packArticles.get(name);
				map.put(article.getRef(), article);
			}
		}
		return map;
	}

	public boolean hasArticle(String refID) {
		return allArticles.containsKey(refID);
	}

	/**
	 * Searches all packages, not just imports, after the root names. This is the check
	 * renameArticle uses to see whether an ID is free anywhere.
	 */
	public boolean hasArticleFromAnyPackage(String refID) {
		if (allArticles.containsKey(refID)) {
			return true;
		} else {
			if (!packages.isEmpty()) {
				Iterator<PackageModel> it = packages.values().iterator();
				while (it.hasNext()) {
					PackageModel packModel = it.next();
					if (packModel.hasArticle(refID)) {
						return true;
					}
				}
				return false;
			} else {
				return false;
			}
		}
	}

	public boolean hasTransitiveArticle(String refID, String origPack, String pack) {
		return hasTransitiveArticle(refID, origPack, pack, false);
	}

	/**
	 * Resolves through getArticle(refID, origPack, pack). Templates count only when acceptInclude
	 * is true, and the article must also unwrap to a non-null parent article.
	 */
	public boolean hasTransitiveArticle(String refID, String origPack, String pack,
			boolean acceptInclude) {
		Article article = getArticle(refID, origPack, pack);
		if (article == null) {
			return false;
		}
		if (!acceptInclude) {
			if (article.isTemplate()) {
				return false;
			}
		}
		return article.getArticle() != null;
	}

	public XMLParentArticle getTransitiveArticle(String refID, String origPack, String pack) {
		Article article = getArticle(refID, origPack, pack);
		if (article == null) {
			return null;
		} else {
			return article.getArticle();
		}
	}

	/**
	 * Precondition: pack is a key of packages. Searches the package, then its direct default
	 * imports, skipping imports with no model.
	 */
	private boolean hasArticleFromPackage(String id, String pack) {

		PackageModel packModel = packages.get(pack);
		boolean hasArticle = packModel.hasArticle(id);
		if (hasArticle) {
			return true;
		}
		if (packModel.hasDefaultImports()) {
			Iterator<String> it = packModel.getDefaultImports().iterator();
			while (it.hasNext()) {
				String packImport = it.next();
				PackageModel packImportModel = packages.get(packImport);
				if (packImportModel == null) {
					continue;
				}
				hasArticle = packImportModel.hasArticle(id);
				if (hasArticle) {
					break;
				}
			}
			return hasArticle;
		} else {
			return false;
		}
	}

	/**
	 * Same branch order as hasImage(id, origPack, pack), but the root side is checked in
	 * allArticles, so descriptions and alternate titles also match.
	 */
	public boolean hasArticle(String refID, String origPack, String pack) {
		if (pack == null) {
			if (allArticles.containsKey(refID)) {
				return true;
			} else {
				if (origPack == null) {
					return false;
				} else {
					if (packages.containsKey(origPack)) {
						return hasArticleFromPackage(refID, origPack);
					} else {
						return false;
					}
				}
			}
		} else {
			if (packages.containsKey(pack)) {
				return hasArticleFromPackage(refID, pack);
			} else {
				return false;
			}
		}
	}

	public ArticlesCategories getCategories() {
		return this.categories;
	}

	public boolean hasCategory(String catID) {
		return this.categories.hasCategory(catID);
	}

	public ArticleCategory getCategory(String catID) {
		return this.categories.getCategory(catID);
	}

	public ArticleCategory getDefaultCategory() {
		return this.categories.getDefaultCategory();
	}

	/**
	 * Returns the existing model when the name is known. Otherwise it creates one that uses the
	 * same collection family as this model, and putIfAbsent keeps whichever model reached the map
	 * first.
	 */
	public PackageModel addPackage(String pack) {
		if (packages.containsKey(pack)) {
			return packages.get(pack);
		} else {
			PackageModel packModel = new PackageModel(pack, this.isConcurrent);
			// another thread may have added the package since the check: its model is kept
			PackageModel added = packages.putIfAbsent(pack, packModel);
			return added != null ? added : packModel;
		}
	}

	public PackageModel getPackage(String pack) {
		return packages.get(pack);
	}

	/**
	 * Registers the article under an explicit title and keeps the article's own case setting.
	 * Unlike the other overloads, it does not refresh categories.
	 */
	public Article addArticleToDictionnary(String title, Article article) {
		return dico.addArticle(title, article.isKeepingCase(), article);
	}

	public Article addArticleToDictionnary(Article article) {
		Article article2add = dico.addArticle(article);
		this.refreshCategories(article);
		return article2add;
	}

	/**
	 * checkName is handed to the dictionary. addDisambArticle and renameArticle pass false, and
	 * the public addArticle passes true. Categories are refreshed even when the dictionary returns
	 * null.
	 */
	private Article addArticleToDictionnary(Article article, boolean checkName) {
		Article article2add = dico.addArticle(article, checkName);
		this.refreshCategories(article);
		return article2add;
	}

	public void refreshCategories(Article article) {
		categories.refreshCategories(article);
	}

	public void addCategory(ArticleCategory cat) {
		categories.addCategory(cat);
	}

	public boolean hasTitles() {
		return this.hasTitles;
	}

	/**
	 * Disambiguation pages are keyed like articles: by ID, or by normalized description when the
	 * ID is null. A key already in disambs makes the call do nothing, so no count, map entry or
	 * dictionary entry is added twice.
	 */
	public void addDisambArticle(XMLDisambArticle article) {
		String id = article.getID();
		if (id == null) {
			id = Utilities.normalizeString(article.getDescription());
		}
		if (!disambs.containsKey(id)) {
			countArticles.incrementAndGet();
			articles.put(id, article);
			allArticles.put(id, article);
			disambs.put(id, article);
			this.addArticleToDictionnary(article, false);

		}
	}

	public void addReferenceToDisambArticle(ArticleRef articleRef, XMLDisambArticle article) {
		refToDisamb.put(articleRef, article);
	}

	public boolean hasDisambArticle(ArticleRef ref) {
		// The emptiness checks on refToDisamb are short cuts; the results equal a plain
		// containsKey or get.
		if (refToDisamb.isEmpty()) {
			return false;
		}
		return refToDisamb.containsKey(ref);
	}

	public XMLDisambArticle getDisambArticle(ArticleRef ref) {
		if (refToDisamb.isEmpty()) {
			return null;
		}
		return refToDisamb.get(ref);
	}

	public Map<ArticleRef, XMLDisambArticle> getReferenceToDisambArticles() {
		return this.refToDisamb;
	}

	public Map<String, XMLDisambArticle> getDisambArticles() {
		return this.disambs;
	}

	public boolean hasDisambArticle(String desc) {
		return disambs.containsKey(desc);
	}

	public XMLDisambArticle getDisambArticle(String desc) {
		return disambs.get(desc);
	}

	public void setHasTitles() {
		this.hasTitles = true;
	}

	/**
	 * Creates a RootDirectory for the folder but does not keep it in this model.
	 */
	public RootDirectory addRoot(File rootDir) {
		return new RootDirectory(rootDir);
	}

	public Map<File, Article> getArticlesForFiles() {
		return this.article4File;
	}

	public Article getArticle(File file) {
		return article4File.get(file);
	}

	/**
	 * The search for a free suffix uses IDs, but the returned text uses the description. Example:
	 * with ID "foo" and keys "foo" and "foo_1" taken, _index ends at 2 and the result is the
	 * description plus "_2". A free ID is returned unchanged.
	 */
	public String getNonExistingDesc(Article article) {
		String id = article.getID();
		if (!allArticles.containsKey(id)) {
			return id;
		}
		int _index = 1;
		String _newID = id + "_" + _index;
		while (allArticles.containsKey(_newID)) {
			_index++;
			_newID = id + "_" + _index;
		}
		return article.getDescription() + "_" + _index;
	}

	/**
	 * The new description is normalized to test for a free ID in the root and every package. If it
	 * is free the article simply takes the new description. Otherwise it gets the disambiguation's
	 * next index. Example: newDesc "Paris" with getMaxIndex() 2 becomes "Paris_3" with suffix 3.
	 * The article is then re-added with name checking off.
	 */
	public void renameArticle(Article article, XMLDisambArticle disamb, String newDesc) {
		String newID = Utilities.normalizeString(newDesc);
		String pack = article.getPackage();
		if (!hasArticleFromAnyPackage(newID)) {
			// rename the article when no page exists with this ID
			String oldID = article.getID();
			// addArticle counts direct non-template articles again, so the earlier count is
			// withdrawn here when the old ID was registered at the root.
			if (allArticles.containsKey(oldID)) {
				countArticles.decrementAndGet();
			}
			article.setDescription(null, newDesc, article.isKeepingCase());
			this.addArticle(article, pack, false);
		} else {
			// suffix the title with the next index of disambArticle
			int _index = disamb.getMaxIndex() + 1;
			newDesc += "_" + _index;
			String oldID = article.getID();
			if (allArticles.containsKey(oldID)) {
				countArticles.decrementAndGet();
			}
			// The suffix is set before the description, so that the description is set on an
			// article that already carries its index.
			article.setSuffix(_index);
			article.setDescription(null, newDesc, article.isKeepingCase());
			this.addArticle(article, pack, false);
		}
	}

	public void addParsedArticle(Article article) {
		parsedArticles.add(article);
	}

	public Article addArticle(Article article, String pack) {
		return this.addArticle(article, pack, true);
	}

	/**
	 * Steps run in a fixed order. First the file map and the counters and flags are updated, then
	 * the dictionary decides whether the article is kept. Only a kept article is stored. A pack
	 * that names no registered package leaves packModel null, so the article is stored in the root
	 * maps.
	 */
	private Article addArticle(Article article, String pack, boolean checkName) {
		PackageModel packModel = null;
		if (pack != null) {
			packModel = this.getPackage(pack);
		}
		if (article.hasInputFile()) {
			article4File.put(article.getInputFile(), article);
		}
		// The global count skips index and template articles, while countArticles below counts
		// only direct non-template ones, so the two tallies can differ.
		if (!article.isIndex() && !article.isTemplate()) {
			count.increment();
		}
		// The key is taken before the dictionary call and is used for storage, even if the
		// dictionary returns a different article object.
		String id = article.getID();
		if (id == null) {
			id = Utilities.normalizeString(article.getDescription());
		}
		if (article.hasSearchableTitles()) {
			this.hasTitles = true;
		}
		if (article.isDirect() && !article.isTemplate()) {
			this.countArticles.incrementAndGet();
		}
		if (article.isRawHTMLArticle()) {
			this.hasRawArticles = true;
		}
		// the dictionary returns null when the article is not added
		article = this.addArticleToDictionnary(article, checkName);
		// Package articles are stored only in their package model. Root articles go into both
		// articles and allArticles under the key computed above.
		if (article != null) {
			if (packModel != null) {
				packModel.addArticle(id, article);
			} else {
				articles.put(id, article);
				allArticles.put(id, article);
				if (article.hasID()) {
					// also register the raw and normalized descriptions
					String desc = article.getDescription();
					allArticles.put(desc, article);
					desc = Utilities.normalizeString(article.getDescription());
					allArticles.put(desc, article);
				}
			}
		}
		// Each alternate title is normalized and registered as an extra lookup name, in the
		// package's alternate titles or in the root allArticles. A title equal to an existing key
		// replaces that entry.
		if (article != null && article.hasAlternateTitles()) {
			Iterator<String> it = article.getAlternateTitles().iterator();
			while (it.hasNext()) {
				String desc = it.next();
				desc = Utilities.normalizeString(desc);
				if (packModel != null) {
					packModel.addAlternateTitle(desc, article);
				} else {
					allArticles.put(desc, article);
				}
			}
		}
		return article;
	}
}
