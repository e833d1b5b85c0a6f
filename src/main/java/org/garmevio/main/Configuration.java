package org.garmevio.main;

import java.awt.Paint;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.garmevio.main.props.Properties;
import org.garmevio.model.globals.PackagesDependencies;
import org.garmevio.model.help.HelpContentDeclaration;
import org.garmevio.parser.properties.SearchOptions;
import org.mdiutil.lang.ResourceLoader;
import org.mdiutil.util.LauncherUtils;

/**
 * The configuration of a generation run, shared by the parsers and the writers. There is one
 * instance, which several classes keep: {@link #setup(LaunchOptions, File)} fills it in place
 * from the options of the run and the output folder. Until then it answers the default options.
 * It also records the files that the writers put in the output (scripts, extra stylesheet), so
 * that the page heads can refer to them.
 */
public class Configuration {

    /**
     * This is created lazily under the lock of getInstance. setup and the setters are not
     * synchronized, so a run has to fill the instance before other threads read it.
     */
    private static Configuration conf = null;

    /** the names of the bundled resources */
    private static final String STYLESHEET = "stylesheet.css";
    private static final String SEARCH_SCRIPT = "search.js";
    private static final String COMMENTS_SCRIPT = "commentsPanel.js";
    private static final String FULL_TEXT_SEARCH_SCRIPT = "fullTextSearch.js";
    private static final String HIGHLIGHT_SCRIPT = "highlight.js";
    /** the third-party browser libraries, looked for in the lib folder of the install folder */
    private static final String LIGHTBOX_SCRIPT = "lightbox/lightbox.js";
    private static final String MAP_RESIZER_SCRIPT = "imageMapResizer/imageMapResizer.min.js";
    private static final String LEADER_LINE_SCRIPT = "leader-line/leader-line.min.js";
    private static final String PACKAGE_SCHEMA = "package.xsd";
    private static final String DEPENDENCIES_SCHEMA = "dependencies.xsd";
    private static final String WIKI_STATE_SCHEMA = "wikiState.xsd";
    /** the name of the wiki state file when incremental generation names none */
    private static final String WIKI_STATE_FILE = "__WikiState__.xml";

    /**
     * The bundled stylesheet, scripts and schemas are looked up under this classpath folder; the
     * third-party libraries are not.
     */
    private final ResourceLoader loader = new ResourceLoader("org/garmevio/resources");

    /**
     * The default options answer every getter until setup replaces them.
     */
    private LaunchOptions options = new LaunchOptions();
    private File outputDir = null;
    private URL outputDirURL = null;
    private boolean enablingComments = false;

    private PackagesDependencies dependencies = null;
    private HelpContentDeclaration helpContentDeclaration = null;

    // files written in the output by the directory writers
    private File searchDatabaseScript = null;
    private File commentsDatabaseScript = null;
    private File searchScript = null;
    private File commentsScript = null;
    private File fullTextSearchScript = null;
    private File lightboxScript = null;
    private File highlightScript = null;
    private File mapResizerScript = null;
    private File leaderLineScript = null;
    private File additionalCSSOutput = null;

    private Configuration() {
        // Before the articles are parsed, only the options decide whether comments are on.
        enablingComments = options.includeComments;
    }

    /**
     * Returns the unique instance.
     *
     * @return the configuration
     */
    public static synchronized Configuration getInstance() {
        if (conf == null) {
            conf = new Configuration();
        }
        return conf;
    }

