package org.garmevio.parser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.garmevio.main.Configuration;
import org.garmevio.main.LaunchOptions;
import org.garmevio.main.ProgressHandler;
import org.garmevio.main.StatisticsHelper;
import org.garmevio.model.AbstractParagraph;
import org.garmevio.model.AnchorElement;
import org.garmevio.model.Article;
import org.garmevio.model.ArticleReference;
import org.garmevio.model.NoteContent;
import org.garmevio.model.OpaqueArticle;
import org.garmevio.model.ParagraphArticleReference;
import org.garmevio.model.ParagraphElement;
import org.garmevio.model.ParagraphElementParent;
import org.garmevio.model.XMLArticle;
import org.garmevio.model.XMLExternalLink;
import org.garmevio.model.XMLImage;
import org.garmevio.model.XMLInclude;
import org.garmevio.model.XMLInfobox;
import org.garmevio.model.XMLList;
import org.garmevio.model.XMLMessageBox;
import org.garmevio.model.XMLParentArticle;
import org.garmevio.model.XMLRedirect;
import org.garmevio.model.XMLResource;
import org.garmevio.model.XMLRootElement;
import org.garmevio.model.XMLSeeAlso;
import org.garmevio.model.XMLTable;
import org.garmevio.model.XMLTableColumn;
import org.garmevio.model.XMLTableRow;
import org.garmevio.model.XMLTerm;
import org.garmevio.model.conditions.ConditionElement;
import org.garmevio.model.globals.ArticlesModel;
import org.garmevio.model.globals.ConcreteImageDefinition;
import org.garmevio.model.globals.RootDirectory;
import org.garmevio.model.incremental.IncrementalGenerationOptions;
import org.garmevio.model.incremental.IncrementalGenerationState;
import org.garmevio.model.incremental.StateArticle;
import org.garmevio.parser.incremental.IncrementalGenerationParser;
import org.garmevio.parser.markdown.MarkdownParser;
import org.garmevio.parser.mediawiki.MediawikiParser;
import org.garmevio.parser.state.RootStateParser;
import org.garmevio.utils.Utilities;
import org.mdiutil.io.FileUtilities;

/**
 * Reads the input folders into the model. Each input folder is a RootDirectory; its "*.md" files
 * go through one MarkdownParser when Markdown is allowed, its "*.wiki" files through one
 * MediawikiParser when MediaWiki is allowed, one file at a time. A "package.xml" in a folder
 * gives its articles that package (sub-folders are read when the options include them, and keep
 * the package of their parent unless they have their own).
 * <br>
 * Then the end of the parse: the parsers resolve what they bind themselves, redirects are bound
 * and registered, images and resources are bound to their definitions, references, includes and
 * infoboxes to what they name. What can not be bound is an error in ParserErrors, with the file
 * and the line.
 * <br>
 * The generator calls it after Configuration.setup: <code>new DirectoryParser(model, options).parse(inputDirs)</code>,
 * then checks the external links with {@link #checkLinks(int, int)}.
 * <br>
 * For an incremental generation the wiki state file of the last generation is read first: an
 * article file that has not changed since then (nor the articles it includes) is not parsed again
 * but stands in the model as an {@link OpaqueArticle}, whose page is kept. The index, the included
 * articles and, with a full text search (which needs the text of every article) or other search
 * options than the last generation, every file are parsed again.
 */
public class DirectoryParser implements XMLErrorHandler {
	/** the name of the package file of a folder */
	private static final String PACKAGE_FILE = "package.xml";

	private final ArticlesModel model;
	private final LaunchOptions options;
	private final List<RootStateParser> parsers = new ArrayList<>();
	private final List<InputFile> markdownFiles = new ArrayList<>();
	private final List<InputFile> mediawikiFiles = new ArrayList<>();
	/** the file of each external link to check */
	private final Map<XMLExternalLink, InputFile> linkFiles = new LinkedHashMap<>();
	/** the unchanged articles of the wiki state, by input file */
	private final Map<File, StateArticle> stateArticles = new HashMap<>();
	/** the time of the last generation */
	private long stateTime = -1;

