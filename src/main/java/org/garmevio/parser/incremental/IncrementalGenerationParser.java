package org.garmevio.parser.incremental;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.garmevio.main.Configuration;
import org.garmevio.model.ArticleRef;
import org.garmevio.model.globals.ImageDefinition;
import org.garmevio.model.incremental.IncrementalGenerationOptions;
import org.garmevio.model.incremental.IncrementalGenerationState;
import org.garmevio.model.incremental.OpaqueImageDefinition;
import org.garmevio.model.incremental.StateArticle;
import org.garmevio.parser.XMLErrorHandler;
import org.garmevio.parser.properties.SearchOptions;
import org.mdiutil.io.FileUtilities;
import org.mdiutil.xml.ResolverSAXHandler;
import org.mdiutil.xml.XMLSAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Parser for the wiki state file.
 */
public class IncrementalGenerationParser 
{
	/**
	 * The parser used for parsing the wiki. This class provide its error
	 * logging facility.
	 */
	private final XMLErrorHandler parentParser;
	
	/**
	 * The wiki state parsed by this parser.
	 */
	private IncrementalGenerationState state = null;
	
	/**
	 * The directory where the wiki state file resides. This is used in order
	 * to find absolute path of various files referenced in the wiki state
	 * file, which reference can be relative to the wiki state file directory.
	 */
	private File parentFile = null;
	
	/**
	 * The output directory where the wiki will be generated. It may be null, in which
	 * case the output files of the articles are not parsed.
	 */
	private File outputDir = null;
	
	/**
	 * The configuration object used during the parsing.
	 */
	private final Configuration conf = Configuration.getInstance();
	
	/**
	 * The images dir.
	 */
	private final File imagesDir;
	
	/**
	 * Constructor.
	 * 
	 * @param outputDir The output directory in which the generated XML is generated. It may be null.
	 * @param parentParser Handler responsible for creating errors messages and building a summary.
	 */
	public IncrementalGenerationParser(File outputDir, XMLErrorHandler parentParser)
	{
		this.parentParser = parentParser;
		this.outputDir = outputDir;
		// Built from the configured output directory, not from the outputDir argument, which may
		// be null.
		imagesDir = new File(conf.getOuputDirectory(), "images");
	}
	
	/**
	 * Parse the wiki state. If the wiki state file does not exist or if the generation
	 * is cleaning, an empty state is returned. A file that does not validate is reported to the
	 * error handler and gives an empty state too.
	 * 
	 * @return The wiki state.
	 */
	public IncrementalGenerationState parse()
	{	
		File wikiStateFile = conf.getIncrementalGenerationFile();
		
		// A cleaning generation ignores an existing state file and starts from an empty state, so
		// every article and image is treated as new.
		if(wikiStateFile.exists() && !conf.isCleaning())
		{
			// Set before parsing so that the relative 'url' and 'urlOutput' attributes of images
			// and articles resolve against the state file's own directory.
			parentFile = wikiStateFile.getParentFile();
				
			XMLSAXParser parser = new XMLSAXParser("Wiki State");
			parser.setValidating(true);
			parser.setSchema(conf.getWikiStateSchema());
			WikiStateHandler handler = new WikiStateHandler(parentParser);
			parser.setHandler(handler);
			// The state must exist before parsing starts, because every handler callback writes
			// into this field rather than into a local.
			state = new IncrementalGenerationState(wikiStateFile);
			parser.parse(wikiStateFile);
			if (!handler.isValid)
				state = new IncrementalGenerationState();
		}
		else
		{
			state = new IncrementalGenerationState();
		}
		
		return state;
	}

	

	
	
	
	/**
	 * Handler class for parsing wiki state files.
	 *
	 */
	private class WikiStateHandler extends ResolverSAXHandler
	{
		/**
		 * The handler responsible for creating errors messages.
		 */
		private final XMLErrorHandler parser;
		
		/**
		 * The currently parsed article. It is only not null when we are parsing
		 * the contents of the element 'article'.
		 */
		private StateArticle article = null;
				
		/**
		 *  Set of references to included articles.
		 */
		private final Map<ArticleRef, Set<ArticleRef>> includedRefs = new HashMap<>(); 
		
