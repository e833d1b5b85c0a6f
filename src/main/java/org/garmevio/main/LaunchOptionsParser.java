package org.garmevio.main;

import java.awt.Paint;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.Set;

import org.garmevio.gui.DocGeneratorGUI;
import org.garmevio.parser.CustomPropertiesParser;
import org.garmevio.parser.ParserErrors;
import org.garmevio.parser.properties.ConfigurationPropertiesParser;
import org.garmevio.plugins.CustomProperties;
import org.garmevio.plugins.PluginsManager;
import org.mdiutil.io.FileUtilities;
import org.mdiutil.util.LauncherUtils;

/**
 * Class parsing the arguments of the DocJGenerator command line.
 * <p>
 * 
 * Parsing regular arguments which are also LaunchOptions fields, is handled by handleProperty 
 * and parseProperty method.
 */
public class LaunchOptionsParser extends ConfigurationPropertiesParser
{
	private void addCommandLineOption(final Set<String> commandLineOptions, final String key)
	{
		commandLineOptions.add(key);
	}
	
	void parseOptions(final DocGenerator generator, final String[] args)
	{
		final PluginsManager pluginsManager = generator.getPluginsManager();

		dir = new File(System.getProperty("user.dir"));
		
		File[] inputDirs = null;
		File outputDir = null;
		
		File indexFile = null;
		File wikiState = null;
		File configFile = null;
		File propFile = null;

		String wikiTitle = "Home";
		int limit = -1;

		boolean generationByDelta = false;
		boolean cleaned = false;
		
		boolean search = true; 
		short searchType = 2;
		URL customSearchSpec = null;
		
		boolean pruneAltTitleInDico = false;

		boolean fullTextSearch = false;
		boolean fullTextSearchRemoveAccents = true;
		boolean fullTextSearchMetaPhone = false;
		int fullTextSearchCompressionLevel = 1;
		
		boolean paramsOK = true;
		
		boolean forkParser = false;
		int forkParserSplit = 20;
		boolean showWarnings = false;
		boolean checkLinks = true;
		boolean checkHTTPLinks = true;
		boolean showGlossaryErrors = false;
		boolean resolveAPILinks = true; 
		boolean errorsFullPath = false;
		short errorsViewerType = 1;

		int defaultHTTPTimeout = 500;
		int checkHTTPLinksTimeOut = 10;
		int checkHTTPLinksPool = 30;

		boolean lightbox = false;
		boolean includeComments = false;
		boolean relaxedSyntax = false;
		
		boolean incrementalGeneration = false;
		File updateModeFile = null;
		
		String locale = "en";
		
		char justification = '\u0003';
		char alignment = '\0';
		char localLinksOption = '\0';
		char preScrollingType = '\u0003';
		boolean noUI = false;
		
		boolean escapeNonUTF8 = false;

		boolean allowHTMLEntities = true;
		boolean wikilinksTooltips = false;
		boolean dynamicMaps = true;
		int staticMapsTimeOut = 2000;
		
		short emptyLinesType = 0;
		boolean allowMediawiki = false;
		boolean allowMarkdown = false;
		boolean hasNotesTooltips = true;
		boolean notesTwoColumns = false;
		int notesTooltipsLength = 150;
		
		boolean helpOptimizedForSwing = true;
		
		File customCSSFile = null;
		File additionalAPIDocs = null;
		File background = null;
		Paint backgroundPaint = null;
		boolean backgroundGlobal = true;
		int backgroundOpacity = -1;
		boolean codeHasBackground = false;
		boolean preHasBackground = false;
		
		File helpFile = null;
		String helpFileName = null;
		
		File helpContent = null;
		int helpPageWidth = -1;
		
		String fileName = null;
		String defaultChapter = null;
		
		// Output parameters
		int tocLevel = 2;
		URL chaptersContent = null;
		URL docFile = null;
		boolean hasTOC = true;
		int tocThreshold = 3;
		boolean hasDictionary = true;
		boolean hasCategories = true;
		URL cover = null;
		
		boolean hasGlossary = true;

		boolean isHeadless = false;
		
		boolean noWrite = false;
		boolean showDetailedGenerationTimes = false;
		
		boolean IECompatibilityEdge = true;
		
		String outputType = "html";
		
		final Set<String> commandLineOptions = new HashSet<String>();
		final Map<String, String> properties = new HashMap<String, String>();
		CustomProperties customProperties = null;
		
		final Map<String, String> props = LauncherUtils.getLaunchProperties(args);

		if (props.size() == 1 && props.containsKey("version"))
		{
			printVersion();
			return;
		}
		
		PluginsManager.getInstance().setup();
		
		for (final Map.Entry<String, String> entry: props.entrySet())
		{
			final String propKey = entry.getKey();
			final String propValue = entry.getValue();

            if(handleProperty(propKey))
            {
            	final Object parsedValue = parseProperty(propKey, propValue);
            	// A value which can not be parsed aborts the generation
            	if (parsedValue == null)
            	{
            		System.err.println(propKey+" value unparsable");
            		paramsOK = false;
            		continue;
            	}
            	
                switch(propKey)
                {
					case "wikiTitle" :
						wikiTitle = (String) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "outputType":
						outputType = (String) parsedValue;
						if (pluginsManager.isManagingOutputFormat(outputType))
						{
							customProperties = pluginsManager.getCustomPropertiesManager();
							addCommandLineOption(commandLineOptions, propKey);
						}
						break;
					case "css":
						customCSSFile = (File) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "apidocs":
						additionalAPIDocs = (File) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "background":
						background = (File) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "backgroundOpacity" :
						backgroundOpacity = (int) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "backgroundGlobal" :
						backgroundGlobal = (boolean) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "backgroundColor":
						backgroundPaint = (Paint) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "codeHasBackground":
						codeHasBackground = (boolean) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "preHasBackground":
						preHasBackground = (boolean) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "helpFile":
						helpFile = (File) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "helpContent":
						helpContent = (File) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "helpFileName":
						helpFileName = (String) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "helpOptimizedForSwing" :
						helpOptimizedForSwing = (boolean) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "helpPageWidth" :
						helpPageWidth = (int) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "limit":
						limit = (int) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "emptyLines":
						emptyLinesType = (short) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "cleaned":
						cleaned = (boolean) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "forkParser":
						forkParser = (boolean) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "forkParserSplit":
						forkParserSplit = (int) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "checkLinks":
						checkLinks = (boolean) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "showWarnings" :
						showWarnings = (boolean) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						ParserErrors.getInstance().setShowWarnings(showWarnings);
						break;
					case "showGlossaryErrors":
						showGlossaryErrors = (boolean) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "wikilinksTooltips" :
						wikilinksTooltips = (boolean) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "lightbox" :
						lightbox =  (boolean) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "includeComments" :
						includeComments =  (boolean) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "pruneAltTitles":
						pruneAltTitleInDico =  (boolean) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "fullTextSearch" :
						fullTextSearch = (boolean) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "fullTextSearchCompressionLevel":
						fullTextSearchCompressionLevel = (int) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "fullTextSearchMetaphone" :
						fullTextSearchMetaPhone = (boolean) parsedValue; 
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "fullTextSearchRemoveAccents" :
						fullTextSearchRemoveAccents = (boolean) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "checkHTTPLinks":
						checkHTTPLinks = (boolean) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "acceptLocalLinks" :
						localLinksOption = (char) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "resolveAPILinks":
						resolveAPILinks = (boolean) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "errorsFullPath" :
						errorsFullPath = (boolean) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "errorsViewerType" :
						errorsViewerType = (short) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "hasNotesTooltips" :
						hasNotesTooltips = (boolean) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "notesTwoColumns" :
						notesTwoColumns = (boolean) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "notesTooltipsLength":
						notesTooltipsLength =  (int) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "defaultHTTPTimeout":
						defaultHTTPTimeout =  (int) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "checkHTTPLinksTimeOut":
						checkHTTPLinksTimeOut =  (int) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "checkHTTPLinksPool":
						checkHTTPLinksPool =  (int) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "incrementalGeneration":
						incrementalGeneration = (boolean) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "incrementalGenerationFile" :
						updateModeFile = (File) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "alignment":
						alignment = (char) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "justification":
						justification = (char) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "preScrollingType":
						preScrollingType = (char) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "relaxedSyntax" :
						relaxedSyntax = (boolean) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "staticMapsTimeOut" :
						staticMapsTimeOut = (int) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "dynamicMaps" :
						dynamicMaps = (boolean) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "escapeNonUTF8" :
						escapeNonUTF8 = (boolean) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "allowHTMLEntities" :
						allowHTMLEntities = (boolean) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "allowMediawiki" :
						allowMediawiki = (boolean) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "allowMarkdown" :
						// This option is exclusive Markdown VS Mediawiki (Mediawiki overrides Markdown)
						allowMarkdown = (boolean) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "search" :
						// 0 disables the search, 1 to 4 select a search type, other values are ignored
						final short searchOption = (Short) parsedValue;
						switch(searchOption)
						{
							case 0 :
								search = false;
								searchType = searchOption;
								break;
							case 1 :
							case 2 :
							case 3 :
							case 4 : 
								search = true;
								searchType = searchOption;
						}
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "locale" :
						locale = (String) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "fileName":
						fileName = (String) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "defaultChapter":
						defaultChapter = (String) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "docFile":
						docFile = (URL) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "index":
						indexFile = (File) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "cover":
						cover = (URL) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "tocLevel":
						tocLevel = (int) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "hasGlossary":
						hasGlossary = (boolean) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "IECompatibilityEdge" :
						IECompatibilityEdge = (boolean) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "chaptersContent":
					case "wikiContent":
						chaptersContent = (URL) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "hasTOC":
						hasTOC = (boolean) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "hasDictionary":
						hasDictionary = (boolean) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "hasCategories":
						hasCategories = (boolean) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "tocThreshold":
						tocThreshold = (int) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
					case "searchCustomSpec":
						customSearchSpec = (URL) parsedValue;
						addCommandLineOption(commandLineOptions, propKey);
						break;
				}
            	continue;
            }

            // Options which are not handled by the parent parser
            switch(propKey)
            {
            	case "input" :
					inputDirs = getDirs(dir, propValue);
					if (inputDirs == null)
					{
						paramsOK = false;
						System.err.println("Inputs directory or directories not found");
						continue;
					}
					addCommandLineOption(commandLineOptions, propKey);
					break;
					
				case "showDetailedGenerationTimes" : 
					if (propValue.equalsIgnoreCase("true"))
					{
						showDetailedGenerationTimes = true;
						continue;
					}
					showDetailedGenerationTimes = false;
					continue;
            		
				case "output":
					try
					{
						final URL url = FileUtilities.getChildURL(dir.toURI().toURL(), propValue);
						outputDir = new File(url.getFile());
						if (!outputDir.exists() || !outputDir.isDirectory())
						{
							outputDir = null;
							paramsOK = false;
							System.err.println("Output directory not found");
							continue;
						}
						addCommandLineOption(commandLineOptions, propKey);
					}
					catch(MalformedURLException e)
					{
						paramsOK = false;
						System.err.println("Output directory not found");
						continue;
					}
					break;
					
				case "isHeadless" :
					if (propValue.equalsIgnoreCase("true"))
						isHeadless = true;
					addCommandLineOption(commandLineOptions, propKey);
					break;
				
				case "noUI" :
					noUI = true;
					continue;
            
				case "config":
					try
					{
						final URL url = FileUtilities.getChildURL(dir.toURI().toURL(), propValue);
						configFile = new File(url.getFile());
						if (!configFile.exists() || configFile.isDirectory())
						{
							configFile = null;
							paramsOK = false;
							System.err.println("Configuration file not found");
							continue;
						}
						addCommandLineOption(commandLineOptions, propKey);
					}
					catch(MalformedURLException e)
					{
						paramsOK = false;
						System.err.println("Configuration file not found");
						continue;
					}
					break;
				
				case "properties":
					try
					{
						final URL url = FileUtilities.getChildURL(dir.toURI().toURL(), propValue);
						propFile = new File(url.getFile());
						if (!propFile.exists() || propFile.isDirectory())
						{
							propFile = null;
							paramsOK = false;
							System.err.println("Properties file not found");
							continue;
						}
						addCommandLineOption(commandLineOptions, propKey);
					}
					catch(MalformedURLException e)
					{
						paramsOK = false;
						System.err.println("Properties file not found");
						continue;
					}
					break;
					
				case "noWrite":
					if (propValue.equalsIgnoreCase("true"))
						noWrite = true;
					addCommandLineOption(commandLineOptions, propKey);
					break;
				
				default:
					// Raw properties are prefixed by $
					if (propKey.startsWith("$"))
					{
						final String key = propKey.substring(1);
						properties.put(key, propValue);
						addCommandLineOption(commandLineOptions, propKey);
						break;
					}
					
					// Properties of the output format plugin
					if (customProperties != null)
					{
						final String key = propKey.substring(1);
						if (!key.isEmpty() && customProperties.hasProperty(key))
						{
							try
							{
								final Object o = CustomPropertiesParser.parseProperty(dir.toURI().toURL(), key, propValue, customProperties);
								customProperties.setProperty(key, o);
								addCommandLineOption(commandLineOptions, propKey);
							}
							catch(MalformedURLException e)
							{
							}
						}
					}
            }
		}
		
		if (!paramsOK)
		{
			System.err.println("*** Generation aborted: "+ResultType.getMessage(ResultType.INVALID_PARAMETERS)+" ***");
			generator.exit();
		}
		else if ((inputDirs != null && outputDir != null) || noUI)
		{
			if ((inputDirs != null && outputDir != null) || configFile != null)
			{
				if (propFile != null)
					generator.addProperties(propFile, properties);

				if (generationByDelta && wikiState == null)
					wikiState = new File(inputDirs[0], "__WikiState__.xml");

				final LaunchOptions options = new LaunchOptions();
				
				StatisticsHelper.getInstance().showDetailedGenerationTimes(showDetailedGenerationTimes);
				
				options.commandLineOptions = commandLineOptions;
				
				options.configFile = configFile;
				
				options.indexFile = indexFile;
				
				options.properties = properties;

				options.incrementalGeneration = incrementalGeneration;
				options.wikiState = wikiState;
				options.wikiTitle = wikiTitle;
				
				options.emptyLinesType = emptyLinesType;
				options.limit = limit;
				options.cleaned = cleaned;
				options.search = search;
				options.searchType = searchType;
				options.customSearchSpec = customSearchSpec;
				options.pruneAltTitles = pruneAltTitleInDico;
				options.fullTextSearch = fullTextSearch;
				options.fullTextSearchCompressionLevel = fullTextSearchCompressionLevel;
				options.fullTextSearchMetaPhone = fullTextSearchMetaPhone;
				options.fullTextSearchRemoveAccents = fullTextSearchRemoveAccents;
				options.lightbox = lightbox;
				options.includeComments = includeComments;
				
				options.locale = locale;
				
				options.forkParser = forkParser;
				options.forkParserSplit = forkParserSplit;
				options.showWarnings = showWarnings;
				options.checkLinks = checkLinks;
				options.showGlossaryErrors = showGlossaryErrors;
				options.checkHTTPLinks = checkHTTPLinks;
				options.resolveAPILinks = resolveAPILinks;
				options.errorsFullPath = errorsFullPath;
				options.errorsViewerType = errorsViewerType;
				options.incrementalGeneration = incrementalGeneration;
				options.wikiState = updateModeFile;
				options.hasNotesTooltips = hasNotesTooltips;
				options.notesTwoColumns = notesTwoColumns;
				options.defaultHTTPTimeout = defaultHTTPTimeout;
				options.checkHTTPLinksPool = checkHTTPLinksPool;
				options.notesTooltipsLength = notesTooltipsLength;
				options.checkHTTPLinksTimeOut = checkHTTPLinksTimeOut;
				options.justification = justification;
				options.localLinksOption = localLinksOption;
				options.alignment = alignment;
				options.preScrollingType = preScrollingType;
				options.relaxedSyntax = relaxedSyntax;
				options.escapeNonUTF8 = escapeNonUTF8;
				options.allowHTMLEntities = allowHTMLEntities;
				options.wikilinksTooltips = wikilinksTooltips;
				options.dynamicMaps = dynamicMaps;
				options.staticMapsTimeOut = staticMapsTimeOut;

				options.outputType = outputType;
				
				options.customCSSFile = customCSSFile;
				options.additionalAPIDocs = additionalAPIDocs;
				options.background = background;
				
				options.backgroundOpacity = backgroundOpacity;
				options.backgroundGlobal = backgroundGlobal;
				options.backgroundPaint = backgroundPaint;
				options.codeHasBackground = codeHasBackground;
				options.preHasBackground = preHasBackground;
								
				options.helpFileName = helpFileName;
				options.helpFile = helpFile;
				options.helpOptimizedForSwing = helpOptimizedForSwing;
				options.helpContent = helpContent;
				options.helpPageWidth = helpPageWidth;
				
				options.allowMediawiki = allowMediawiki;
				options.allowMarkdown = allowMarkdown;
				if (allowMediawiki && allowMarkdown)
					options.allowMarkdown = false;

				options.docFile = docFile;
				
				options.cover = cover;
				options.fileName = fileName;
				options.defaultChapter = defaultChapter;
				options.tocLevel = tocLevel;
				options.hasTOC = hasTOC;
				options.tocThreshold = tocThreshold;
				options.hasDictionary = hasDictionary;
				options.hasCategories = hasCategories;
				options.chaptersContent = chaptersContent;
				
				options.noWrite = noWrite;
				
				options.hasGlossary = hasGlossary;
				
				options.IECompatibilityEdge = IECompatibilityEdge;
				
				options.isHeadless = isHeadless;
				
				
				generator.apply(inputDirs, outputDir, options);

				generator.exit();
			}
			else
			{
				if (inputDirs == null)
					System.err.println("*** Generation aborted: "+ResultType.getMessage(ResultType.NO_INPUT_DIRECTORY)+" ***");
				else
					System.err.println("*** Generation aborted: "+ResultType.getMessage(ResultType.NO_OUTPUT_DIRECTORY)+" ***");
				generator.exit();
			}
		}
		else
		{
			final DocGeneratorGUI geneGUI = new DocGeneratorGUI(generator);
			geneGUI.createMenus();
			geneGUI.setVisible(true);
		}
	}
	