    /**
     * Fills this configuration from the options of a run and its output folder. The files that
     * an earlier run recorded (scripts, dependencies, help content) are forgotten.
     *
     * @param options the options of the run
     * @param outputDir the output folder
     */
    public void setup(LaunchOptions options, File outputDir) {
        // options must not be null, because its comments flag is read further down, after the
        // fields are already replaced.
        this.options = options;
        this.outputDir = outputDir;
        // This is cleared first so that a null folder or a failed conversion leaves null, not the
        // previous run's URL.
        outputDirURL = null;
        if (outputDir != null) {
            try {
                // A MalformedURLException is swallowed and leaves the URL null.
                outputDirURL = outputDir.toURI().toURL();
            } catch (MalformedURLException e) {
            }
        }
        // The flag comes from the options alone again until updateComments runs for this run.
        enablingComments = options.includeComments;
        // Without these resets a second run would refer to scripts and files recorded by the
        // first.
        dependencies = null;
        helpContentDeclaration = null;
        searchDatabaseScript = null;
        commentsDatabaseScript = null;
        searchScript = null;
        commentsScript = null;
        fullTextSearchScript = null;
        lightboxScript = null;
        highlightScript = null;
        mapResizerScript = null;
        leaderLineScript = null;
        additionalCSSOutput = null;
    }

    // OUTPUT

    public File getOuputDirectory() {
        // This is null before setup or when setup got no folder.
        return outputDir;
    }

    /**
     * @return the URL of the output folder, null before setup
     */
    public URL getOuputDirectoryURL() {
        return outputDirURL;
    }

    public boolean isHTMLOutputType() {
        // The type is compared exactly and case-sensitively, and a null output type gives false.
        return "html".equals(options.outputType);
    }

    public boolean hasLimit() {
        // Only a positive limit counts, so 0 and -1 both mean no limit.
        return options.limit > 0;
    }

    /**
     * @return the maximum count of articles in one output folder, -1 for no limit
     */
    public int getLimit() {
        return options.limit;
    }

    /**
     * @return whether the state of an earlier generation is ignored
     */
    public boolean isCleaning() {
        return options.cleaned;
    }

    /**
     * Returns the title of a page: the given title, or the wiki title when there is none.
     *
     * @param title the title of the page, may be null
     * @return the title to show
     */
    public String getWikiTitle(String title) {
        // A title of only whitespace also falls back to the wiki title, but a real title is
        // returned untrimmed.
        if (title == null || title.trim().isEmpty()) {
            return options.wikiTitle;
        }
        return title;
    }

    public boolean hasCategories() {
        return options.hasCategories;
    }

    public boolean hasDictionary() {
        return options.hasDictionary;
    }

    public boolean hasTOC() {
        return options.hasTOC;
    }

    /**
     * @return the deepest title level shown in the tables of contents
     */
    public int getTOCLevel() {
        return options.tocLevel;
    }

    /**
     * @return the least count of titles for which an article gets a table of contents
     */
    public int getTOCThreshold() {
        return options.tocThreshold;
    }

    public boolean isShowingWarnings() {
        return options.showWarnings;
    }

    /**
     * @return the errors viewer: 0 none, 1 external browser, 2 builtin editor
     */
    public short getErrorsViewerType() {
        return options.errorsViewerType;
    }

    // LINKS

    public boolean isCheckingLinks() {
        return options.checkLinks;
    }

    public boolean isCheckingHTTPLinks() {
        return options.checkHTTPLinks;
    }

    // INCREMENTAL GENERATION

    public boolean hasIncrementalGeneration() {
        return options.incrementalGeneration;
    }

    /**
     * Returns the wiki state file. When incremental generation names none, it is the file
     * "__WikiState__.xml" of the output folder.
     *
     * @return the wiki state file, null if there is neither a file nor an output folder
     */
    public File getIncrementalGenerationFile() {
        // An explicit state file wins over the output folder. The file returned need not exist.
        if (options.wikiState != null) {
            return options.wikiState;
        }
        if (outputDir != null) {
            return new File(outputDir, WIKI_STATE_FILE);
        }
        return null;
    }

    public URL getWikiStateSchema() {
        return loader.getURL(WIKI_STATE_SCHEMA);
    }

    // PACKAGES

    public URL getPackageSchema() {
        return loader.getURL(PACKAGE_SCHEMA);
    }

    public URL getDependenciesSchema() {
        return loader.getURL(DEPENDENCIES_SCHEMA);
    }

    /**
     * @return the packages dependencies file, null if none
     */
    public File getDependenciesFile() {
        return options.packagesDependencies;
    }

    public void setPackageDependencies(PackagesDependencies dependencies) {
        this.dependencies = dependencies;
    }