	/**
	 * Constructor.
	 * @param model the model to fill
	 * @param options the options of the run (allowMarkdown, allowMediawiki, inputsSubDirectories)
	 */
	public DirectoryParser(ArticlesModel model, LaunchOptions options) {
		this.model = model;
		this.options = options;
	}

	/**
	 * Reads the input folders and resolves the references.
	 * @param inputDirs the input folders
	 */
	public void parse(File[] inputDirs) {
		Configuration conf = Configuration.getInstance();
		StatisticsHelper stats = StatisticsHelper.getInstance();
		// The package dependencies are put in the model before any folder is scanned.
		if (conf.getDependenciesFile() != null) {
			ParserErrors.getInstance().setFile(conf.getDependenciesFile(), "Dependencies");
			new PackageDependenciesParser(this).parseDependencies();
			model.setPackagesDependencies(conf.getPackageDependencies());
		}

		// The wiki state must be read before the scan, because parseFiles looks up stateArticles
		// to skip the unchanged files.
		if (conf.hasIncrementalGeneration()) {
			readWikiState(conf);
		}
		for (File dir : inputDirs) {
			RootDirectory root = model.addRoot(dir);
			scanDirectory(dir, root, null);
		}
		stats.endPreParsing();
		// The count includes the files left unparsed, because parseFiles counts each of them too.
		int countFiles = markdownFiles.size() + mediawikiFiles.size();
		stats.setCountFiles(countFiles);
		stats.setParsingPhase(ProgressHandler.PHASE_PARSING, countFiles);

		// Every Markdown file is parsed before any MediaWiki file. A parser joins parsers only
		// when it has files.
		if (!markdownFiles.isEmpty()) {
			parseFiles(new MarkdownParser(model), markdownFiles);
		}
		if (!mediawikiFiles.isEmpty()) {
			parseFiles(new MediawikiParser(model), mediawikiFiles);
		}

		stats.startResolve();
		stats.setParsingPhase(ProgressHandler.PHASE_RESOLVING, countFiles);
		// Binding waits until every file of every parser is read, so a reference can name an
		// article of any file.
		resolve();
		if (!options.hasGlossary) {
			model.setGlossary(null);
		}
		// This runs after resolve, because it reads the categories and the default category of the
		// filled model.
		if (conf.isCustomSearchType()) {
			new CustomSearchParser(model).parse(options.customSearchSpec);
		}
	}

	/**
	 * Reads the wiki state file of the last generation and keeps the articles that may be left as
	 * they are. A wiki state file that does not validate is reported and read as empty.
	 */
	private void readWikiState(Configuration conf) {
		ParserErrors.getInstance().setFile(conf.getIncrementalGenerationFile(), "Wiki State");
		IncrementalGenerationState state = new IncrementalGenerationParser(conf.getOuputDirectory(), this).parse();
		model.setWikiState(state);
		IncrementalGenerationOptions last = state.getGenerationOptions();
		// In any of these cases stateArticles stays empty, so getUnchangedArticle returns null and
		// every file is parsed again.
		if (options.fullTextSearch || last.fullTextSearch || last.searchType != options.searchType) {
			return;
		}
		stateTime = state.getTime();
		for (StateArticle article : state.getArticles().values()) {
			// Keyed by the absolute file so that the lookup in getUnchangedArticle, which also
			// uses the absolute file, matches relative inputs.
			stateArticles.put(article.getInputFile().getAbsoluteFile(), article);
		}
	}

	/**
	 * Returns the record of an article file that has not changed since the last generation: the
	 * file, the articles it includes and its page are as they were.
	 */
	private StateArticle getUnchangedArticle(File file) {
		StateArticle article = stateArticles.get(file.getAbsoluteFile());
		// The index and the included articles are always parsed again. So is a file modified after
		// the last generation, or one whose page is gone.
		if (article == null || article.getType() == StateArticle.TYPE_INCLUDED_ARTICLE
				|| article.getRef().getID().equals("_INDEX_") || file.lastModified() > stateTime
				|| article.getOutputFile() == null || !article.getOutputFile().exists()) {
			return null;
		}
		// A change in any included article makes the including article be parsed again.
		for (StateArticle included : article.getIncludedArticles()) {
			if (included.getInputFile().lastModified() > stateTime) {
				return null;
			}
		}
		return article;
	}

