package org.garmevio.parser.state;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Stack;

import org.garmevio.main.Configuration;
import org.garmevio.model.AbstractParagraph;
import org.garmevio.model.Article;
import org.garmevio.model.ParagraphElement;
import org.garmevio.model.XMLArticle;
import org.garmevio.model.XMLEmptyLine;
import org.garmevio.model.XMLExternalLink;
import org.garmevio.model.XMLIndex;
import org.garmevio.model.XMLParagraph;
import org.garmevio.model.XMLParent;
import org.garmevio.model.XMLRedirect;
import org.garmevio.model.XMLRootElement;
import org.garmevio.model.globals.ArticlesModel;
import org.garmevio.model.globals.RootDirectory;
import org.garmevio.parser.ImageRef;
import org.garmevio.parser.MessagesLoader;
import org.garmevio.parser.ParserErrors;
import org.garmevio.parser.PreContentParser;
import org.garmevio.parser.ResourceRef;
import org.garmevio.utils.Utilities;
import org.mdiutil.io.FileUtilities;

/**
 * Base of the parsers that read an article file line by line through states (Markdown and
 * MediaWiki). One parser reads the files of its kind one at a time: the states are shared.
 * <br>
 * Each line is handed to the current state until it is used up. The elements go, in their order,
 * into an {@link XMLParagraph} of the article; an empty line ({@link XMLEmptyLine}) is kept as the
 * last element of its paragraph, and the next element opens a new one (see
 * {@link #addElement(ParagraphElement)}). At the end of the file the
 * article is registered in the model; a redirect is kept until the end of the parse, when its
 * target is known (see {@link #getRedirects()}).
 */
public abstract class RootStateParser implements StateParser {
	/** the global model */
	protected final ArticlesModel model;
	/** the parents of the elements: the article */
	protected final Stack<XMLParent> parents = new Stack<>();
	/** the current state */
	protected ParserState state = null;
	/** the state that handled the text before */
	protected ParserState previousState = null;
	/** the article of the file (or the redirect that replaced it) */
	protected Article article = null;
	/** the name of the article: the file name, or the one the file declares */
	protected String articleName = null;
	/** true if the case of the article name is kept */
	protected boolean lowercase = false;
	/** true if the article is the index */
	protected boolean isIndex = false;
	/** true if the article is a template */
	protected boolean isTemplate = false;
	/** the meta information of the article */
	protected String meta = null;
	/** the parsed file */
	protected File inputFile = null;
	/** the input folder of the file */
	protected RootDirectory root = null;
	/** the package of the file, null for none */
	protected String pack = null;

	/**
	 * These fields hold one file only and are cleared by reset.
	 */
	private final List<String> alternateTitles = new ArrayList<>();
	private AbstractParagraph paragraph = null;
	private int currentLine = 0;
	private boolean startLine = true;
	private boolean stopParsing = false;

	private final List<ImageRef> imagesReferences = new ArrayList<>();
	private final List<ResourceRef> resourcesReferences = new ArrayList<>();
	private final List<XMLExternalLink> linksToCheck = new ArrayList<>();
	private final List<XMLRedirect> redirects = new ArrayList<>();
	private final List<Article> articles = new ArrayList<>();
	private final PreContentParser preContentParser = new PreContentParser();

	/**
	 * Constructor.
	 * @param model the global model
	 */
	protected RootStateParser(ArticlesModel model) {
		this.model = model;
	}

	/**
	 * Resets what the parser holds for one file. The references, links and redirects of the
	 * files already parsed are kept until the end of the parse.
	 */
	protected void reset() {
		// The references, links, redirects and articles lists are not cleared here, because they
		// gather every file of the parse.
		parents.clear();
		state = null;
		previousState = null;
		article = null;
		articleName = null;
		lowercase = false;
		isIndex = false;
		isTemplate = false;
		meta = null;
		alternateTitles.clear();
		paragraph = null;
		currentLine = 0;
		startLine = true;
		stopParsing = false;
	}

	/**
	 * Prepares the parse of a file; subclasses set their initial state.
	 * @param name the name of the article (the file name without its extension)
	 * @param root the input folder
	 * @param pack the package, null for none
	 * @param file the file
	 */
	public void initializeState(String name, RootDirectory root, String pack, File file) {
		reset();
		this.articleName = name;
		this.root = root;
		this.pack = pack;
		this.inputFile = file;
	}

