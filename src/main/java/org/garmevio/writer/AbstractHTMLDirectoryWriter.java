package org.garmevio.writer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.garmevio.main.Configuration;
import org.garmevio.model.Article;
import org.garmevio.model.FallbackArticleType;
import org.garmevio.model.OpaqueArticle;
import org.garmevio.model.XMLArticle;
import org.garmevio.model.XMLDisambArticle;
import org.garmevio.model.XMLFallbackArticle;
import org.garmevio.model.XMLParentArticle;
import org.garmevio.model.XMLRawHTMLArticle;
import org.garmevio.model.globals.AbstractElementDefinition;
import org.garmevio.model.globals.ArticleCategory;
import org.garmevio.model.globals.ArticlesModel;
import org.garmevio.model.globals.ImageDefinition;
import org.garmevio.parser.ParserErrors;
import org.garmevio.utils.Utilities;
import org.mdiutil.io.FileUtilities;

/**
 * The base of the HTML directory writers: the features, the output folders and the steps of a
 * run (stylesheets, images, scripts, articles, categories, dictionary, glossary, search data).
 * The subclass decides where each article goes (writeArticleFile) and in which order the steps
 * run (writeContent).
 * <p>
 * Features (see {@link WriterFeatures}) that were not set take the value of the matching flag of
 * the model; setModel then writes them back to the model, so that the page writers, which only
 * know the model, follow them.
 */
public abstract class AbstractHTMLDirectoryWriter implements DirectoryWriter, WriterFeatures {

    /** the output folder */
    protected File dir = null;
    protected ArticlesModel model = null;
    protected final Configuration conf = Configuration.getInstance();
    protected ElementHeadWriter headWriter;
    protected ParserErrors errorHandler = ParserErrors.getInstance();

    // output folders
    protected File articles = null;
    protected File categories = null;
    protected File images = null;
    protected File resources = null;
    protected File rawArticles = null;
    /** the install folder, whose lib folder holds the third-party browser libraries */
    protected File userDir = null;

    // search
    protected DatabaseWriter databaseWriter = null;
    protected FullTextDatabaseWriter fullTextDatabaseWriter = null;
    protected FullTextSearchWriter fullTextSearchWriter = null;

    // features
    private final Map<String, Boolean> features = new HashMap<>();
    protected boolean writeArticlesTOC = true;
    protected boolean writeCategories = true;
    protected boolean writeDictionary = true;
    protected boolean writeGlossary = true;
    protected boolean writeResources = true;
    protected boolean writeScripts = true;
    protected boolean writeAnyScripts = true;
    protected boolean writeHeaderFrame = true;
    protected boolean writeImages = true;
    protected boolean writeSeeAlso = true;
    protected boolean writeSubDirectories = true;
    protected boolean writeHTMLFrames = true;
    protected boolean allowIdenticalTitleIDs = true;
    /** refreshed from isWritingComments by getAdditionalConfiguration */
    protected boolean writeComments = false;
    protected boolean forceAbsoluteLinks = false;
    protected boolean supportThemes = true;

    /** the theme stylesheets written in the resources, true for an alternate theme */
    private final Map<File, Boolean> styleSheetThemes = new LinkedHashMap<>();
    /** the fallback pages that writeFallbackArticles wrote, by type */
    protected final Map<Character, XMLFallbackArticle> fallbackArticles = new HashMap<>();

    public AbstractHTMLDirectoryWriter() {
        this(new DefaultElementHeadWriter());
    }

    public AbstractHTMLDirectoryWriter(ElementHeadWriter headWriter) {
        this.headWriter = headWriter;
    }

    // FEATURES

    public void setModel(File dir, ArticlesModel model) {
        this.dir = dir;
        this.model = model;
        // the model flags are the defaults of the features that were not set
        writeSubDirectories = getFeature(WRITE_SUBDIRECTORIES, model.isWritingSubDirectories());
        writeResources = getFeature(WRITE_RESOURCES, model.isWritingResources());
        writeScripts = getFeature(WRITE_SCRIPTS, model.isWritingScripts());
        writeAnyScripts = getFeature(WRITE_ANY_SCRIPTS, model.isWritingAnyScripts());
        writeArticlesTOC = getFeature(WRITE_ARTICLES_TOC, model.isWritingArticlesTOC());
        writeSeeAlso = getFeature(WRITE_SEEALSO, model.isWritingSeeAlso());
        writeHeaderFrame = getFeature(WRITE_HEADER_FRAME, model.isWritingArticlesHeaderFrame());
        allowIdenticalTitleIDs = getFeature(ALLOW_IDENTICAL_TITLE_IDS, model.isAllowingIdenticalTitleIDs());
        forceAbsoluteLinks = getFeature(FORCE_ABSOLUTE_LINKS, model.isForcingAbsoluteLinks());
        // Runs after the model defaults so that the features a subclass sets here win over them.
        // The model is already set, so each setFeature call here also rewrites the model.
        setupFeatures();
        updateModel();
    }