	/**
	 * Collects the article files of a folder, after reading its package file if it has one.
	 */
	private void scanDirectory(File dir, RootDirectory root, String pack) {
		File packageFile = new File(dir, PACKAGE_FILE);
		if (packageFile.isFile()) {
			ParserErrors errors = ParserErrors.getInstance();
			errors.setRoot(root);
			errors.setFile(packageFile, "Package");
			PackageParser packageParser = new PackageParser(model, this);
			packageParser.parse(packageFile);
			// A package file that declares no package leaves the package of the parent folder.
			if (packageParser.getPackage() != null) {
				pack = packageParser.getPackage();
			}
		}
		// listFiles returns null when the folder can not be listed; such a folder is skipped with
		// no error.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		// Sorted because listFiles gives no order, so the files are read in the same order on
		// every run.
		Arrays.sort(files);
		for (File file : files) {
			String name = file.getName();
			// Folders are tested first, so a folder named "x.md" is never taken as an article
			// file.
			if (file.isDirectory()) {
				if (options.inputsSubDirectories) {
					scanDirectory(file, root, pack);
				}
			} else if (options.allowMarkdown && name.endsWith(".md")) {
				markdownFiles.add(new InputFile(file, root, pack));
			} else if (options.allowMediawiki && name.endsWith(".wiki")) {
				mediawikiFiles.add(new InputFile(file, root, pack));
			}
		}
	}

	private void parseFiles(RootStateParser parser, List<InputFile> files) {
		parsers.add(parser);
		ParserErrors errors = ParserErrors.getInstance();
		for (InputFile input : files) {
			errors.setRoot(input.root);
			errors.setFile(input.file, ParserErrors.ARTICLE_TYPE);
			// An unchanged file becomes an OpaqueArticle without being parsed, so none of its
			// links are checked.
			StateArticle state = getUnchangedArticle(input.file);
			if (state != null) {
				OpaqueArticle article = new OpaqueArticle(state);
				model.addArticle(article, article.getPackage());
				StatisticsHelper.getInstance().processOneFile();
				continue;
			}
			// The parser's link list only grows. The links past this count are those of this file;
			// for example, 3 before and 5 after maps the links at 3 and 4 to this file.
			int countLinks = parser.getLinksToCheck().size();
			try {
				parser.parse(input.file, input.root, input.pack);
			} catch (IOException e) {
				errors.addError(MessagesLoader.getMessage("directoryparser.file.unreadable", input.file.getName(),
						e.getMessage()));
			}
			List<XMLExternalLink> links = parser.getLinksToCheck();
			for (int i = countLinks; i < links.size(); i++) {
				linkFiles.put(links.get(i), input);
			}
			StatisticsHelper.getInstance().processOneFile();
		}
	}

	/**
	 * The end of the parse: binds what the articles refer to.
	 */
	private void resolve() {
		for (RootStateParser parser : parsers) {
			parser.resolve();
		}
		// Redirects are added to the model before the articles are bound, so the bindings see them
		// in the model.
		for (RootStateParser parser : parsers) {
			for (XMLRedirect redirect : parser.getRedirects()) {
				bindRedirect(redirect);
			}
		}
		for (RootStateParser parser : parsers) {
			for (ImageRef imageRef : parser.getImagesReferences()) {
				bindImage(imageRef);
			}
			for (ResourceRef resourceRef : parser.getResourcesReferences()) {
				bindResource(resourceRef);
			}
		}
		for (RootStateParser parser : parsers) {
			for (Article article : parser.getArticles()) {
				if (article instanceof XMLArticle) {
					bindArticle((XMLArticle) article);
				}
			}
		}
		MessageBoxParserHelper helper = new MessageBoxParserHelper(this);
		for (XMLMessageBox messageBox : model.getMessageBoxes()) {
			helper.addMessageBoxImage(model, messageBox);
		}
		if (options.showGlossaryErrors) {
			checkGlossaryTerms();
		}
	}