		/**
		 * False once the file was found not to be valid.
		 */
		private boolean isValid = true;
		
		/**
		 * Constructor.
		 * 
		 * @param errorHandler The handler responsible for creating errors messages.
		 */
		private WikiStateHandler(XMLErrorHandler errorHandler)
		{
			parser = errorHandler;
		}
		
		
		/* (non-Javadoc)
		 * @see org.mdiutil.xml.ResolverSAXHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
		 */
		@Override
		public void startElement(String uri, String localname, String qname,
				Attributes attr) throws SAXException 
		{
			// Consider the element depending on its type
			switch(qname)
			{
				case "wikiState":
					parseRoot(attr);
					break;
					
				case "properties":
					parseProperties(attr);
					break;
					
				case "image":
					parseImage(attr);
					break;
					
				case "article":
					// Cleared before parsing so that, if this article lacks an 'id' or 'url' and
					// is not created, its child elements are skipped instead of being attached to
					// the previous article.
					article = null;
					parseArticle(attr);
					break;
					
				default:
					// Child elements are only considered inside a successfully created article,
					// which is why the parse methods below can use 'article' without a null check.
					if(article != null)
					{
						switch(qname)
						{
							case "altTitle":
								parseAltTitle(attr);
								break;
								
							case "title":
								parseTitle(attr);
								break;
								
							case "anchor":
								parseAnchor(attr);
								break;
								
							case "reference":
								parseReference(attr);
								break;
								
							case "category":
								parseCategory(attr);
								break;
								
							case "includedArticle":
								parseIncludedArticle(attr);
								break;
						}
					}
			}
		}
		
		/**
		 * Reports an error of the file, which is then not valid.
		 */
		@Override
		public void error(SAXParseException e)
		{
			isValid = false;
			parser.addError("Wiki state line " + e.getLineNumber() + ": " + e.getMessage());
		}
		
		@Override
		public void fatalError(SAXParseException e)
		{
			error(e);
		}
		
		/* (non-Javadoc)
		 * @see org.mdiutil.xml.ResolverSAXHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
		 */
		@Override
		public void endElement(String uri, String localname, String qname)
				throws SAXException 
		{
			// Resolve articles dependencies if we have finished parsing
			// the wiki state file
			if (qname.equals("wikiState"))
				resolve();
		}
		
