package org.garmevio.main;

import java.awt.Paint;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.Deflater;

/**
 * This represents a set of user options passed from the command line
 * The LaunchOptions have to be updated by parsing the command line, and their state edited
 * Default values are set
 */
public class LaunchOptions
{
    /** the config file */
    public File configFile = null;
    
    /** the source indices, as specific files */
    public File indexFile = null;
    
    /** whether the inputs include sub-directories */
    public boolean inputsSubDirectories = false;
    
    /** the headless mode is in use. No UI */
    public boolean isHeadless = false;
    
    /** default title for the welcome page */
    public String wikiTitle = "Home";
    
    /** properties to pass to Velocity, for template generation */
    public Map<String, String> properties = new HashMap<>();
    
    /** the limit for the Map of Errors */
    public int limit = -1;
    
    /** delete target directory */
    public boolean cleaned = false;
    
   /**
     * Whether to prevent setting System.exit() to 0
     * If TRUE, does preventExit. (Do not call System.exit())
     * If FALSE, does not preventExit. (Call System.exit(0))
     * If RUNTIME_EXCEPTION: gets changed inside the code to TRUE, or FALSE.
     */
    public char preventExit = 0x0000;
    
    /** include MediaWiki documents */    
    public boolean allowMediawiki = false;
    
    /** include Markdown documents */    
    public boolean allowMarkdown = false;
    
    /** whether search is enabled */
    public boolean search = true;
    
    /** the type of search */
    public short searchType = 2;
    
    /** the URL that can be used to submit queries to the search service */
    public URL customSearchSpec = null;
    
    /** whether or not to use PageRank */    
    public char pageRank = 0x0000;
    
    /** PageRank iterations */
    public int pageRankIterations = 5;
    
    /** maximum PageRank iterations allowed before giving up */
    public int pageRankMaxIterations = 100;
    
    /** PageRank tolerance */
    public double pageRankConvergeDelta = .001;
    
    /** limit results */
    public int searchLimit = -1;
    
    /** 
     * Remove alternate titles
     */
    public boolean pruneAltTitles = false;
    
    /**
     * Flag for full-text search; on by default, unlike fullTextSearch itself, which defaults to
     * off.
     */
    public boolean fullTextSearchRemoveAccents = true;
    
    /**
     * Full-text search flag; off by default.
     */
    public boolean fullTextSearchMetaPhone = false;
    
    /** indexes full-text search */
    public boolean fullTextSearch = false;
    
    /** 
     * Compression level (best speed 1 to best compression 9)
     */
    public int fullTextSearchCompressionLevel = Deflater.BEST_SPEED;
    
    /**
     * Enables the Lightbox effect on all thumbnail images that have no link
     */
    public boolean lightbox = false;
    
     /** include comments in target document */
    public boolean includeComments = false;
    
    /** include TODO(s) */
    public boolean includeTODO = true;

    /** 
     * Runs the Swing HTML Parsing in a forked JVM
     */
    public boolean forkParser = false;

    /** HTML Parser thread split */
    public int forkParserSplit = 40;
    
    /** check links */
    public boolean checkLinks = true;
    
    /** Whether to perform checks of links sequentially or in threads */
    public boolean checkLinksThreaded = true;

    /** option perform checks for availability of external url links */
    public boolean checkHTTPLinks = true;
    
    /** check that the links to internal org.garmevio.api docs are not dangling, user may provide his local Javadoc */
    public boolean checkInternalJavaAPI = true;
    
    /** turn on showing warnings */
    public boolean showWarnings = false;
    
    /** turns on merging of markup generation warnings/errors with glossary warnings/errors */
    public boolean showGlossaryErrors = false;
    
    /** resolve API links */
    public boolean resolveAPILinks = true;
    
    /** show full path of errors */
    public boolean errorsFullPath = false;
    
    /** 
     * type of the errors viewer
     */
    public short errorsViewerType = 1;
    
    /**
     * Default HTTP timeout of 300. It is a separate field from checkHTTPLinksTimeOut, so changing
     * one leaves the other as it is.
     */
    public int defaultHTTPTimeout = 300;
    
    /** http link checking considered timed out if the response is 10 seconds */
    public int checkHTTPLinksTimeOut = 10;
    
    /** number of threads to check http links */
    public int checkHTTPLinksPool = 30;
    
    /** table default alignment */
    public char alignment = 0x0000;
    