	/**
	 * The glossary errors: a term defined in several articles, whose glossary word points to the
	 * last of them only.
	 */
	private void checkGlossaryTerms() {
		// The first article that defines a term is kept. Each later, different article defining it
		// is reported; the same article defining it twice is not.
		Map<String, XMLArticle> terms = new HashMap<>();
		for (RootStateParser parser : parsers) {
			for (Article article : parser.getArticles()) {
				if (!(article instanceof XMLArticle)) {
					continue;
				}
				for (AnchorElement anchor : ((XMLArticle) article).getAnchorElements().values()) {
					if (anchor instanceof XMLTerm) {
						String term = ((XMLTerm) anchor).getTerm();
						XMLArticle first = terms.putIfAbsent(term, (XMLArticle) article);
						if (first != null && first != article) {
							addError((XMLArticle) article, -1, "directoryparser.glossary.term.duplicate", term,
									first.getDescription());
						}
					}
				}
			}
		}
	}

	/**
	 * Binds a redirect to its target and registers it in the model.
	 */
	private void bindRedirect(XMLRedirect redirect) {
		String refID = redirect.getRefID();
		String pack = redirect.getPackage();
		String anchorID = null;
		// Only the first '#' splits: "a#b#c" is article "a", anchor "b#c".
		int index = refID.indexOf('#');
		if (index != -1) {
			anchorID = refID.substring(index + 1);
			refID = refID.substring(0, index);
		}
		XMLParentArticle target = model.getTransitiveArticle(refID, pack, null);
		// An unresolved redirect is reported and never added to the model.
		if (target == null) {
			addError(redirect, redirect.getLineNumber(), "directoryparser.redirect.unresolved", redirect.getRefID());
			return;
		}
		// An unknown anchor here binds to the article alone without an error, unlike a reference.
		AnchorElement anchor = getAnchor(target, anchorID);
		if (anchor != null) {
			redirect.bind(target, anchor);
		} else {
			redirect.bind(target);
		}
		model.addArticle(redirect, pack);
		model.addParsedArticle(redirect);
	}

	/**
	 * Binds an image to the image definition of its ID; without one, to the image file of that
	 * name in the folder of the article.
	 */
	private void bindImage(ImageRef imageRef) {
		XMLImage image = imageRef.getImage();
		String id = image.getImageID();
		// An image that already has a definition, or has no ID, needs no binding.
		if (image.hasImageDefinition() || id == null) {
			return;
		}
		String pack = imageRef.getPackage();
		if (model.hasImage(id, pack, null)) {
			image.bind(model.getImage(id, pack, null));
			return;
		}
		XMLRootElement element = image.getElement();
		// The ID is taken as a path relative to the folder of the article's input file.
		File file = FileUtilities.getAbsoluteFile(element.getInputFile().getParentFile(), id);
		if (file.isFile()) {
			ConcreteImageDefinition imageDef = new ConcreteImageDefinition(id, null);
			imageDef.setInputFile(file);
			model.addImage(imageDef);
			image.bind(imageDef);
		} else {
			addError(element, image.getLineNumber(), "directoryparser.image.unresolved", id);
		}
	}

	/**
	 * Binds a resource to the resource definition of its ID; a resource given by its path is a
	 * direct resource, its file in the "doc-files" folder beside the article.
	 */
	private void bindResource(ResourceRef resourceRef) {
		XMLResource resource = resourceRef.getResource();
		if (resource.hasID()) {
			String id = resource.getID();
			String pack = resourceRef.getPackage();
			if (model.hasResource(id, pack, null)) {
				resource.bind(model.getResource(id, pack, null));
			} else {
				addError(resource.getArticle(), resource.getLineNumber(), "directoryparser.resource.unresolved", id);
			}
		} else {
			File file = resource.getInputFile();
			if (file != null && file.isFile()) {
				model.addDirectResource(resource);
			} else {
				addError(resource.getArticle(), resource.getLineNumber(), "directoryparser.resource.notfound",
						resource.getPath());
			}
		}
	}