	/**
	 * Parses an article file (UTF-8) and registers its article in the model.
	 * @param file the file
	 * @param root the input folder of the file
	 * @param pack the package, null for none
	 * @throws IOException if the file can not be read
	 */
	public void parse(File file, RootDirectory root, String pack) throws IOException {
		initializeState(FileUtilities.getFileNameBody(file), root, pack, file);
		try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			String line;
			// stopParsing is checked before reading, so the line that stops the parse is the last
			// one read.
			while (!stopParsing && (line = reader.readLine()) != null) {
				currentLine++;
				parseLine(line);
			}
		}
		// The subclass must have set an initial state in initializeState. Resolving it flushes the
		// text the last state still holds.
		state.resolve(this);
		if (article == null) {
			// A file made only of header lines, or an empty one, gets its article here.
			setupArticle();
		}
		resolve(article);
		registerArticle();
	}

	/**
	 * Hands the line to the current state until it is used up. A state that hands back the same
	 * text without changing state ends the line, and so does a state that would get back the
	 * text it handed on unchanged.
	 */
	private void parseLine(String line) {
		startLine = true;
		String text = line;
		// These are the states that handed back the text unchanged while switching state. Meeting
		// one again means the states would pass the same text around forever. For example, A hands
		// "x" to B, and B hands "x" back to A.
		List<ParserState> sameText = new ArrayList<>();
		while (text != null && !stopParsing) {
			ParserState current = state;
			if (sameText.contains(current)) {
				break;
			}
			String rest = current.handle(this, text);
			if (rest != null && rest.equals(text)) {
				// Text handed back unchanged, with no state change, would be handled the same way
				// again, so the line ends here.
				if (state == current) {
					break;
				}
				sameText.add(current);
			} else {
				sameText.clear();
				if (rest != null) {
					// Once part of the line is used, the states that follow are no longer at the
					// start of the line.
					startLine = false;
				}
			}
			text = rest;
		}
	}

	/**
	 * Registers the article of the file in the model: the index with setIndex, a redirect at the
	 * end of the parse, any other article with addArticle.
	 */
	private void registerArticle() {
		article.setPackage(pack);
		article.setRoot(root);
		if (article instanceof XMLRedirect) {
			// A redirect is not registered now, because its target may be in a file not parsed
			// yet.
			redirects.add((XMLRedirect) article);
			return;
		}
		if (article instanceof XMLIndex) {
			model.setIndex((XMLIndex) article, pack);
		} else {
			model.addArticle(article, pack);
		}
		model.addParsedArticle(article);
		articles.add(article);
	}

	/**
	 * Sets up the article of the file (MediaWiki: from the header directives). Called by the
	 * first line that is no header, or at the end of a file that has none.
	 */
	public void setupArticle() {
		XMLArticle xmlArticle;
		if (isIndex) {
			// The index takes no article name, lowercase flag or alternate titles from the file.
			xmlArticle = new XMLIndex(model.isConcurrent());
		} else {
			xmlArticle = new XMLArticle(articleName, lowercase, model.isConcurrent());
		}
		xmlArticle.setInputFile(inputFile);
		xmlArticle.setCategories(new HashSet<String>());
		xmlArticle.setTemplate(isTemplate);
		if (meta != null) {
			xmlArticle.setMeta(meta);
		}
		for (String title : alternateTitles) {
			xmlArticle.addAlternateTitle(title, lowercase, true);
		}
		// The article becomes the parent of the paragraphs. addElement needs it, so no element may
		// be added before setupArticle.
		parents.push(xmlArticle);
		this.article = xmlArticle;
	}

	/**
	 * Resolves the article when its file is parsed. Nothing by default.
	 * @param article the article
	 */
	protected void resolve(Article article) {
	}

	/**
	 * Resolves what needs every file parsed (the references this parser binds itself). Nothing
	 * by default.
	 */
	public void resolve() {
	}

	/**
	 * Sets where the next errors are reported: used when resolving after the parse.
	 * @param element the element (article) whose file is concerned
	 * @param line the line, -1 if unknown
	 */
	protected void setLocation(XMLRootElement element, int line) {
		// Errors reported after the parse then point at the file and line of that element, not at
		// the last file read.
		inputFile = element.getInputFile();
		root = element.getRoot();
		currentLine = line;
	}

	/**
	 * Adds an error at the current line of the current file.
	 * @param key the key of the message in messages.properties
	 * @param args the values of the placeholders of the message
	 */
	@Override
	public void addErrorForKey(String key, Object... args) {
		ParserErrors errors = ParserErrors.getInstance();
		errors.setRoot(root);
		errors.setFile(inputFile, ParserErrors.ARTICLE_TYPE);
		errors.addError(currentLine, MessagesLoader.getMessage(key, args), ParserErrors.PARSER_ERROR);
	}

	@Override
	public RootStateParser getRootParser() {
		return this;
	}

	@Override
	public ParserState getPreviousState() {
		return previousState;
	}

	@Override
	public void resetPreviousState() {
		// previousState becomes the current state. TableState compares it with itself to tell the
		// first line of a table from the next ones.
		previousState = state;
	}

	/**
	 * Changes the current state; the state that is left is resolved first, so that the text it
	 * holds comes before what the new state adds.
	 */
	@Override
	public ParserState changeState(ParserState state) {
		if (this.state != null) {
			// Resolving first puts the text of the state being left before what the new state
			// adds.
			this.state.resolve(this);
		}
		this.state = state;
		return state;
	}

	/**
	 * Adds an element to the current paragraph of the article, opening one if needed. An empty
	 * line ends the paragraph; an empty line with no paragraph open (at the start, or after
	 * another empty line) is dropped.
	 */
	@Override
	public void addElement(ParagraphElement elt) {
		// An empty line at the start, or right after another empty line, would make an empty
		// paragraph, so it is dropped.
		if (elt instanceof XMLEmptyLine && paragraph == null) {
			return;
		}
		if (paragraph == null) {
			paragraph = new XMLParagraph();
			parents.peek().addParagraph(paragraph);
		}
		paragraph.addElement(elt);
		if (elt instanceof XMLEmptyLine) {
			// The empty line stays as the last element of its paragraph, and the next element
			// opens a new paragraph.
			paragraph = null;
		}
	}

	@Override
	public boolean isStartLine() {
		return startLine;
	}

	@Override
	public int getCurrentLine() {
		return currentLine;
	}

	@Override
	public File getInputFile() {
		return inputFile;
	}

	@Override
	public String getPackage() {
		return pack;
	}

	@Override
	public Article getArticle() {
		return article;
	}

	/**
	 * @return the article being parsed, null if the file is a redirect
	 */
	@Override
	public XMLArticle getXMLArticle() {
		// A redirect is no XMLArticle, so the states get null once the article is replaced.
		if (article instanceof XMLArticle) {
			return (XMLArticle) article;
		}
		return null;
	}

	/**
	 * Replaces the article of the file (by a redirect).
	 * @param article the article
	 */
	public void setArticle(Article article) {
		this.article = article;
	}

	/**
	 * Stops the parse of the file: the lines left are not read.
	 */
	public void stopParsing() {
		stopParsing = true;
	}

	public ArticlesModel getModel() {
		return model;
	}

	public String getArticleName() {
		return articleName;
	}

	public void setArticleName(String name) {
		this.articleName = name;
	}

	public boolean isLowercase() {
		return lowercase;
	}

	/**
	 * @param lowercase true to keep the case of the article name
	 */
	public void setLowercase(boolean lowercase) {
		this.lowercase = lowercase;
	}

	/**
	 * @param isIndex true if the article is the index
	 */
	public void setIndex(boolean isIndex) {
		this.isIndex = isIndex;
	}

	/**
	 * @param isTemplate true if the article is a template (included by other articles)
	 */
	public void setTemplateArticle(boolean isTemplate) {
		this.isTemplate = isTemplate;
	}

	public void setMeta(String meta) {
		this.meta = meta;
	}

	public void addAlternateTitle(String title) {
		alternateTitles.add(title);
	}

	/**
	 * Tells whether an article of the model has this title.
	 * @param title the title
	 * @return true if an article has it
	 */
	public boolean hasArticle(String title) {
		return model.hasArticle(Utilities.normalizeString(title));
	}

	public PreContentParser getPreContentParser() {
		return preContentParser;
	}

	/**
	 * @return the image references of the parsed files, bound at the end of the parse
	 */
	public List<ImageRef> getImagesReferences() {
		return imagesReferences;
	}

	/**
	 * @return the resource references of the parsed files, bound at the end of the parse
	 */
	public List<ResourceRef> getResourcesReferences() {
		return resourcesReferences;
	}

	/**
	 * @return the redirects of the parsed files, registered once bound
	 */
	public List<XMLRedirect> getRedirects() {
		return redirects;
	}

	/**
	 * @return the articles of the parsed files registered in the model (redirects excepted)
	 */
	public List<Article> getArticles() {
		return articles;
	}

	/**
	 * A link into the output folder is never checked: those files are written by the generation.
	 */
	@Override
	public boolean isInExceptionList(URL url) {
		URL outputURL = Configuration.getInstance().getOuputDirectoryURL();
		// The URLs are compared as text, so only a URL written with the same prefix as the output
		// folder matches.
		return outputURL != null && url.toExternalForm().startsWith(outputURL.toExternalForm());
	}

	@Override
	public void addLinkToCheck(XMLExternalLink link) {
		linksToCheck.add(link);
	}

	/**
	 * @return the external links to check
	 */
	public List<XMLExternalLink> getLinksToCheck() {
		return linksToCheck;
	}
}