	private void printVersion()
	{
		final URL url = Thread.currentThread().getContextClassLoader().getResource("org/garmevio/resources/docGenerator.properties");
		
		try (InputStream stream = url.openStream())
		{
			final PropertyResourceBundle prb = new PropertyResourceBundle(stream);
			final String version = prb.getString("version");
			
			System.out.println("DocJGenerator version "+version);
			return;
		}
		catch(IOException e)
		{
			return;
		}
	}

	static File[] getDirs(final File dir, final String propValue)
	{
		if (propValue.indexOf(';') == -1)
		{
			File[] files = null;
			try
			{
				final URL url = FileUtilities.getChildURL(dir.toURI().toURL(), propValue);
				final File file = new File(url.getFile());

				files = new File[1];
				files[0] = file;
				
				if (!file.exists() || !file.isDirectory())
					files = null;
			}
			catch(MalformedURLException e)
			{
			}
			return files;
		}
		
		final List<File> files = new ArrayList<>();
		
		final String[] filesS = propValue.split(";");
		for (int i = 0; i < filesS.length; i++)
		{
			try
			{
				final URL url = FileUtilities.getChildURL(dir.toURI().toURL(), filesS[i]);
				final File file = new File(url.getFile());
				if (file.exists() && file.isDirectory())
				{
					files.add(file);
				}
			}
			catch(MalformedURLException e)
			{
			}
		}

		if (files.isEmpty())
		{
			return null;
		}
		return files.toArray(new File[files.size()]);
	}
}