    /**
     * Sets the features of this writer. None by default.
     */
    public void setupFeatures() {
    }

    public void setFeature(String name, boolean value) {
        // Recorded even for a name that matches no field, so that setModel and getFeature see it
        // as set.
        features.put(name, value);
        switch (name) {
        case WRITE_ARTICLES_TOC: writeArticlesTOC = value; break;
        case WRITE_CATEGORIES: writeCategories = value; break;
        case WRITE_DICTIONARY: writeDictionary = value; break;
        case WRITE_GLOSSARY: writeGlossary = value; break;
        case WRITE_RESOURCES: writeResources = value; break;
        case WRITE_SCRIPTS: writeScripts = value; break;
        case WRITE_ANY_SCRIPTS: writeAnyScripts = value; break;
        case WRITE_HEADER_FRAME: writeHeaderFrame = value; break;
        case WRITE_IMAGES: writeImages = value; break;
        case WRITE_SEEALSO: writeSeeAlso = value; break;
        case WRITE_SUBDIRECTORIES: writeSubDirectories = value; break;
        case WRITE_HTML_FRAMES: writeHTMLFrames = value; break;
        case ALLOW_IDENTICAL_TITLE_IDS: allowIdenticalTitleIDs = value; break;
        case WRITE_COMMENTS: writeComments = value; break;
        case FORCE_ABSOLUTE_LINKS: forceAbsoluteLinks = value; break;
        case "supportThemes": supportThemes = value; break;
        default: break;
        }
        // Before setModel there is no model; the value is kept and setModel writes it to the
        // model.
        if (model != null) {
            updateModel();
        }
    }

    public boolean getFeature(String name, boolean defaultValue) {
        Boolean value = features.get(name);
        // Null means the feature was never set, so the caller's default applies.
        return value == null ? defaultValue : value;
    }

    /**
     * Writes the features that the page writers read from the model back to it.
     */
    private void updateModel() {
        model.writeSubDirectories(writeSubDirectories);
        model.writeResources(writeResources);
        model.writeScripts(writeScripts);
        model.writeAnyScripts(writeAnyScripts);
        model.writeArticlesTOC(writeArticlesTOC);
        model.writeSeeAlso(writeSeeAlso);
        model.writeArticlesHeaderFrame(writeHeaderFrame);
        model.allowIdenticalTitleIDs(allowIdenticalTitleIDs);
        model.forceAbsoluteLinks(forceAbsoluteLinks);
    }

    @Override
    public File getDirectory() {
        return dir;
    }

    @Override
    public boolean isWritingScripts() {
        // Scripts are written only when both features are on; turning off writeAnyScripts is
        // enough to drop them.
        return writeScripts && writeAnyScripts;
    }

    @Override
    public boolean isWritingComments() {
        // Comments need both the feature and the configuration.
        return writeComments && conf.isEnablingComments();
    }

    @Override
    public Map<File, Boolean> getStyleSheetThemes() {
        return styleSheetThemes;
    }

    // STEPS

    /**
     * Reads the settings of the configuration that the features depend on, once the model is
     * parsed: whether comments are written.
     */
    protected void getAdditionalConfiguration() {
        // This can only turn comments off. Once false, a later call does not turn them back on,
        // even if the configuration enables them; only setFeature does.
        writeComments = isWritingComments();
    }