	/**
	 * Binds the references, includes and infoboxes of an article.
	 */
	private void bindArticle(XMLArticle article) {
		for (AbstractParagraph paragraph : article.getParagraphs()) {
			bindElements(article, paragraph.getElements());
		}
		for (XMLSeeAlso seeAlso : article.getSeeAlso()) {
			bindReference(article, seeAlso);
		}
		for (XMLInclude include : article.getIncludes()) {
			bindReference(article, include);
		}
		for (NoteContent note : article.getNotes()) {
			bindElements(article, note.getElements());
		}
		for (XMLInfobox infobox : article.getInfoboxes()) {
			String id = infobox.getID();
			// An undefined infobox is reported with no line (-1).
			if (model.hasInfobox(id, infobox.getPackage(), null)) {
				infobox.bind(model.getInfobox(id, infobox.getPackage(), null));
			} else {
				addError(article, -1, "directoryparser.infobox.undefined", id);
			}
		}
	}

	private void bindElements(XMLArticle article, List<ParagraphElement> elements) {
		if (elements == null) {
			return;
		}
		for (ParagraphElement elt : elements) {
			// This is not part of the else chain, so an element that is both a reference and a
			// parent also gets its children bound.
			if (elt instanceof ArticleReference) {
				bindReference(article, (ArticleReference) elt);
			}
			if (elt instanceof XMLTable) {
				XMLTable table = (XMLTable) elt;
				if (table.getTableHeader() != null) {
					for (XMLTableColumn column : table.getTableHeader().getColumns()) {
						bindElements(article, column.getElements());
					}
				}
				// Rows may be condition elements; only the cells of actual XMLTableRow rows are
				// bound.
				for (ConditionElement<XMLTableRow> row : table.getAllElements()) {
					if (row instanceof XMLTableRow) {
						for (ParagraphElementParent cell : ((XMLTableRow) row).getCells()) {
							bindElements(article, cell.getElements());
						}
					}
				}
			} else if (elt instanceof XMLList) {
				bindList(article, (XMLList) elt);
			} else if (elt instanceof ParagraphElementParent) {
				bindElements(article, ((ParagraphElementParent) elt).getElements());
			}
		}
	}

	private void bindList(XMLArticle article, XMLList list) {
		for (Object elt : list.getAllElements()) {
			if (elt instanceof XMLList) {
				bindList(article, (XMLList) elt);
			} else if (elt instanceof ParagraphElementParent) {
				bindElements(article, ((ParagraphElementParent) elt).getElements());
			}
		}
	}

	/**
	 * Binds a reference ("article", "article#anchor" or "#anchor") to its article. A bare
	 * reference (a Markdown link, which names a file) is bound by the Markdown parser. The bound
	 * article records the article that links to it.
	 */
	private void bindReference(XMLArticle article, ArticleReference ref) {
		// A bare reference is skipped here, but once the Markdown parser binds it, the link is
		// still recorded below.
		boolean isBare = (ref instanceof ParagraphArticleReference)
				&& ((ParagraphArticleReference) ref).isBareReference();
		// A reference that is already bound is not bound again, but its link is still recorded.
		if (!ref.isBound() && !isBare && ref.getRefID() != null) {
			String refID = ref.getRefID();
			String articleID = refID;
			String anchorID = null;
			int index = refID.indexOf('#');
			if (index != -1) {
				articleID = refID.substring(0, index);
				anchorID = refID.substring(index + 1);
			}
			String origPack = article.getPackage();
			String pack = ref.getRefPackage();
			boolean isInclude = ref instanceof XMLInclude;
			XMLParentArticle target = null;
			// "#anchor" has an empty article ID and names the article itself.
			if (articleID.isEmpty()) {
				target = article;
			} else if (model.hasTransitiveArticle(articleID, origPack, pack, isInclude)) {
				target = model.getTransitiveArticle(articleID, origPack, pack);
			}
			if (target == null) {
				addError(article, ref.getLineNumber(),
						isInclude ? "directoryparser.include.unresolved" : "directoryparser.reference.unresolved", refID);
			} else if (anchorID == null || anchorID.isEmpty()) {
				ref.bind(target);
			} else {
				AnchorElement anchor = getAnchor(target, anchorID);
				if (anchor != null) {
					ref.bind(target, anchor);
				} else {
					// An unknown anchor still binds the reference to the article, then reports the
					// anchor.
					ref.bind(target);
					addError(article, ref.getLineNumber(), "directoryparser.anchor.unknown", anchorID,
							target.getDescription());
				}
			}
		}
		XMLParentArticle target = ref.getReferencedArticle();
		// Links of an article to itself are not recorded.
		if (target != null && target != article) {
			target.addLinkFromArticle(article);
		}
	}