    /** option for local links */
    public char localLinksOption = 0x0000;
    
    /** table default justification */
    public char justification = 0x0003;
    
    /** table pre or scrolling type */
    public char preScrollingType = 0x0003;
    
    /** relaxed syntax */
    public boolean relaxedSyntax = false;
    
    /**
     * On by default, so this behaviour applies unless the user turns it off.
     */
    public boolean escapeNonUTF8 = true;
    
    /** show link destination as title above links */
    public boolean wikilinksTooltips = false;
    
    /** allow entities */
    public boolean allowHTMLEntities = true;
    
    /** allow dynamic maps */
    public boolean dynamicMaps = true;
    
    /** maximum time out for static maps in milliseconds */
    public int staticMapsTimeOut = 2000;
    
    /**
     * Notes tooltips are on by default.
     */
    public boolean hasNotesTooltips = true;
    
    /**
     * Length setting paired with hasNotesTooltips; defaults to 150.
     */
    public int notesTooltipsLength = 150;
    
    /**
     * Off by default, so notes use a single layout unless requested.
     */
    public boolean notesTwoColumns = false; 
    
    /** wiki state file */
    public File wikiState = null;
    
    /** do not re-process pages from a pre-existing state file */
    public boolean incrementalGeneration = false;
    
    /** output type */
    public String outputType = "html";
    
    /** user custom CSS file */
    public File customCSSFile = null;
    
    /** Property file specifying extensions to API listings */
    public File additionalAPIDocs = null;
    
    /** background of online help */
    public File background = null;
    
    /** package dependencies */
    public File packagesDependencies = null; 
    
    /** default opacity for softening background in online help */
    public int backgroundOpacity = -1;
    
    /** background reaches to the bottom of the page */
    public boolean backgroundGlobal = true;
    
    /** 
     * Default background paint
     * If null, no default background colour used
     */
    public Paint backgroundPaint = null;
    
    /** if true, code tags have background */
    public boolean codeHasBackground = false;
    
    /** if true, pre tags have background */
    public boolean preHasBackground = false;
    
    /**
     * Stays null unless a file is given.
     */
    public File timeouts = null;
    
    /** cover javahelp, if any */
    public URL cover = null;

    /** CSS stylesheet theme, if any */
    public URL styleSheetTheme = null;
    
    /** helpset file to register in Java Help */
    public File helpFile = null;
    
    /** namespace of help */
    public String helpFileName = null;
    
    /**
     * On by default; belongs with the helpFile and helpContent settings.
     */
    public boolean helpOptimizedForSwing = true;
    
    /**
     * Default help page width of 600.
     */
    public int helpPageWidth = 600;
    
    /** helpcontent file to register in Java Help */
    public File helpContent = null;
    
    /**
     * Plain short code like searchType and errorsViewerType, so the field itself accepts any short
     * value; 0 is the default.
     */
    public short emptyLinesType = 0;
    
    /** input handle provided via command line */
    public String fileName = null;
    
    /**
     * A URL, kept apart from fileName, which holds the command line input as a String; null until
     * set.
     */
    public URL docFile = null;
    
    /** default chapter */
    public String defaultChapter = null;
    
    /** left menu options may not be shown/hidden by the user */
    public boolean fixedLeftMenuOptions = false;
    
    /** table of content level */
    public int tocLevel = 2;
    
    /** whether or not to include table of content on pages */
    public boolean hasTOC = true;
    
    /**
     * Controls generation of Table of contents 
     */
    public int tocThreshold = 3;
    
    /** allow index */
    public boolean hasDictionary = true;
    
    /** allow categories */
    public boolean hasCategories = true;
        
    /** resource file mapping original content pages to chapter definitions */
    public URL chaptersContent = null;
	
    /**
     * On by default, like hasDictionary and hasCategories.
     */
    public boolean hasGlossary = true;
	    
    /** whether to show the Internet Explorer Compatibility tag */
    public boolean IECompatibilityEdge = true;
    
    /** 
     * the default locale
     */
    public String locale = "en";
    
    /** run all computations, to test memory and benchmarks, without actually writing the output */
    public boolean noWrite = false;
    
    /** the set of command line options */
    public Set<String> commandLineOptions = null;
    
    /**
     * List of errors in command line params processing
     */
    public List<String> commandLineErrors = new ArrayList<>();
 }