		/**
		 * Try to resolve the references to included articles defined in this file.
		 */
		private void resolve()
		{
			// Iterate over all references to included articles
			Iterator<Map.Entry<ArticleRef, Set<ArticleRef>>> it = includedRefs.entrySet().iterator();
			while(it.hasNext())
			{
				Map.Entry<ArticleRef, Set<ArticleRef>> entry = it.next();
				
				// Get the current article and the references to its included articles
				StateArticle theArticle = state.getArticle(entry.getKey());
				Iterator<ArticleRef> it2 = entry.getValue().iterator();
				while(it2.hasNext())
				{
					// If the included article is part of the wiki, register it to the article
					ArticleRef theRef = it2.next();
					// Included references that name no article of the state are dropped without
					// any message.
					if(state.hasArticle(theRef))
					{
						StateArticle includedArticle = state.getArticle(theRef);
						theArticle.addIncludedArticle(includedArticle);
					}
				}
			}
		}
		
		
		/**
		 * Store attributes of the root element in the wiki.
		 * 
		 * @param attr Attributes of the wikiState tag.
		 */
		private void parseRoot(Attributes attr)
		{
			// Iterate over all attributes of the tag
			for(int i=0; i<attr.getLength(); i++)
			{
				// Consider the attribute depending to its name
				String attrname = attr.getQName(i);
				String attrvalue = attr.getValue(i);
				if(attrname.equals("time"))
				{
					try
					{
						// A missing or non-numeric time leaves the state time unchanged.
						long time = Long.parseLong(attrvalue);
						state.setTime(time);
					}
					catch(NumberFormatException e)
					{
						// Problem in the input format, ignore error
					}
				}
			}
		}
		
		
		/**
		 * Store properties of this wiki in the wiki state.
		 * 
		 * @param attr Attributes of the properties tag.
		 */
		private void parseProperties(Attributes attr)
		{
			// Get the generation options in the wiki state
			IncrementalGenerationOptions options = state.getGenerationOptions();
			
			// Iterate over all attributes of the tag
			for(int i=0; i<attr.getLength(); i++)
			{
				// Consider the attribute depending to its name
				String attrname = attr.getQName(i);
				String attrvalue = attr.getValue(i);
				
				switch(attrname)
				{
					case "searchCompression":
						try
						{
							// A non-numeric value keeps the compression level already held by the
							// options.
							options.compressionLevel = Integer.parseInt(attrvalue);
						}
						catch(NumberFormatException e)
						{
							// Ignore error in the input XML
						}
						break;
						
					case "fullTextSearch":
						// Only the exact string "true" enables an option; any other value,
						// including "TRUE", disables it.
						options.fullTextSearch = attrvalue.equals("true");
						break;
						
					case "pageRank":
						options.pageRank = attrvalue.equals("true");
						break;
						
					case "searchType":
						// The search type is stored as a code: 0 none, 1 articles, 2 titles, 3
						// anchors, 4 custom. Unknown values fall back to 0, the same as "false".
						switch(attrvalue)
						{
							case "false":
								options.searchType = SearchOptions.NO_SEARCH;
								break;
								
							case "articles":
								options.searchType = SearchOptions.SEARCH_ON_ARTICLES;
								break;
								
							case "titles":
								options.searchType = SearchOptions.SEARCH_ON_TITLES;
								break;
								
							case "anchors":
								options.searchType = 3;
								break;
								
							case "custom":
								options.searchType = 4;
								break;
								
							default:
								options.searchType = SearchOptions.NO_SEARCH;
						}
				}
			}
		}
		
		
		/**
		 * Store definition of an image inside the wiki.
		 * 
		 * @param attr Attributes of an image tag.
		 */
		private void parseImage(Attributes attr)
		{
			String id = null;
			String pack = null;
			File file = null;
			boolean isOutput = false;
			// A width or height of -1 means the attribute was missing or was not a valid integer.
			int width = -1;
			int height = -1;
			String filename = null;
			boolean updated = false;
			// 0: manual, 1: builtin, 2: generated
			short type = ImageDefinition.TYPE_MANUAL;
			
			// Iterate over all attributes
			for(int i=0; i<attr.getLength(); i++)
			{
				// Consider the attribute depending on its name
				String attrname = attr.getQName(i);
				String attrvalue = attr.getValue(i);
	
				switch(attrname)
				{
					case "id":
						id = attrvalue;
						break;
						
					case "updated":
						updated = attrvalue.equals("true");
						break;
					
					case "pack":
						pack = attrvalue;
						break;
						
					case "url":
						file = FileUtilities.getAbsoluteFile(parentFile, attrvalue);
						break;
						
					case "urlOutput":
						file = FileUtilities.getAbsoluteFile(parentFile, attrvalue);
						isOutput = true;
						break;
						
					case "filename":
						filename = attrvalue;
						break;
						
					case "type":
						// An unrecognized type value leaves the type as manual (0).
						switch(attrvalue)
						{
							case "builtin":
								type = ImageDefinition.TYPE_BUILTIN;
								break;
								
							case "manual":
								type = ImageDefinition.TYPE_MANUAL;
								break;
								
							case "generated":
								type = ImageDefinition.TYPE_GENERATED;
								break;	
						}
						break;
						
					case "width":
						try
						{
							width = Integer.parseInt(attrvalue);
						}
						catch(NumberFormatException e)
						{
							// Ignore problem
						}
						break;
						
					case "height":
						try
						{
							height = Integer.parseInt(attrvalue);
						}
						catch(NumberFormatException e)
						{
							// Ignore problem
						}
						break;
				}
			}
			
			// Generated images are not stored
			if(id != null && file != null && type != ImageDefinition.TYPE_GENERATED)
			{
				// Add the package containing the image
				if(pack != null)
					state.addPackage(pack);
				
				// Create the image object with the parsed data
				OpaqueImageDefinition image = new OpaqueImageDefinition(id, pack);
				if(isOutput)
					image.setOutputFile(file);
				else
				{
					image.setInputFile(file);
					// Input images get an output file in the images directory under the configured
					// output directory, keeping only the file name: "pics/a.png" maps to
					// "<output>/images/a.png".
					image.setOutputFile(new File(imagesDir, file.getName()));
				}
				image.setType(type);
				image.setFileName(filename);
				image.setWidth(width);
				image.setHeight(height);
				
				// State 2 marks the image as updated; without the attribute the image keeps its
				// default state.
				if(updated)
					image.setState((short) 2);
				
				// Add the image to the wiki state
				state.addImage(image);
			}
		}
				
		
		