	/**
	 * Returns the anchor of an article, by its ID as written or normalized.
	 */
	private AnchorElement getAnchor(XMLParentArticle article, String anchorID) {
		if (anchorID == null || anchorID.isEmpty()) {
			return null;
		}
		if (article.hasAnchor(anchorID)) {
			return article.getAnchor(anchorID);
		}
		// The anchor ID as written is tried before its normalized form.
		String normalized = Utilities.normalizeString(anchorID);
		if (article.hasAnchor(normalized)) {
			return article.getAnchor(normalized);
		}
		return null;
	}

	/**
	 * Adds an error for the file of an element.
	 */
	private void addError(XMLRootElement element, int line, String key, Object... args) {
		ParserErrors errors = ParserErrors.getInstance();
		errors.setElement(element);
		errors.addError(line, MessagesLoader.getMessage(key, args), ParserErrors.PARSER_ERROR);
	}

	/**
	 * Adds an error for the file being read (package, dependencies, message box image).
	 */
	@Override
	public void addError(String message) {
		ParserErrors.getInstance().addError(message);
	}

	/**
	 * Checks the HTTP links that the parsers collected, in a pool of threads. Each link that does
	 * not answer is an error of its file, at its line.
	 * @param poolSize the count of threads checking the links
	 * @param timeOut the time out of a link, in seconds
	 */
	public void checkLinks(int poolSize, int timeOut) {
		List<XMLExternalLink> links = getLinksToCheck();
		if (links.isEmpty()) {
			return;
		}
		StatisticsHelper stats = StatisticsHelper.getInstance();
		long start = System.currentTimeMillis();
		stats.startLinkCheck(start);
		Map<XMLExternalLink, String> invalidLinks = new HTTPLinksChecker(poolSize, timeOut).check(links);
		stats.endLinkCheck(start);
		ParserErrors errors = ParserErrors.getInstance();
		for (Map.Entry<XMLExternalLink, String> entry : invalidLinks.entrySet()) {
			XMLExternalLink link = entry.getKey();
			InputFile input = linkFiles.get(link);
			// A link collected outside the parse of a file has no entry, and its error goes to the
			// file last set in ParserErrors.
			if (input != null) {
				errors.setRoot(input.root);
				errors.setFile(input.file, ParserErrors.ARTICLE_TYPE);
			}
			errors.addError(link.getLineNumber(), MessagesLoader.getMessage("directoryparser.link.unreachable",
					link.getURLAsString(), entry.getValue()), ParserErrors.LINK_ERROR);
		}
	}

	/**
	 * @return the external links that the parsers collected for the link check
	 */
	public List<XMLExternalLink> getLinksToCheck() {
		List<XMLExternalLink> links = new ArrayList<>();
		for (RootStateParser parser : parsers) {
			links.addAll(parser.getLinksToCheck());
		}
		return links;
	}

	/**
	 * An article file to parse, with its input folder and its package.
	 */
	private static class InputFile {
		private final File file;
		private final RootDirectory root;
		private final String pack;

		private InputFile(File file, RootDirectory root, String pack) {
			this.file = file;
			this.root = root;
			this.pack = pack;
		}
	}
}