    /**
     * Removes the pages that an earlier run left in the folders of the articles and categories,
     * so that no page of a removed article (or of an earlier blob layout) stays. Only HTML pages
     * are removed. An incremental generation keeps them, unless it is asked to start clean. A
     * clean generation empties the whole output folder first.
     */
    protected void cleanContent() {
        // Nothing is removed when there is no output folder, or for an incremental generation that
        // is not asked to clean.
        if (dir == null || (conf.hasIncrementalGeneration() && !conf.isCleaning())) {
            return;
        }
        if (conf.isCleaning()) {
            // Cleaning removes every file under the output folder, not only the pages.
            deletePages(dir, true);
            return;
        }
        String[] folders = { "articles", "categories", "rawArticles" };
        for (String folder : folders) {
            deletePages(new File(dir, folder), false);
        }
    }

    private static void deletePages(File folder, boolean all) {
        // Null for a folder that does not exist or is not a folder: nothing to remove.
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deletePages(child, all);
                // File.delete does not remove a folder that still holds files, so a folder that
                // keeps files other than pages stays.
                child.delete();
            } else if (all || child.getName().toLowerCase().endsWith(".html")) {
                child.delete();
            }
        }
    }

    /**
     * Copies the images of the model (those that have a file) in the images folder and gives each
     * its output file, under the name that model.setupElementDefinitions made unique.
     */
    protected void writeImages() {
        if (!writeImages || !model.hasImages()) {
            return;
        }
        // Without sub-folders the images go straight in the output folder.
        images = writeSubDirectories ? new File(dir, "images") : dir;
        images.mkdirs();
        // the input file of each output name: one file used by several definitions is copied once
        Map<String, File> names = new HashMap<>();
        Iterator<ImageDefinition> it = model.getAllImages().iterator();
        while (it.hasNext()) {
            ImageDefinition image = it.next();
            File input = image.getInputFile();
            // An image without an existing file is skipped and gets no output file.
            if (input == null || !input.exists()) {
                continue;
            }
            // a definition made from a file alone is named after the file
            String name = image.getFileName() != null ? image.getFileName() : input.getName();
            String outputName = name;
            // Names are compared in lower case, so two files whose names differ only in case get
            // two output names. The same input file under one name keeps that name. A second file
            // named like the first gets Utilities.getIndexedName(name, 1), a third
            // getIndexedName(name, 2), and so on, until the name is free or already belongs to
            // this file.
            for (int index = 1; names.containsKey(outputName.toLowerCase())
                    && !names.get(outputName.toLowerCase()).equals(input); index++) {
                outputName = Utilities.getIndexedName(name, index);
            }
            names.put(outputName.toLowerCase(), input);
            File output = new File(images, outputName);
            try {
                // A file used by several definitions is copied again under the same name;
                // REPLACE_EXISTING keeps this from failing.
                Files.copy(input.toPath(), output.toPath(), StandardCopyOption.REPLACE_EXISTING);
                // The output file is set only after the copy succeeded.
                if (image instanceof AbstractElementDefinition) {
                    ((AbstractElementDefinition) image).setOutputFile(output);
                }
            } catch (IOException ex) {
                // The error is recorded and the other images are still copied; this image keeps no
                // output file.
                errorHandler.addError("Image " + input + " could not be copied", input, "Image");
            }
        }
    }

    /**
     * Decides whether the pages show the site header in a frame: only when the feature is on and
     * the site has a header.
     */
    protected void writeHeaderFrame() {
        // Without a site header there is no header frame, even when the feature is on.
        model.writeArticlesHeaderFrame(writeHeaderFrame && model.getHeader() != null);
    }

    /**
     * Tells whether the icons that stand beside the stylesheet are copied.
     *
     * @param styleSheetURL the URL of the stylesheet
     * @return true if there is a stylesheet to take them from
     */
    protected boolean shouldWriteResources(URL styleSheetURL) {
        return styleSheetURL != null;
    }

    /**
     * Copies a theme stylesheet in the resources folder. The head of the pages links the default
     * theme as a stylesheet and the others as alternate stylesheets. Nothing is written when
     * themes are not supported or there is no stylesheet.
     *
     * @param url the stylesheet
     * @param isAlternate true for an alternate theme, false for the default one
     */
    protected void writeStyleSheetsTheme(URL url, boolean isAlternate) {
        if (url == null || !supportThemes) {
            return;
        }
        File file = new File(resources, FileUtilities.getFileName(url));
        try (InputStream in = url.openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            // The theme is recorded only once copied. The map keeps the order of the calls, which
            // is the order in which the themes are linked. A copy that fails is not reported, and
            // that theme is not linked.
            styleSheetThemes.put(file, isAlternate);
        } catch (IOException ex) {
        }
    }

    /**
     * Image maps are written in the article pages themselves, and the script that keeps their
     * areas on the image when it is resized is copied by writeScripts: nothing more is needed for
     * the HTML output.
     */
    protected void writeDynamicMaps() {
    }

    /**
     * Creates the writer of the article pages.
     *
     * @return the writer
     */
    protected HTMLArticleWriter createArticleWriter() {
        // The writer takes the images and resources folders as they are now: writeImages and the
        // setup of the resources folder must run before this.
        HTMLArticleWriter articleWriter = new HTMLArticleWriter(headWriter, dir, images, model);
        articleWriter.setErrorHandler(errorHandler);
        articleWriter.setResourcesDirectory(resources);
        return articleWriter;
    }

    /**
     * Writes the two fallback pages, shown in place of an invalid article and of an article that is
     * not part of the output.
     *
     * @param articleWriter the writer of the article pages
     */
    protected void writeFallbackArticles(HTMLArticleWriter articleWriter) {
        char[] types = { FallbackArticleType.INVALID, FallbackArticleType.NOT_INCLUDED };
        String[] names = { "fallback_invalid.html", "fallback_notIncluded.html" };
        // Without an articles folder the fallback pages go in the output folder.
        File folder = articles != null ? articles : dir;
        for (int i = 0; i < types.length; i++) {
            XMLFallbackArticle fallback = new XMLFallbackArticle(types[i]);
            fallback.setOutputFile(new File(folder, names[i]));
            try {
                articleWriter.writeArticle(fallback);
                // Only the pages that were written are recorded; a type whose page failed has no
                // entry.
                fallbackArticles.put(types[i], fallback);
            } catch (IOException ex) {
            }
        }
    }

    /**
     * Tells whether the default index (made when the input has none) is written: always, except
     * for an incremental generation that already wrote it.
     *
     * @param index the default index
     * @return true if it is written
     */
    protected boolean shouldWriteIndex(XMLArticle index) {
        File file = index.getOutputFile();
        // An index without an output file is never written.
        return file != null && !(conf.hasIncrementalGeneration() && file.exists());
    }

    /**
     * Writes the articles in two passes: the first gives every article its output file, so that
     * the second, which writes the pages, can link any article to any other.
     */
    protected void writeArticles() {
        HTMLArticleWriter articleWriter = createArticleWriter();
        // An index that refers to another article is not written as a page.
        boolean isRedirectingIndex = model.hasIndex() && model.getIndex().isReferingTo();
        XMLArticle defaultIndex = null;
        if (!model.hasIndex()) {
            // Made before the first pass, so that the other pages can link to it.
            defaultIndex = writeDefaultIndex();
        }
        List<Article> allArticles = model.getAllArticles();
        Iterator<Article> it = allArticles.iterator();
        while (it.hasNext()) {
            Article article = it.next();
            if (isWritten(article, isRedirectingIndex)) {
                // First pass: output files only. No page is written until every article has its
                // file.
                writeArticleFile(article);
            }
        }
        try {
            // Written between the two passes, once every article has its output file.
            if (defaultIndex != null && shouldWriteIndex(defaultIndex)) {
                articleWriter.writeArticle(defaultIndex);
            }
        } catch (IOException ex) {
        }
        it = allArticles.iterator();
        while (it.hasNext()) {
            Article article = it.next();
            // Only valid parent articles get a page in this pass. The other written articles got
            // an output file in the first pass but no page here.
            if (!isWritten(article, isRedirectingIndex) || !(article instanceof XMLParentArticle)
                    || !article.isValid()) {
                continue;
            }
            XMLParentArticle parentArticle = (XMLParentArticle) article;
            // one failing page does not stop the others
            try {
                if (parentArticle instanceof XMLRawHTMLArticle) {
                    // A raw HTML article is written without checking its output file.
                    articleWriter.writeRawHTMLArticle((XMLRawHTMLArticle) parentArticle);
                } else if (parentArticle.hasOutputFile() && !isOpaque(parentArticle)) {
                    articleWriter.writeArticle(parentArticle);
                }
                // The links-from page is written only when writeArticleFile gave the article a
                // links-from file.
                if (parentArticle.getLinksFromFile() != null && !isOpaque(parentArticle)) {
                    articleWriter.writeLinksFrom(parentArticle);
                }
            } catch (IOException ex) {
                // The error is recorded and the next article is still written.
                errorHandler.addError("Article " + parentArticle.getID() + " could not be written",
                        parentArticle.getInputFile(), ParserErrors.ARTICLE_TYPE);
            }
        }
    }

    /**
     * An opaque article stands for the page that an earlier incremental generation wrote and
     * that is kept as it is.
     */
    private boolean isOpaque(Article article) {
        return article instanceof OpaqueArticle;
    }

    private boolean isWritten(Article article, boolean isRedirectingIndex) {
        // Templates are never written, nor is the index when it refers to another article.
        if (article.isTemplate() || (isRedirectingIndex && article.isIndex())) {
            return false;
        }
        // A disambiguation article is written even when it is not direct.
        return article.isDirect() || article instanceof XMLDisambArticle;
    }

    /**
     * Writes the categories page and the page of each category.
     */
    protected void writeCategories() {
        // A null categories folder means no folder was made for the categories; nothing is
        // written.
        if (!writeCategories || !conf.hasCategories() || categories == null) {
            return;
        }
        try {
            CategoryWriter catWriter = new CategoryWriter(headWriter, dir, images, categories, model);
            catWriter.writeIndex();
            Iterator<ArticleCategory> it = model.getCategories().getCategories().values().iterator();
            while (it.hasNext()) {
                ArticleCategory cat = it.next();
                // A category without an output file gets no page.
                if (cat.getOutputFile() != null) {
                    catWriter.writeCategory(cat);
                }
            }
        } catch (IOException ex) {
        }
    }

    /**
     * Writes the dictionary page.
     */
    protected void writeDictionary() {
        if (!writeDictionary || !conf.hasDictionary()) {
            return;
        }
        try {
            new HTMLDictionaryWriter(headWriter, dir, images, model).writeDictionary();
        } catch (IOException ex) {
        }
    }

    /**
     * Writes the glossary page, when the model has a glossary.
     */
    protected void writeGlossary() {
        if (!writeGlossary || !model.hasGlossary()) {
            return;
        }
        try {
            new HTMLGlossaryWriter(headWriter, dir, images, model).writeGlossary();
        } catch (IOException ex) {
        }
    }

    /**
     * Writes the full text search database and the full text search page.
     *
     * @param fullTextDatabaseWriter the writer of the database, null if there is none
     */
    protected void writeFullTextSearch(FullTextDatabaseWriter fullTextDatabaseWriter) {
        // The full text search page needs the database writer, the search page writer and the
        // model's full text search.
        if (fullTextDatabaseWriter == null || fullTextSearchWriter == null || !model.hasFullTextSearch()) {
            return;
        }
        try {
            // The database is written before the page.
            fullTextDatabaseWriter.writeContent();
            fullTextSearchWriter.writeFullTextSearch(false);
        } catch (IOException ex) {
        }
    }

    /**
     * Writes the search database.
     *
     * @param databaseWriter the writer of the database, null if there is none
     */
    protected void writeDatabase(DatabaseWriter databaseWriter) {
        if (databaseWriter == null) {
            return;
        }
        try {
            databaseWriter.writeContent();
        } catch (IOException ex) {
        }
    }

    /**
     * Ends the run: removes the output folders that it made but left empty.
     */
    protected void finishWriting() {
        // The articles and resources folders are not in this list: they are kept even when empty.
        File[] folders = { categories, images, rawArticles };
        for (File folder : folders) {
            // Without sub-folders a folder may be the output folder itself, which is never
            // removed.
            if (folder != null && !folder.equals(dir)) {
                String[] children = folder.list();
                // Null when the folder can not be listed; only a folder known to be empty is
                // removed.
                if (children != null && children.length == 0) {
                    folder.delete();
                }
            }
        }
    }

    // STEPS OF THE SUBCLASS

    /**
     * Gives the article its output file (and its links-from file).
     *
     * @param article the article
     */
    protected abstract void writeArticleFile(Article article);

    /**
     * Makes the index when the input has none.
     *
     * @return the index, with its output file
     */
    protected abstract XMLArticle writeDefaultIndex();

    /**
     * Creates the writer of the search database, when the pages have a search.
     */
    protected abstract void createDataBaseWriter();

    /**
     * Writes the scripts and the browser libraries.
     */
    protected abstract void writeJavascript();

    /**
     * Copies the scripts in the resources folder.
     */
    protected abstract void writeScripts();
}