    /**
     * @return the dependencies read from the dependencies file, null if none were read
     */
    public PackagesDependencies getPackageDependencies() {
        return dependencies;
    }

    // SEARCH

    public boolean hasSearch() {
        return options.search;
    }

    /**
     * Search types: 1 articles, 2 articles and titles, 3 articles, titles and anchors, 4 custom
     * search categories.
     *
     * @return whether the search uses the custom search categories
     */
    public boolean isCustomSearchType() {
        return options.searchType == 4;
    }

    public boolean hasSearchOnTitles() {
        // Type 3 also covers titles, so it passes as well as the titles type.
        return options.searchType == SearchOptions.SEARCH_ON_TITLES || options.searchType == 3;
    }

    public boolean hasSearchOnAnchors() {
        return options.searchType == 3;
    }

    public boolean hasPageRankSearch() {
        // Page rank counts only while search is on, and the character '\0' means no page rank.
        return options.search && options.pageRank != '\0';
    }

    public boolean hasFullTextSearch() {
        return options.fullTextSearch;
    }

    /**
     * @return whether the full text index is compressed (a compression level other than 0)
     */
    public boolean isFullTextSearchCompressed() {
        // Any level other than 0, negative included, counts as compressed.
        return options.fullTextSearchCompressionLevel != 0;
    }

    public int getFullTextSearchCompressionLevel() {
        return options.fullTextSearchCompressionLevel;
    }

    public boolean isFullTextSearchRemovingAccents() {
        return options.fullTextSearchRemoveAccents;
    }

    public boolean isFullTextSearchUseMetaphone() {
        return options.fullTextSearchMetaPhone;
    }

    // COMMENTS

    /**
     * @return whether comments are written: asked by the options and found in the articles (as
     * last refreshed by updateComments)
     */
    public boolean isEnablingComments() {
        return enablingComments;
    }

    /**
     * Refreshes the comments flag once the articles are parsed: comments are written when the
     * options ask for them and the articles hold any.
     */
    public void updateComments() {
        // This reads the properties as they are when called. It never turns comments on unless the
        // options ask for them.
        enablingComments = options.includeComments && Properties.getInstance().hasComments();
    }

    // STYLES

    /**
     * @return the bundled stylesheet
     */
    public URL getStyleSheet() {
        return loader.getURL(STYLESHEET);
    }

    /**
     * @return the user stylesheet added after the bundled one, null if none
     */
    public File getAdditionalCSS() {
        return options.customCSSFile;
    }

    public void setAdditionalCSSOutput(File file) {
        additionalCSSOutput = file;
    }

    public File getAdditionalCSSOutput() {
        return additionalCSSOutput;
    }

    public boolean hasAdditionalCSSOutput() {
        return additionalCSSOutput != null;
    }

    /**
     * @return whether the pages have a background, from an image or a paint
     */
    public boolean hasBackground() {
        // This is true for a paint alone, so getBackground may still return null.
        return options.background != null || options.backgroundPaint != null;
    }

    public boolean isBackgroundGlobal() {
        return options.backgroundGlobal;
    }

    public File getBackground() {
        return options.background;
    }

    public boolean hasBackgroundOpacity() {
        // -1 means no opacity was set.
        return options.backgroundOpacity != -1;
    }

    /**
     * @return the opacity of the background image in percent
     */
    public int getBackgroundOpacity() {
        return options.backgroundOpacity;
    }

    public Paint getBackgroundPaint() {
        return options.backgroundPaint;
    }

    // SCRIPTS

    /**
     * No option names an additional script.
     *
     * @return null
     */
    public File getAdditionalScript() {
        return null;
    }

    public boolean hasLightbox() {
        return options.lightbox;
    }

    public URL getLightboxScriptURL() {
        // This may be null even when hasLightbox is true, since the library is not shipped.
        return getLibraryURL(LIGHTBOX_SCRIPT);
    }