		/**
		 * Parse the start tag of an article.
		 * 
		 * @param attr Attributes of the 'article' tag.
		 */
		private void parseArticle(Attributes attr)
		{
			String id = null;
			String desc = null;
			boolean keepCase = false;
			boolean isXMLArticle = false;
			String pack = null;
			File file = null;
			File outputFile = null;
			boolean updated = false;
			short type = StateArticle.TYPE_ARTICLE;
			
			// Iterate over all attributes
			for(int i=0; i<attr.getLength(); i++)
			{
				// Consider the attribute depending on its name
				String attrname = attr.getQName(i);
				String attrvalue = attr.getValue(i);
				
				switch(attrname)
				{
				case "id":
					id = attrvalue;
					break;
					
				case "desc":
					desc = attrvalue;
					break;
					
				case "keepCase":
					keepCase = attrvalue.equals("true");
					break;
					
				case "isXML":
					isXMLArticle = attrvalue.equals("true");
					break;
					
				case "updated":
					updated = attrvalue.equals("true");
					break;
					
				case "pack":
					pack = attrvalue;
					break;
					
				case "url":
					file = FileUtilities.getAbsoluteFile(parentFile, attrvalue);
					break;
					
				case "outputUrl":
					// Output files are resolved against the output directory, not against the
					// state file directory; when no output directory is given, the article keeps a
					// null output file.
					if(outputDir != null) // Only parse if we will actually generate the wiki
						outputFile = FileUtilities.getAbsoluteFile(outputDir, attrvalue);
					break;
					
				case "type":
					// Only "includedArticle" gives type 1; any other value keeps type 0.
					if(attrvalue.equals("includedArticle"))
						type = StateArticle.TYPE_INCLUDED_ARTICLE;
					break;
				}
			}
			
			// Without an 'id' or 'url' no article is created, so 'article' stays null and its
			// child elements are skipped.
			if(id != null && file != null)
			{
				// Register the parsed package
				if(pack != null)
					state.addPackage(pack);
				
				// Add the new article to the wiki state
				ArticleRef ref = new ArticleRef(id, pack);
				article = new StateArticle(ref, isXMLArticle, desc);
				article.setKeepCase(keepCase);
				article.setInputFile(file);
				article.setOutputFile(outputFile);
				article.setPackage(pack);
				article.setType(type);
				// State 2 marks the article as updated.
				if(updated)
					article.setState((short) 2);
				
				state.addArticle(article);
			}
		}
				
		
		/**
		 * Store an alternative title of the parsed article.
		 * 
		 * @param attr Attributes of an 'altTitle' tag.
		 */
		private void parseAltTitle(Attributes attr)
		{
			String title = null;
			// Alternative titles default to keeping case and to being in the dictionary. A missing
			// 'desc' passes a null title.
			boolean isKeepingCase = true;
			boolean inDictionary = true;
			
			// Iterate over all attributes of the tag. 
			for(int i=0; i<attr.getLength(); i++)
			{
				// Consider the attribute depending on its name
				String attrname = attr.getQName(i);
				String attrvalue = attr.getValue(i);
				
				switch(attrname)
				{
				case "desc":
					title = attrvalue;
					break;
					
				case "keepCase":
					isKeepingCase = attrvalue.equals("true");
					break;
					
				case "inDictionary":
					inDictionary = attrvalue.equals("true");
					break;
				}
			}
			
			// Store the alt title
			article.addAltTitle(title, isKeepingCase, inDictionary);
		}
		
		
		/**
		 * Register an anchor in the article parsed.
		 * 
		 * @param attr Attributes of an 'anchor' tag.
		 */
		private void parseAnchor(Attributes attr)
		{
			// Iterate over all attributes
			for(int i=0; i<attr.getLength(); i++)
			{
				// Consider the attribute depending on its name
				String attrname = attr.getQName(i);
				String attrvalue = attr.getValue(i);
				
				// Every 'id' attribute adds an anchor; other attributes are ignored.
				if(attrname.equals("id"))
					article.addAnchor(attrvalue);
			}
		}
		
		
		/**
		 * Store a reference to the currently parsed article.
		 * 
		 * @param attr Attributes of a 'reference' tag.
		 */
		private void parseReference(Attributes attr)
		{
			String pack = null;
			String id = null;
			
			// Iterate over all attributes
			for(int i=0; i<attr.getLength(); i++)
			{
				// Consider the attribute depending on its name
				String attrname = attr.getQName(i);
				String attrvalue = attr.getValue(i);
				
				if(attrname.equals("id"))
					id = attrvalue;
				else if(attrname.equals("pack"))
					pack = attrvalue;
			}
			
			if(id != null)
			{
				// Store the reference
				ArticleRef ref;
				// Unlike articles and included articles, a reference without a package uses the
				// one-argument constructor.
				if(pack != null)
					ref = new ArticleRef(id, pack);
				else
					ref = new ArticleRef(id);
				article.addReference(ref);
			}
		}
		
		
		/**
		 * Parse the title of the article.
		 * 
		 * @param attr The attribute of the 'title' tag.
		 */
		private void parseTitle(Attributes attr)
		{
			String title = null;
			// Titles default to searchable and not keeping case, unlike alternative titles. A
			// missing 'title' attribute passes a null title.
			boolean isSearchable = true;
			boolean isKeepingCase = false;
			
			// Iterate over all attributes
			for(int i=0; i<attr.getLength(); i++)
			{
				// Consider the attribute depending on its name
				String attrname = attr.getQName(i);
				String attrvalue = attr.getValue(i);
				
				switch(attrname)
				{
				case "title":
					title = attrvalue;
					break;
					
				case "searchable":
					isSearchable = attrvalue.equals("true");
					break;
					
				case "keepCase":
					isKeepingCase = attrvalue.equals("true");
					break;
				}
			}
			
			// Store the title
			article.addTitle(title, isKeepingCase, isSearchable);
		}
		
		
		/**
		 * Register a new category the article belongs to.
		 * 
		 * @param attr The attributes of a'category' tag.
		 */
		private void parseCategory(Attributes attr)
		{
			// Iterate over all attributes
			for(int i=0; i<attr.getLength(); i++)
			{
				// Consider the attribute depending on its name
				String attrname = attr.getQName(i);
				String attrvalue = attr.getValue(i);
				
				// Every 'name' attribute adds a category; other attributes are ignored.
				if(attrname.equals("name"))
					article.addCategory(attrvalue);
			}
		}
		
		
		/**
		 * Register a new included article in the current article.
		 * 
		 * @param attr Attributes of an 'includedArticle' tag
		 */
		private void parseIncludedArticle(Attributes attr)
		{
			String id = null;
			String pack = null;
			
			// Iterate over all attributes
			for(int i=0; i<attr.getLength(); i++)
			{
				// consider the attribute depending on its name
				String attrname = attr.getQName(i);
				String attrvalue = attr.getValue(i);
				
				if(attrname.equals("id"))
					id = attrvalue;
				else if(attrname.equals("pack"))
					pack = attrvalue;
			}
			
			if(id != null)
			{
				// Save the articles to be included
				ArticleRef currentRef = article.getRef();
				// The package may be null here, since this two-argument constructor is used
				// whether or not 'pack' was present.
				ArticleRef ref = new ArticleRef(id, pack);
				Set<ArticleRef> refs;
				// References are grouped per including article; the set keeps one entry when the
				// same article is included twice.
				if(includedRefs.containsKey(currentRef))
					refs = includedRefs.get(currentRef);
				else
				{
					refs = new HashSet<>();
					includedRefs.put(currentRef, refs);
				}
				refs.add(ref);
			}
		}
	}
}