    /**
     * Returns a file of a third-party browser library, which is not shipped: it is looked for
     * under the lib folder of the install folder.
     *
     * @param path the path of the file in the lib folder
     * @return the URL of the file, null if it is not installed
     */
    private URL getLibraryURL(String path) {
        // The path is resolved on every call and nothing is cached.
        File file = new File(LauncherUtils.getUserDir(Configuration.class), "lib/" + path);
        try {
            // A missing file, a folder of that name, or a URL that cannot be formed all give null.
            return file.isFile() ? file.toURI().toURL() : null;
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * The set, get and has methods below record output files. has is true once a file is set and
     * stays so until the next setup.
     */
    public void setLightboxScript(File file) {
        lightboxScript = file;
    }

    public File getLightboxScript() {
        return lightboxScript;
    }

    public boolean hasLightboxScript() {
        return lightboxScript != null;
    }

    public URL getHighlightScriptURL() {
        return loader.getURL(HIGHLIGHT_SCRIPT);
    }

    public void setHighlightScript(File file) {
        highlightScript = file;
    }

    public File getHighlightScript() {
        return highlightScript;
    }

    public boolean hasHighlightScript() {
        return highlightScript != null;
    }

    public URL getMapResizerScriptURL() {
        return getLibraryURL(MAP_RESIZER_SCRIPT);
    }

    public void setMapResizerScript(File file) {
        mapResizerScript = file;
    }

    public File getMapResizerScript() {
        return mapResizerScript;
    }

    public boolean hasMapResizerScript() {
        return mapResizerScript != null;
    }

    public URL getLeaderLineScriptURL() {
        return getLibraryURL(LEADER_LINE_SCRIPT);
    }

    public void setLeaderLineScript(File file) {
        leaderLineScript = file;
    }

    public File getLeaderLineScript() {
        return leaderLineScript;
    }

    public boolean hasLeaderLineScript() {
        return leaderLineScript != null;
    }

    public URL getInputSearchScript() {
        return loader.getURL(SEARCH_SCRIPT);
    }

    public void setSearchScript(File file) {
        searchScript = file;
    }

    public File getSearchScript() {
        return searchScript;
    }

    public boolean hasSearchScript() {
        return searchScript != null;
    }

    public URL getInputCommentsScript() {
        return loader.getURL(COMMENTS_SCRIPT);
    }

    public void setCommentsScript(File file) {
        commentsScript = file;
    }

    public File getCommentsScript() {
        return commentsScript;
    }

    public boolean hasCommentsScript() {
        return commentsScript != null;
    }

    public URL getInputFullTextSearchScript() {
        return loader.getURL(FULL_TEXT_SEARCH_SCRIPT);
    }

    public void setFullTextSearchScript(File file) {
        fullTextSearchScript = file;
    }

    public File getFullTextSearchScript() {
        return fullTextSearchScript;
    }

    public boolean hasFullTextSearchScript() {
        return fullTextSearchScript != null;
    }

    public void setSearchDatabaseScript(File file) {
        searchDatabaseScript = file;
    }

    public File getSearchDatabaseScript() {
        return searchDatabaseScript;
    }

    public boolean hasSearchDatabaseScript() {
        return searchDatabaseScript != null;
    }

    public void setCommentsDatabaseScript(File file) {
        commentsDatabaseScript = file;
    }

    public File getCommentsDatabaseScript() {
        return commentsDatabaseScript;
    }

    public boolean hasCommentsDatabaseScript() {
        return commentsDatabaseScript != null;
    }

    // HELP

    public boolean isHelpOptimizedForSwing() {
        return options.helpOptimizedForSwing;
    }

    /**
     * @return the zip file of the help output, null if none
     */
    public File getHelpFile() {
        return options.helpFile;
    }

    /**
     * Sets the help content read from the help content file (option helpContent).
     *
     * @param helpContentDeclaration the help content
     */
    public void setHelpContentDeclaration(HelpContentDeclaration helpContentDeclaration) {
        this.helpContentDeclaration = helpContentDeclaration;
    }

    /**
     * @return the help content, null if none was set
     */
    public HelpContentDeclaration getHelpContentDeclaration() {
        return helpContentDeclaration;
    }
}
